/*
 * Shows a bookshelf for the current user or, when the intent extra `isMine` is false, for another
 * customer identified by `CUSTOMER_ID`. Creation sets up the window and the banner height, sets
 * the labels according to `isMine`, and then loads data through a `NetworkRequest` created on
 * first use; pull-to-refresh runs the same load again. On success for another customer it fills in
 * the avatar, the name and a map centred on the returned coordinates, then hands the raw response
 * to one adapter and switches to the books tab. Scrolling fades the toolbar from transparent to
 * opaque white over the first half of the banner height.
 */
package com.app.android.mingcol.wejoin.mine;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.adapter.MyBookShelfAdapter;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.helper.ActivityWatcher;
import com.app.android.mingcol.wejoin.novel.book.ActivityBookCheck;
import com.app.android.mingcol.wejoin.novel.book.ActivityBookEdit;
import com.app.android.mingcol.wejoin.novel.book.ActivityMyBooks;
import com.app.android.mingcol.wejoin.part.append.ActivityAppend;
import com.app.android.mingcol.widget.AccountIndicator;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.MyGradientScrollView;
import com.app.android.mingcol.widget.MyListView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.tencent.stat.StatService;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.x;

/**
 * 我的书架 / TA的书架
 */
public class ActivityBookShelf extends ActivityBase implements
        MyGradientScrollView.ScrollChangedListener,
        NetworkRequest.NetworkRequestCallBack {

    /**
     * Empty-state label that the tab handlers show or hide from `adapter.isNone()`.
     */
    @BindView(R.id.bookshelfDataNone)
    TextView bookshelfDataNone;
    /**
     * 我的书架文字
     */
    @BindView(R.id.bookShelfTitle)
    TextView bookShelfTitle;
    /**
     * 自定义控件
     */
    @BindView(R.id.bookshelfToolBar)
    FrameLayout bookshelfToolBar;
    /**
     * 滑动头
     */
    @BindView(R.id.bookshelfGradient)
    MyGradientScrollView bookshelfGradient;
    /**
     * 背景图
     */
    @BindView(R.id.bookshelfBanner)
    ImageView bookshelfBanner;
    /**
     * 用户头像
     */
    @BindView(R.id.bookshelfProfile)
    MyCircleImageView bookshelfProfile;
    /**
     * 用户显示文字
     */
    @BindView(R.id.bookshelfName)
    EmojiconTextView bookshelfName;
    /**
     * 商户位置显示
     */
    @BindView(R.id.bookshelfMap)
    MapView bookshelfMap;

    /**
     * 书架开始
     */
    @BindView(R.id.bookshelfApartCan)
    LinearLayout bookshelfApartCan;
    /**
     * This indicator and `bookshelfComment` act as a pair of tabs: one is made `active()` while
     * the other is `reset()`.
     */
    @BindView(R.id.bookshelfBookList)
    AccountIndicator bookshelfBookList;
    @BindView(R.id.bookshelfComment)
    AccountIndicator bookshelfComment;
    /**
     * 书列表
     */
    @BindView(R.id.bookshelfBooks)
    MyListView bookshelfBooks;
    /**
     * Empty label for the book list. It is toggled only on the user's own shelf, while the adapter
     * is in book mode.
     */
    @BindView(R.id.bookshelfNone)
    TextView bookshelfNone;
    /**
     * 书架结束
     */

    @BindView(R.id.bookshelfRefresh)
    MyCommonRefreshView bookshelfRefresh;

    /**
     * Banner height in pixels, set by `onSetPhotoHeight`. `onScrollChanged` fades the toolbar over
     * half of this height.
     */
    private int imageHeight;

    private MyBookShelfAdapter adapter;
    /**
     * Comes from the intent extra and defaults to true. It decides the request action, the labels,
     * the click targets and whether the customer section is shown.
     */
    private boolean isMine;
    private NetworkRequest networkRequest;
    /**
     * Assigned only in `onInitMap`, which runs only on another customer's shelf once coordinates
     * arrive.
     */
    private TencentMap tencentMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookshelf);
        ExitApp.getInstance().onAddActivity(this);
        setFitsSystemWindows(false);
        ButterKnife.bind(this);
        onFitStatusText();
        onInitView();
    }

    private void onInitView() {
        onFitSystem();
        // When the extra is missing, the user's own shelf is shown.
        isMine = getIntent().getBooleanExtra("isMine", true);
        bookShelfTitle.setText(isMine ? "我的书架" : "TA的书架");
        // The section starting at `bookshelfApartCan`, which holds the map, is shown only for
        // another customer.
        bookshelfApartCan.setVisibility(isMine ? View.GONE : View.VISIBLE);
        bookshelfBookList.setText(isMine ? R.string.bookshelf_my_books : R.string.bookshelf_his_books);
        bookshelfComment.setText(isMine ? R.string.bookshelf_my_comment : R.string.bookshelf_his_comment);
        bookshelfBooks.setFocusable(false);
        bookshelfBookList.active();
        bookshelfComment.reset();
        bookshelfBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks do something only while the adapter is in book mode. On the user's own
                // shelf a book opens the editor for a result, with `BOOK_TYPE` 1. On another
                // customer's shelf it opens a read-only view, passing along the releaser's avatar,
                // name and `CUSTOMER_APART`.
                if (adapter.isBook()) {
                    if (isMine) {
                        intent.setClass(ActivityBookShelf.this, ActivityBookEdit.class);
                        intent.putExtra("BOOK_ID", adapter.getId(position));
                        intent.putExtra("BOOK_TYPE", 1);
                        startActivityForResult(intent, ErrorCode.EDIT_BOOK);
                    } else {
                        intent.setClass(ActivityBookShelf.this, ActivityBookCheck.class);
                        intent.putExtra("BOOK_ID", adapter.getId(position));
                        intent.putExtra("BOOK_SHOW_RELEASE", false);
                        // The name view's tag holds the avatar URL, set either from the stored
                        // account or from `onSuccess`. The cast expects a String.
                        intent.putExtra("BOOK_RELEASE_PROFILE", (String) bookshelfName.getTag());
                        intent.putExtra("BOOK_RELEASE_NAME", bookshelfName.getText().toString());
                        intent.putExtra("BOOK_RELEASE_APART", getIntent().getStringExtra("CUSTOMER_APART"));
                        startActivity(intent);
                    }
                }
            }
        });
        // On the user's own shelf, the name and avatar come from stored account values before any
        // request is made. For another customer they are filled in later, in `onSuccess`.
        if (isMine) {
            bookshelfName.setText(AccountInfo.getString("account_nickname", ""));
            Glide.with(x.app()).load(AccountInfo.getString("account_profile", "")).into(bookshelfProfile);
            bookshelfName.setTag(AccountInfo.getString("account_profile", ""));
        }

        bookshelfGradient.setOnScrollChangedListener(this);
        bookshelfRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                onLoadData();
            }
        });
        // Initial load. The refresh listener above repeats the same call.
        onLoadData();
    }

    @OnClick(R.id.bookshelfProfile)
    public void onBookshelfProfile(View view) {
        intent.setClass(ActivityBookShelf.this, ActivityWatcher.class);
        // On another customer's shelf the tag stays unset until the first successful load, so this
        // extra is null until then.
        intent.putExtra("WatcherPath", (String) bookshelfName.getTag());
        startActivity(intent);
    }

    private void onFitSystem() {
        // Draws content under the system bars. API 19 uses translucent flags, and API 21 and above
        // use layout-fullscreen flags with a transparent status bar. In both cases the banner
        // keeps its full height, while older versions get a shorter banner.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {        //4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            onSetPhotoHeight(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //5.0以上
            final Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);
            onSetPhotoHeight(true);
        } else {
            onSetPhotoHeight(false);
        }
    }

    private void onSetPhotoHeight(boolean isFitsStatus) {
        // Uses integer arithmetic. For example, a 1920 px screen gives 1920 / 10 * 3 = 576 px;
        // without status-bar fitting it subtracts `dip2px(25)`, which is 75 px at density 3,
        // giving 501 px.
        imageHeight = isFitsStatus ? DensityUtil.getScreenHeight() / 10 * 3 : DensityUtil.
                getScreenHeight() / 10 * 3 - DensityUtil.dip2px(25);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
        bookshelfBanner.setLayoutParams(layoutParams);
        Glide.with(getApplicationContext()).load(R.drawable.banner_bookshelf).into(bookshelfBanner);
    }

    public void setStatusTextColor(boolean blackFont) {
        // Does nothing below API 23. Each call replaces the whole system UI flag set, so it also
        // overwrites the flags set in `onFitSystem`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (blackFont) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    @Override
    public void onScrollChanged(MyGradientScrollView scrollView, int l, int t, int oldl, int oldt) {
        // There are three ranges: at or above the top the toolbar is fully transparent with light
        // status text; inside half the banner height the toolbar fades in; beyond that it is
        // opaque with dark status text.
        if (t <= 0) { //设置标题的背景颜色
            setStatusTextColor(false);
            bookshelfToolBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        } else if (t > 0 && t <= imageHeight / 2) { //滑动距离小于banner图的高度时，设置背景和字体颜色颜色透明度渐变
            // Evaluated as t / (imageHeight / 2). With imageHeight 600 and t 150, scale is 0.5
            // and alpha 127.
            float scale = (float) t / imageHeight * 2;
            float alpha = 255 * scale;
            bookshelfToolBar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
        } else {    //滑动到banner下面设置普通颜色
            setStatusTextColor(true);
            bookshelfToolBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
        }
    }

    /**
     * Also called from `onSuccess` with the refresh view as argument; the view parameter is not
     * read. It switches the tabs and the adapter to book mode.
     */
    public void onBookShelfBooks(View view) {
        bookshelfBookList.active();
        bookshelfComment.reset();
        if (adapter != null) {
            adapter.setType(true);
            if (isMine) {
                if (adapter.isBook())
                    bookshelfNone.setVisibility(adapter.isNone() ? View.VISIBLE : View.GONE);
                else
                    bookshelfDataNone.setVisibility(adapter.isNone() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Switches the tabs and the adapter to comment mode. The empty label is updated only on
     * another customer's shelf.
     */
    public void onBookShelfComment(View view) {
        bookshelfBookList.reset();
        bookshelfComment.active();
        if (adapter != null) {
            adapter.setType(false);
            if (!isMine)
                bookshelfDataNone.setVisibility(adapter.isNone() ? View.VISIBLE : View.GONE);
        }
    }

    public void onBooksShelfAppend(View view) {
        intent.setClass(this, ActivityAppend.class);
        startActivity(intent);
    }

    /**
     * Opens the full list for whichever mode the adapter is in. Book mode opens `ActivityMyBooks`;
     * comment mode opens `ActivityEvaluate` for either the account id or `CUSTOMER_ID`.
     */
    public void onBookShelfCheckAll(View view) {
        // data not loaded yet
        if (adapter == null) return;
        if (adapter.isBook()) {
            intent.setClass(this, ActivityMyBooks.class);
            intent.putExtra("isMine", isMine);
            intent.putExtra("BOOK_ID", getIntent().getStringExtra("CUSTOMER_ID"));
            if (!isMine) {
                intent.putExtra("BOOK_RELEASE_PROFILE", (String) bookshelfName.getTag());
                intent.putExtra("BOOK_RELEASE_NAME", bookshelfName.getText().toString());
            }
            startActivity(intent);
        } else {
            intent.setClass(this, ActivityEvaluate.class);
            intent.putExtra("EvaluateAction", "view_customer_reviews");
            intent.putExtra("EvaluateTitle", "全部评论");
            intent.putExtra("EvaluateType", 1);
            intent.putExtra("EvaluateID", isMine ? AccountInfo.getString("account_id", "") :
                    getIntent().getStringExtra("CUSTOMER_ID"));
            startActivity(intent);
        }
    }

    /**
     * Sets up a read-only map with all gestures off, centres the camera on the point and adds a
     * marker with its info window shown. Each call adds one more marker.
     */
    private void onInitMap(double latitude, double longitude) {
        tencentMap = bookshelfMap.getMap();
        UiSettings uiSettings = tencentMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setCompassEnabled(true);
        uiSettings.setLogoSize(-3);
        uiSettings.setLogoPosition(1);
        uiSettings.setScaleViewEnabled(false);
        final LatLng sLatLng = new LatLng(latitude, longitude);
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(sLatLng,
                15, 0, 0));
        tencentMap.animateCamera(update);
        Marker sMarker = tencentMap.addMarker(new MarkerOptions().position(sLatLng));
        sMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_home_my_position));
        sMarker.showInfoWindow();
    }

    /**
     * The user's own shelf sends `my_bookcase_info` with the token, while another customer's shelf
     * sends `view_customer_info` with `CUSTOMER_ID`.
     */
    private void onLoadData() {
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", isMine ? "my_bookcase_info" : "view_customer_info");
        if (!isMine) {
            params.put("id", getIntent().getStringExtra("CUSTOMER_ID"));
        } else {
            params.put("token", getToken());
        }
        // Created once and reused, so a pull-to-refresh sends its new parameters through the same
        // request object.
        if (networkRequest == null) networkRequest = new NetworkRequest(this, this);
        networkRequest.addReqParams(params);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject info = jsonObject.getJSONObject("info");
            if (!isMine) {
                Glide.with(x.app()).load(info.getString("image")).into(bookshelfProfile);
                bookshelfName.setTag(info.getString("image"));
                bookshelfName.setText(info.getString("nickname"));
                onInitMap(info.getDouble("lat"), info.getDouble("lng"));
            }
            if (adapter == null) {
                adapter = new MyBookShelfAdapter(this);
                bookshelfBooks.setAdapter(adapter);
            }
            adapter.onSetData(data);
            onBookShelfBooks(bookshelfRefresh);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String data) {
        showWarming(data);
    }

    @Override
    public void onFailure() {
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Stops the pull-to-refresh animation and hides the loader once the request has ended.
        bookshelfRefresh.refreshComplete();
        onHideLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs the activity's resume, pause, stop and destroy calls forwarded to it.
        bookshelfMap.onResume();
        StatService.trackBeginPage(this, "TA的书架页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "TA的书架页面");
        bookshelfMap.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        bookshelfMap.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    finish();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter releases its references before the field is cleared, and the map view is
        // destroyed last, after its `TencentMap` reference is dropped.
        if (adapter != null) adapter.onClearRef();
        adapter = null;
        if (networkRequest != null) networkRequest.destroy();
        tencentMap = null;
        bookshelfMap.onDestroy();
        networkRequest = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
