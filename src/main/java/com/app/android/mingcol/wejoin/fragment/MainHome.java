/*
 * Drives the app's home tab: it lays out a banner, an ad image, a horizontal book list, a theme
 * list and a list of nearby members, then fills them from the server. On creation it asks for
 * runtime permissions, takes one location fix from the Tencent location service, stores the
 * coordinates and requests the home feed with them. A parsed feed can in turn start the
 * nearby-members request; both go through one NetworkRequest whose replies are routed by reqIndex.
 * Raw replies are cached in AppAssets, and when no network is available the cached home and nearby
 * replies are replayed through the same parser. Tapping the ad fetches share data on a second
 * request and shows a WeChat share popup, while pull-to-refresh restarts the location step.
 */
package com.app.android.mingcol.wejoin.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.android.mingcol.base.FragmentBase;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.adapter.MyBookThemeAdapter;
import com.app.android.mingcol.facility.adapter.MyOptimizeAdapter;
import com.app.android.mingcol.facility.entity.BannerEntity;
import com.app.android.mingcol.facility.entity.HomeUserEntity;
import com.app.android.mingcol.facility.popup.PopupShare;
import com.app.android.mingcol.facility.util.AppUtils;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.ActivityLogin;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.mine.ActivityBookShelf;
import com.app.android.mingcol.wejoin.novel.book.ActivityBookCheck;
import com.app.android.mingcol.wejoin.novel.book.ActivityBookTheme;
import com.app.android.mingcol.wejoin.part.append.ActivityAppend;
import com.app.android.mingcol.wejoin.party.ActivityNearby;
import com.app.android.mingcol.wejoin.party.ActivityWebPage;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.MyHorizontalListView;
import com.app.android.mingcol.widget.MyListView;
import com.app.android.mingcol.widget.MyMultiScrollView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lany.banner.BannerAdapter;
import com.lany.banner.BannerView;
import com.lcw.library.imagepicker.utils.PermissionUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.x;

/**
 * Acts as its own callback for the shared home/nearby request and as the listener for Tencent
 * location fixes.
 */
public class MainHome extends FragmentBase implements NetworkRequest.NetworkRequestCallBack, TencentLocationListener {

    @BindView(R.id.homeScroll)
    MyMultiScrollView homeScroll;
    @BindView(R.id.homeBanner)
    BannerView homeBanner;
    @BindView(R.id.homeAds)
    ImageView homeAds;
    @BindView(R.id.homeNearby)
    MyListView homeNearby;
    @BindView(R.id.homeOptimize)
    MyHorizontalListView homeOptimize;
    @BindView(R.id.homeTheme)
    MyListView homeTheme;
    @BindView(R.id.homeMoreHint)
    LinearLayout homeMoreHint;
    @BindView(R.id.homeLocalTip)
    TextView homeLocalTip;
    @BindView(R.id.homeEmpty)
    LinearLayout homeEmpty;
    @BindView(R.id.homeRefresh)
    SmartRefreshLayout homeRefresh;
    /**
     * Shared by the home feed and nearby requests and created lazily by whichever runs first;
     * reqIndex tells onSuccess which reply arrived.
     */
    private NetworkRequest networkRequest;
    /**
     * Separate request for share data, created on the first ad tap with shareCallBack as its
     * callback.
     */
    private NetworkRequest shareRequest;
    /**
     * WeChat handle used by the share popup and by banners that launch a mini-program.
     */
    private IWXAPI iwxapi;
    private PopupShare popupShare;
    /**
     * Created on the first parsed home feed; later feeds only replace its data, and the same holds
     * for bookThemeAdapter.
     */
    private MyOptimizeAdapter optimizeAdapter;
    private MyBookThemeAdapter bookThemeAdapter;
    /**
     * Kept so that onLocationChanged can remove this listener after the first callback.
     */
    private TencentLocationManager manager;
    /**
     * Cleared and refilled from each home feed's banners array; the banner adapter wraps this same
     * list.
     */
    private ArrayList<BannerEntity> bannerList = new ArrayList<>();
    /**
     * Backs the nearby adapter and decides whether the empty panel shows; cleared and refilled
     * from each nearby reply.
     */
    private ArrayList<HomeUserEntity> nearbyList = new ArrayList<>();
    /**
     * 1 is the home feed, 2 is the nearby members and 3 is the share data. One NetworkRequest
     * serves the first two, so only the most recent request's type is remembered; the share data
     * has its own (shareRequest), and is 3 only while its reply is handled.
     */
    private int reqIndex;
    /**
     * Becomes true only at the end of initiate, after ButterKnife has bound the views, so
     * scrollToTop cannot reach an unbound homeScroll.
     */
    private boolean hasInit = false;

    @Override
    @SuppressLint("InflateParams")
    protected void onSetContentView() {
        super.onSetContentView();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
        // Binding has to happen before initiate, which touches every bound view.
        ButterKnife.bind(this, view);
        setContent(view);
        initiate();
    }

    private void initiate() {
        // The banner height divides before it multiplies: a 1920 px screen gives 1920 / 19 = 101,
        // then 101 * 5 = 505 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.getScreenHeight() / 19 * 5);
        homeBanner.setLayoutParams(params);
        // The ad image gets a fixed 105 dp height with 8 dp margins on both sides.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(105));
        params.leftMargin = DensityUtil.dip2px(8);
        params.rightMargin = DensityUtil.dip2px(8);
        homeAds.setLayoutParams(params);
        Glide.with(x.app()).load(R.drawable.banner_home_two).into(homeAds);
        // The nearby adapter is attached before any data arrives and shows no rows until
        // nearbyList is filled.
        homeNearby.setAdapter(adapter);
        homeOptimize.setFocusable(false);
        homeTheme.setFocusable(false);
        homeNearby.setFocusable(false);
        homeNearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (getActivity() != null) {
                    // Opens another member's shelf, passing isMine false, that member's customer
                    // id and a distance label built from the tapped entry.
                    intent.setClass(getActivity(), ActivityBookShelf.class);
                    intent.putExtra("isMine", false);
                    intent.putExtra("CUSTOMER_ID", nearbyList.get(position).getCustomer_id());
                    intent.putExtra("CUSTOMER_APART", "距离：" + nearbyList.get(position).getDistance());
                    startActivity(intent);
                }
            }
        });
        // Creates and registers the WeChat API handle that both the ad click and banner type 2
        // rely on.
        iwxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        homeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share path needs WeChat installed and a stored account token; with an empty
                // token the user gets a prompt and the login screen instead.
                if (iwxapi.isWXAppInstalled()) {
                    if (TextUtils.isEmpty(AccountInfo.getString("account_token", ""))) {
                        onShowToast(R.string.prompt_without_login);
                        if (getActivity() != null) {
                            intent.setClass(getActivity(), ActivityLogin.class);
                            startActivity(intent);
                        }
                    } else getShareData();
                } else showWarming("您还未安装微信，暂不支持微信分享哦");
            }
        });
        homeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                onInitLocation();//refresh
            }
        });
        // The order is: mark the views ready, fire the permission request, set the hint texts from
        // the current permission and GPS state without starting location, then start location
        // directly.
        hasInit = true;
        onReqPermissions();
        hasLocation(false);
        onInitLocation();
    }

    private void onInitLocation() {
        // Online, it asks the Tencent service for updates at a 1000 ms interval; the listener
        // removes itself after its first callback, so each call yields one fix.
        if (Manipulate.onCheckNetworkAvailable()) {
            TencentLocationRequest request = TencentLocationRequest.create();
            request.setRequestLevel(0);
            request.setInterval(1000);
            manager = TencentLocationManager.getInstance(x.app());
            manager.requestLocationUpdates(request, this);
        } else {
            // Offline, the cached home reply is replayed as a type 1 reply, and parsing it may in
            // turn replay the cached nearby reply.
            String data = AppAssets.getString("HOME_DATA", null);
            if (data != null) {
                reqIndex = 1;
                dealHomeData(data);//cache
            }
            // No request is made on this path, so the refresh ends here.
            homeRefresh.finishRefresh();
        }
    }

    private void getShareData() {
        // The signed base parameters get the share action and the user's token.
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "invite_share_data");
        params.put("token", getToken());
        if (shareRequest == null)
            shareRequest = new NetworkRequest(getActivity(), shareCallBack);
        shareRequest.addReqParams(params);
        // The share response goes to case 3, which builds the popup once and reuses it afterwards.
        // shareCallBack's onFinished hides the loading view.
        showLoading("请稍候", false);
        shareRequest.request();
    }

    /**
     * The share data's own callbacks, so a home or nearby request still in flight keeps its
     * reqIndex and its reply.
     */
    private NetworkRequest.NetworkRequestCallBack shareCallBack = new NetworkRequest.NetworkRequestCallBack() {
        @Override
        public void onSuccess(String response) {
            // dealHomeData chooses its branch from reqIndex alone, so the field is switched to 3
            // only for this one call. The share reply is never passed to cacheData.
            int index = reqIndex;
            reqIndex = 3;
            dealHomeData(response);
            reqIndex = index;
        }

        @Override
        public void onExpired() {
            // Errors and failures reuse the fragment's own handlers.
            MainHome.this.onExpired();
        }

        @Override
        public void onError(String error) {
            MainHome.this.onError(error);
        }

        @Override
        public void onFailure() {
            MainHome.this.onFailure();
        }

        @Override
        public void onFinished() {
            // Only the loading view is hidden here; unlike the fragment's onFinished, the refresh
            // layout is left as it is.
            hideLoading();
        }
    };

    @OnClick(R.id.homeMore)
    public void onHomeMore() {
        // Nothing happens while GPS is off.
        if (getActivity() != null && AppUtils.hasOpenGps()) {
            intent.setClass(getActivity(), ActivityNearby.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.optimizeMore)
    public void optimizeMore() {
        // Posts the string "1" on the default EventBus.
        EventBus.getDefault().post("1");
    }

    /**
     * Renders nearbyList; each item id is simply its position.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return nearbyList.size();
        }

        @Override
        public Object getItem(int position) {
            return nearbyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            NearbyHolder holder;
            // A new row stores its holder in its tag; a recycled row is blanked before rebinding,
            // so the previous member's avatar and text do not stay visible while Glide loads the
            // new image.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_nearby, viewGroup, false);
                holder = new NearbyHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (NearbyHolder) convertView.getTag();
                holder.onInitView();
            }
            Glide.with(x.app()).load(nearbyList.get(position).getImage()).into(holder.nearbyAvatar);
            holder.nearbyName.setText(nearbyList.get(position).getNickname());
            holder.nearbySum.setText(Manipulate.mosaicString(nearbyList.get(position).getBook_num(), "本"));
            holder.nearbyDesc.setText(Manipulate.mosaicString("[" + nearbyList.get(position).getDistance() + "]", nearbyList.get(position).getSelf_introduce()));
            return convertView;
        }
    };

    @OnClick(R.id.homeEmpty)
    public void homeEmpty() {
        // What the empty panel opens depends on state: without location permission it is this
        // app's system settings page; with permission but GPS off it is the location settings
        // screen (request code 0); with both it is the add-book screen, or the login screen when
        // not logged in.
        if (getActivity() != null && PermissionUtil.checkLocalPermission(x.app())) {
            if (AppUtils.hasOpenGps()) {
                if (isNotLogin()) {
                    onShowToast(R.string.prompt_without_login);
                    intent.setClass(getActivity(), ActivityLogin.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), ActivityAppend.class);
                    startActivity(intent);
                }
            } else startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
        } else {
            // A local Intent is built here, so the shared intent field is left untouched.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + x.app().getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Holds one row's views in the row's tag, so getView skips findViewById for recycled rows.
     */
    private static class NearbyHolder {
        private MyCircleImageView nearbyAvatar;
        private EmojiconTextView nearbyName;
        private TextView nearbySum;
        private EmojiconTextView nearbyDesc;

        NearbyHolder(View view) {
            nearbyAvatar = view.findViewById(R.id.nearbyAvatar);
            nearbyName = view.findViewById(R.id.nearbyName);
            nearbySum = view.findViewById(R.id.nearbySum);
            nearbyDesc = view.findViewById(R.id.nearbyDesc);
        }

        /**
         * Clears the row before it is bound to another member.
         */
        public void onInitView() {
            nearbyAvatar.setImageDrawable(null);
            nearbyName.setText(null);
            nearbySum.setText(null);
            nearbyDesc.setText(null);
        }
    }

    public void scrollToTop() {
        if (hasInit)
            homeScroll.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    public void onLocationChanged(final TencentLocation location, int error, String msg) {
        // On a good fix the coordinates are saved as strings in AccountInfo before the home feed
        // is requested with them; on any error the feed is still requested, with 0, 0.
        if (error == TencentLocation.ERROR_OK) {
            SharedPreferences.Editor editor = AccountInfo.edit();
            editor.putString("account_lat", String.valueOf(location.getLatitude()));
            editor.putString("account_lng", String.valueOf(location.getLongitude()));
            editor.apply();
            onInitHome(location.getLatitude(), location.getLongitude());
        } else onInitHome(0, 0);
        // Updates stop after the first callback, good or not, and the hint text is refreshed with
        // isReq false, so location is not started again here.
        manager.removeUpdates(this);
        hasLocation(false);
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    /**
     * reqIndex is set to 1 before request() so that the reply is cached as HOME_DATA and parsed as
     * the home feed.
     */
    private void onInitHome(double lat, double lng) {
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "home");
        params.put("lat", lat);
        params.put("lng", lng);
        if (networkRequest == null)
            networkRequest = new NetworkRequest(getActivity(), this);
        networkRequest.addReqParams(params);
        reqIndex = 1;
        networkRequest.request();
    }

    private void onLoadNearby(double lat, double lng) {
        // No request is made when either coordinate is exactly 0, which covers the 0, 0 sent after
        // a failed fix; nearbyList then keeps its previous contents.
        if (lat != 0 && lng != 0) {
            Map<String, Object> params = SignUtil.getRequestParams();
            params.put("action", "member_around");
            params.put("lat", lat);
            params.put("lng", lng);
            params.put("page", "1");
            params.put("token", getToken());
            if (networkRequest == null)
                networkRequest = new NetworkRequest(getActivity(), this);
            networkRequest.addReqParams(params);
            // Type 2 routes the reply to the nearby branch and to the NEARBY_DATA cache key.
            reqIndex = 2;
            networkRequest.request();
        }
    }

    @Override
    public void onSuccess(String response) {
        // Caching has to come first: case 1 of dealHomeData can start the nearby request, which
        // sets reqIndex to 2, and caching afterwards would store the home reply under NEARBY_DATA.
        cacheData(response);
        dealHomeData(response);
    }

    /**
     * Parses according to reqIndex: 1 expects an object with banners, books and book_list, 2 a
     * bare JSON array of members, and 3 the share object handed to the popup.
     */
    private void dealHomeData(String response) {
        try {
            switch (reqIndex) {
                case 1:
                    JSONObject object = new JSONObject(response);
                    // The banners field is read as a string and parsed again with Gson's parser
                    // into an array.
                    JsonArray jsonArray = new JsonParser().parse(object.getString("banners")).getAsJsonArray();
                    Gson gson = new Gson();
                    bannerList.clear();
                    for (JsonElement element : jsonArray) {
                        BannerEntity bannerEntity = gson.fromJson(element, BannerEntity.class);
                        bannerList.add(bannerEntity);
                    }
                    // An empty banners array sets no new adapter, so the banner keeps whatever
                    // adapter it already had.
                    if (bannerList.size() > 0) {
                        homeBanner.setAdapter(new BannerAdapter<BannerEntity>(bannerList) {
                            @Override
                            public void bindImage(ImageView imageView, BannerEntity bannerEntity) {
                                x.image().bind(imageView, bannerEntity.getImage(), FitXY);
                            }

                            @Override
                            public void bindTitle(TextView textView, BannerEntity bannerEntity) {

                            }

                            @Override
                            public void onItemClicked(int position, BannerEntity entity) {
                                // The banner's type picks the target: 1 an in-app activity, 2 a
                                // WeChat mini-program, 3 a web page; any other type does nothing.
                                switch (entity.getType()) {
                                    case 1:
                                        if (getActivity() != null) {
                                            // setClassName with a Context resolves the class named
                                            // by the entity's Android path inside this app's
                                            // package.
                                            intent.setClassName(getActivity(), entity.getAndroid_path());
                                            startActivity(intent);
                                        }
                                        break;
                                    case 2:
                                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                        req.path = entity.getXcx_path();
                                        req.userName = "YOUR_MINI_PROGRAM_ID";
                                        // Launches the release build of the mini-program at the
                                        // path the entity gives.
                                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                                        iwxapi.sendReq(req);
                                        break;
                                    case 3:
                                        if (getActivity() != null) {
                                            // Unlike the other branches, this one assigns a new
                                            // Intent to the shared field, carrying an empty title
                                            // and the entity's web link.
                                            intent = new Intent(getActivity(), ActivityWebPage.class);
                                            intent.putExtra("WEB_TITLE", "");
                                            intent.putExtra("WEB_URL", entity.getWeb_link());
                                            startActivity(intent);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                    // Adapters and their click listeners are created on the first feed only; each
                    // later feed just passes the raw JSON strings to setDataList.
                    if (optimizeAdapter == null) {
                        optimizeAdapter = new MyOptimizeAdapter(getActivity());
                        homeOptimize.setAdapter(optimizeAdapter);
                        homeOptimize.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                // The last cell of the horizontal list is the add-book entry
                                // rather than a book.
                                if (optimizeAdapter.isLastIndex(position)) appendBook();
                                else {
                                    if (getActivity() != null) {
                                        intent.setClass(getActivity(), ActivityBookCheck.class);
                                        intent.putExtra("BOOK_ID", optimizeAdapter.getBookId(position));
                                        intent.putExtra("BOOK_SHOW_RELEASE", false);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                    optimizeAdapter.setDataList(object.getString("books"));
                    if (bookThemeAdapter == null) {
                        bookThemeAdapter = new MyBookThemeAdapter(getActivity());
                        homeTheme.setAdapter(bookThemeAdapter);
                        homeTheme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                if (getActivity() != null) {
                                    intent.setClass(getActivity(), ActivityBookTheme.class);
                                    intent.putExtra("THEME_ID", bookThemeAdapter.getThemeId(position));
                                    intent.putExtra("THEME_IMAGE", bookThemeAdapter.getThemeImage(position));
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    bookThemeAdapter.setDataList(object.getString("book_list"));
                    // Nearby members load only with location permission: online they are requested
                    // with the stored coordinates, offline NEARBY_DATA is replayed as a type 2
                    // reply and the refresh is ended here.
                    if (PermissionUtil.checkLocalPermission(x.app())) {
                        if (Manipulate.onCheckNetworkAvailable())
                            onLoadNearby(getCurrentLat(), getCurrentLng());
                        else {
                            String data = AppAssets.getString("NEARBY_DATA", null);
                            if (data != null) {
                                reqIndex = 2;
                                dealHomeData(data);//cache
                            }
                            homeRefresh.finishRefresh();
                        }
                    }
                    break;
                case 2:
                    // The nearby reply is a top-level JSON array rather than an object.
                    jsonArray = new JsonParser().parse(response).getAsJsonArray();
                    gson = new Gson();
                    nearbyList.clear();
                    for (JsonElement element : jsonArray) {
                        HomeUserEntity entity = gson.fromJson(element, HomeUserEntity.class);
                        nearbyList.add(entity);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    if (popupShare == null)
                        popupShare = new PopupShare(getActivity());
                    popupShare.setShareData(iwxapi, new JSONObject(response));
                    popupShare.show();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // A malformed reply is only logged; views updated before the failing step keep their
            // new data.
            e.printStackTrace();
        }
        // Runs after any branch, share replies included, and shows the empty panel exactly when
        // nearbyList has no members.
        homeEmpty.setVisibility(nearbyList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void cacheData(String response) {
        // Writes only while the network is reported available; reqIndex picks HOME_DATA or
        // NEARBY_DATA, and any other value stores nothing.
        if (Manipulate.onCheckNetworkAvailable()) {
            SharedPreferences.Editor editor = AppAssets.edit();
            if (reqIndex == 1)
                editor.putString("HOME_DATA", response);
            else if (reqIndex == 2)
                editor.putString("NEARBY_DATA", response);
            editor.apply();
        }
    }

    /**
     * Opens the add-book screen, or a login prompt and the login screen when no one is logged in.
     */
    private void appendBook() {
        if (getActivity() != null) {
            if (isNotLogin()) {
                onShowToast(R.string.prompt_without_login);
                intent.setClass(getActivity(), ActivityLogin.class);
                startActivity(intent);
            } else if (getActivity() != null) {
                intent.setClass(getActivity(), ActivityAppend.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onExpired() {

    }

    @Override
    public void onError(String error) {
        // Shows the server's error message as a warning.
        showWarming(error);
    }

    @Override
    public void onFailure() {
        // A failed request shows the load-failure snackbar.
        onShowSnackBar(true, R.string.prompt_load_failure);
    }

    @Override
    public void onFinished() {
        // Ends both the loading view and pull-to-refresh once the shared request completes,
        // whether it succeeded or not.
        hideLoading();
        homeRefresh.finishRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both requests and the optimize adapter are released, and the fields are nulled so that
        // nothing can reuse them.
        if (networkRequest != null)
            networkRequest.destroy();
        networkRequest = null;
        if (shareRequest != null)
            shareRequest.destroy();
        shareRequest = null;
        if (optimizeAdapter != null) {
            optimizeAdapter.destroy();
            optimizeAdapter = null;
        }
    }

    private void onReqPermissions() {
        // Runtime permission requests exist from Android 6.0 (API 23) on; on older versions no
        // request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CHANGE_NETWORK_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.CAMERA
            };
            if (getActivity() != null)
                requestPermissions(permissions, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whatever the request code or results, hasLocation(true) checks permission and GPS again
        // and starts location when both allow it, which can run the whole home load a second time.
        hasLocation(true);
    }

    private void hasLocation(boolean isReq) {
        // Sets the hint row and the empty-panel text from the permission and GPS state: with both,
        // the "more" hint shows with the home_empty text; with GPS off or no permission, the hint
        // is hidden and a matching message shows. Location starts only when isReq is true.
        if (PermissionUtil.checkLocalPermission(x.app())) {
            if (AppUtils.hasOpenGps()) {
                if (isReq) onInitLocation();
                homeMoreHint.setVisibility(View.VISIBLE);
                homeLocalTip.setText(R.string.home_empty);
            } else {
                homeMoreHint.setVisibility(View.GONE);
                homeLocalTip.setText(R.string.home_without_gps);
            }
        } else {
            homeMoreHint.setVisibility(View.GONE);
            homeLocalTip.setText(R.string.home_without_location);
        }
    }

}
