/*
 * Shows one book theme: a blurred header image, the theme's description, a book count and a list
 * of the theme's books loaded from the server. onCreate sets the layout, binds the views and calls
 * initiate. initiate sizes the header for the platform's status-bar handling, wires the list,
 * click, scroll and pull-to-refresh listeners, and sends the first request. initData reuses one
 * NetworkRequest for every load. onSuccess replaces THEME_DATA and refreshes the adapter, and
 * onFinished hides the loader and ends the refresh. onScrollChanged fades the title bar over the
 * first half of imageHeight, so the header height has to be set before the user scrolls.
 */
package com.app.android.mingcol.wejoin.novel.book;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.bean.BookThemeBean;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.party.ActivityBookList;
import com.app.android.mingcol.widget.MyGradientScrollView;
import com.app.android.mingcol.widget.MyListView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.x;

/**
 * Book theme
 */

public class ActivityBookTheme extends ActivityBase implements MyGradientScrollView.ScrollChangedListener,
        NetworkRequest.NetworkRequestCallBack {

    /**
     * These fields are null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.bookThemeRefresh)
    MyCommonRefreshView bookThemeRefresh;
    @BindView(R.id.bookThemeGradient)
    MyGradientScrollView bookThemeGradient;
    @BindView(R.id.bookThemeImage)
    ImageView bookThemeImage;
    @BindView(R.id.bookThemeList)
    MyListView bookThemeList;
    @BindView(R.id.bookThemeBar)
    FrameLayout bookThemeBar;
    @BindView(R.id.bookThemeBack)
    ImageView bookThemeBack;
    @BindView(R.id.themeDesc)
    TextView themeDesc;
    @BindView(R.id.themeSize)
    TextView themeSize;

    /**
     * Created on the first initData call and reused by every refresh; onDestroy releases it and
     * sets it back to null.
     */
    private NetworkRequest networkRequest;

    /**
     * height of the header image
     */
    private int imageHeight;

    /**
     * data source of list
     */
    private ArrayList<BookThemeBean> THEME_DATA = new ArrayList<>();

    /**
     * adapter
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The adapter reads THEME_DATA directly, so notifyDataSetChanged must follow any
            // change to the list, as onSuccess does.
            return THEME_DATA.size();
        }

        @Override
        public Object getItem(int position) {
            return THEME_DATA.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids do not follow an item once the list is
            // reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThemeHolder holder;
            // A row is inflated only when no view is offered for recycling; its holder is stored
            // in the view tag so later reuse skips the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityBookTheme.this)
                        .inflate(R.layout.item_theme, parent, false);
                holder = new ThemeHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ThemeHolder) convertView.getTag();
                // A recycled row is blanked first, so the previous book's cover does not stay
                // visible while the new image loads.
                holder.initiate();
            }

            holder.themeName.setText(THEME_DATA.get(position).getName());
            holder.themeContent.setText(THEME_DATA.get(position).getDescription());
            // x.image().bind loads the image URL into the cover view without blocking this call.
            x.image().bind(holder.themeCover, THEME_DATA.get(position).getImage());

            return convertView;
        }
    };

    /**
     * view holder
     */
    private static class ThemeHolder {
        private ImageView themeCover;
        private TextView themeName;
        private TextView themeContent;

        /**
         * Looks up the three child views once for each inflated row.
         */
        ThemeHolder(View itemView) {
            this.themeCover = itemView.findViewById(R.id.themeCover);
            this.themeName = itemView.findViewById(R.id.themeName);
            this.themeContent = itemView.findViewById(R.id.themeContent);
        }

        /**
         * Clears the cover, name and text so a reused row starts empty.
         */
        void initiate() {
            themeCover.setImageDrawable(null);
            themeName.setText(null);
            themeContent.setText(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which finds the annotated views in it.
        setContentView(R.layout.activity_book_theme);
        // Registers with ExitApp; onDestroy removes this activity again.
        ExitApp.getInstance().onAddActivity(this);
        setFitsSystemWindows(false);
        ButterKnife.bind(this);
        onFitStatusText();
        initiate();
    }

    private void initiate() {
        setFitsSystemWindows(false);
        onFitSystem();

        // The header URL comes from the THEME_IMAGE extra and is drawn blurred with radius 25 and
        // sampling 20. Loading uses the application context.
        Glide.with(x.app()).load(getIntent().getStringExtra("THEME_IMAGE"))
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 20)))
                .into(bookThemeImage);
        bookThemeList.setAdapter(adapter);

        // Click on an item to open the book list of that theme
        bookThemeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens ActivityBookList with the tapped theme's name passed as BOOK_NAME.
                intent.setClass(ActivityBookTheme.this, ActivityBookList.class);
                intent.putExtra("BOOK_NAME", THEME_DATA.get(position).getName());
                startActivity(intent);
            }
        });

        // Gradient scroll view listener
        bookThemeGradient.setOnScrollChangedListener(this);

        // Pull to down refresh
        bookThemeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout ref) {
                // A pull re-sends the same request; onFinished stops the refresh animation.
                initData();
            }
        });

        // The loading indicator is shown only for the first load; onFinished hides it.
        onShowLoading();
        initData();
    }

    /**
     * Fit system UI
     */
    private void onFitSystem() {
        // On KitKat, the status and navigation bars become translucent so content extends under
        // them, and the header keeps a full quarter of the screen.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            onSetPhotoHeight(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // On Lollipop and later, the translucent flags are replaced by a full-screen layout
            // with a transparent status bar drawn by the window.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                    .SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            onSetPhotoHeight(true);
        } else {
            // On older versions, content starts below the status bar, so the header is made 25dp
            // shorter.
            onSetPhotoHeight(false);
        }
    }

    /**
     * Set height of the header image
     */
    private void onSetPhotoHeight(boolean isFit) {
        // a quarter of the screen height
        imageHeight = (isFit ? DensityUtil.getScreenHeight() / 4 : DensityUtil.getScreenHeight() / 4 - DensityUtil.dip2px
                (25));
        // Example: a 1920px-high screen gives 480px when fitted. Otherwise it gives 480 minus
        // 25dp, which is 405px at density 3. The params are RelativeLayout params, so the header's
        // parent must be a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, imageHeight);
        bookThemeImage.setLayoutParams(params);
    }

    @Override
    public void onScrollChanged(MyGradientScrollView view, int l, int t, int oldl, int oldt) {
        // scrolled high
        if (t <= 0) {
            // At the top of the scroll, the bar is fully transparent, status-bar icons are light
            // and the plain back icon is shown.
            setStatusTextColor(false);
            bookThemeBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
            bookThemeBack.setImageResource(R.drawable.icon_back);
        } else if (t <= imageHeight / 2) {
            // Alpha rises linearly from 0 to 255 over the first half of the header. With
            // imageHeight 480 and t = 120, the value is 120/480·2·255 = 127.5, cast to 127. This
            // branch leaves the icons unchanged.
            float alpha = (float) t / (float) (imageHeight) * 2 * 255;
            bookThemeBar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
        } else {
            // Past half the header, the bar is opaque white, status-bar icons turn dark and the
            // other back drawable is used.
            setStatusTextColor(true);
            bookThemeBack.setImageResource(R.drawable.btn_return_refuse);
            bookThemeBar.setBackgroundColor(Color.argb(0xff, 255, 255, 255));
        }
    }

    /**
     * Set status bar icon dark
     *
     * @param isDarkFont boolean isDarkFont
     */
    public void setStatusTextColor(boolean isDarkFont) {
        // The light-status-bar flag exists only from Android M, so on older versions this method
        // changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (isDarkFont) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * Get theme list
     */
    private void initData() {
        // The signed base parameters are extended with the action name, the theme id from the
        // THEME_ID extra and the user's token.
        Map<String, Object> parameters = SignUtil.getRequestParams();
        parameters.put("action", "book_list_info");
        parameters.put("list_id", getIntent().getStringExtra("THEME_ID"));
        parameters.put("token", getToken());

        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        // Parameters are added to the shared request just before it is sent.
        networkRequest.addReqParams(parameters);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String result) {
        try {
            // The response must hold a "description" string and a "books" array. If either is
            // missing, the JSONException is only printed and the adapter is not notified.
            JSONObject object = new JSONObject(result);
            themeDesc.setText(object.getString("description"));
            THEME_DATA.clear();

            JsonArray array = new JsonParser().parse(object.getString("books")).getAsJsonArray();
            Gson gson = new Gson();
            THEME_DATA.clear();

            BookThemeBean bean;
            for (JsonElement element : array) {
                // Each element of the books array is mapped by Gson to one BookThemeBean, keeping
                // the server's order.
                bean = gson.fromJson(element, BookThemeBean.class);
                THEME_DATA.add(bean);
            }

            // The list view redraws only after this call, since the adapter holds no copy of the
            // data.
            adapter.notifyDataSetChanged();

            // The count text is built from the number of parsed books.
            themeSize.setText(Manipulate.mosaicString("书单列表共", THEME_DATA.size() + "本"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String result) {
        // An error message returned by the request is shown to the user as a warning.
        showWarming(result);
    }

    @Override
    public void onFailure() {
        // A failed request is handed to showFinish with a fixed message.
        showFinish("\u5594\u5662\uff0c\u4e66\u5355\u52a0\u8f7d\u5931\u8d25\u4e86\uff0c\u8bf7\u5148\u67e5\u770b\u5176\u4ed6\u4e66\u5355\u54e6\uff0c\u6216\u8005\u5f85\u4f1a\u518d\u56de\u6765~");
    }

    /**
     * Nothing happens here, so an expired session neither reloads nor leaves the screen.
     */
    @Override
    public void onExpired() {
    }

    @Override
    public void onFinished() {
        // Hides the initial loader and completes the pull-to-refresh, whichever of them started
        // the request.
        onHideLoading();
        bookThemeRefresh.refreshComplete();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes this screen directly and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request is destroyed and nulled so no callback is made to a destroyed activity
        // through it.
        if (networkRequest != null) {
            networkRequest.destroy();
            networkRequest = null;
        }
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
