/*
 * Hosts the main screen: a bar of six navigation views, each tied to a content fragment that is
 * created on first selection and afterwards only hidden or shown in the container. onCreate binds
 * the views before initStatus runs. initStatus registers with EventBus, sets status-bar
 * translucency by SDK level and starts the one-off startup tasks: token renewal, the recommend and
 * notification popups, and the protocol screen. onInitView then wires clicks, selects index 0 and
 * requests the user profile. A single NetworkRequest carries both the profile and push-id
 * requests, so the isInfo flag, set just before each request, tells onSuccess which reply it is
 * parsing, while mainRoot's tag records whether the push alias has been set.
 */
package com.app.android.mingcol.wejoin;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.network.VersionUpdater;
import com.app.android.mingcol.facility.popup.PopupNotify;
import com.app.android.mingcol.facility.popup.PopupRecommend;
import com.app.android.mingcol.facility.util.AppUtils;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.fragment.MainApply;
import com.app.android.mingcol.wejoin.fragment.MainEvent;
import com.app.android.mingcol.wejoin.fragment.MainHome;
import com.app.android.mingcol.wejoin.fragment.MainMine;
import com.app.android.mingcol.wejoin.fragment.MainOrder;
import com.app.android.mingcol.wejoin.fragment.MainSearch;
import com.app.android.mingcol.wejoin.party.ActivityProtocol;
import com.app.android.mingcol.widget.MainNavigationView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityMain extends ActivityBase implements View.OnClickListener, NetworkRequest.NetworkRequestCallBack {

    /**
     * mainRoot also holds a marker in its tag: null until onSuccess sets the push alias, and reset
     * to null by onResume when the token is empty or by the ACTION_PUSH_UPDATE event, so the next
     * profile load requests the push id again.
     */
    @BindView(R.id.mainRoot) RelativeLayout mainRoot;
    @BindView(R.id.mainFitter) RelativeLayout mainFitter;
    @BindView(R.id.mainHome) MainNavigationView mainHome;
    @BindView(R.id.mainSearch) MainNavigationView mainSearch;
    @BindView(R.id.mainOrder) MainNavigationView mainOrder;
    @BindView(R.id.mainEvent) MainNavigationView mainEvent;
    @BindView(R.id.mainMine) MainNavigationView mainMine;
    @BindView(R.id.mainApply) MainNavigationView mainApply;

    // 所有碎片mainActivity
    private MainHome home;
    /**
     * Each fragment reference stays null until its tab is first chosen; onSwitchIndex uses null to
     * choose between add and show, and onResetView skips null ones when hiding.
     */
    private MainSearch search;
    private MainOrder order;
    private MainEvent event;
    private MainMine mine;
    private MainApply apply;
    // 点击退出时间
    private long touchTime = 0;
    /**
     * Set just before each request on the shared networkRequest: true for customer_info, false for
     * set_jpush_id; onSuccess branches on it, so it always reflects the most recently started
     * request.
     */
    private boolean isInfo;
    /**
     * These three flags record which scrollable tab was visible before the switch, so selecting
     * the same tab again scrolls it to the top instead of only re-showing it; choosing tab 3, 4 or
     * 5 clears all three.
     */
    private boolean isHomeShowing = false;
    private boolean isSearchShowing = false;
    private boolean isEventShowing = false;

    /**
     * Created on first use by either onObtainUserInfo or getJPushData, then reused, and destroyed
     * in onDestroy.
     */
    private NetworkRequest networkRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ExitApp.getInstance().onAddActivity(this);
        // Binding must come before initStatus and onInitView, which read mainFitter and the
        // navigation views.
        ButterKnife.bind(this);
        initStatus();
        onInitView();
    }

    private void initStatus() {
        // 注册事件
        EventBus.getDefault().register(this);
        // The window itself ignores system-window insets and only mainFitter takes them, so
        // content outside mainFitter can draw under the status bar.
        setFitsSystemWindows(false);
        mainFitter.setFitsSystemWindows(true);
        // API 19 gets only the translucent-status flag; API 21 and up get a fully transparent
        // status bar with layout-fullscreen flags; API 20 matches neither branch and keeps the
        // default bar.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        onFitStatusText();
        // 刷新token
        refreshToken();
        // 判断首次安装推荐
        showRecommend();
        // 显示协议
        showProtocol();
        // 展示通知
        showNotify();
    }

    private void showNotify() {
        // Checked on every creation of this activity, so the prompt reappears each time while
        // notifications stay disabled.
        if (!AppUtils.isNotificationEnable(getApplicationContext())) {
            new PopupNotify(this).show();
        }
    }

    private void showRecommend() {
        if (isNewInstall()) {
            // Shown only for a new install, and handed the current login state.
            new PopupRecommend(this, isNotLogin()).show();
        }
    }

    private void showProtocol() {
        if (!isAgreeItem()) {
            // intent is the inherited field, reused here to open the protocol screen when the item
            // has not been agreed; this activity stays underneath it.
            intent.setClass(this, ActivityProtocol.class);
            startActivity(intent);
        }
    }

    private void onInitView() {
        mainHome.setOnClickListener(this);
        mainSearch.setOnClickListener(this);
        mainEvent.setOnClickListener(this);
        mainOrder.setOnClickListener(this);
        mainMine.setOnClickListener(this);
        mainApply.setOnClickListener(this);
        // 给初始化页面一个初值
        onSwitchIndex(0);
        // Selecting index 0 first also sets isHomeShowing, so a later tap on Home scrolls it to
        // the top.
        mainHome.setActive();
        // 更新版本
        new VersionUpdater(this, true);
        // Runs after the version check starts, and returns at once when no one is logged in.
        onObtainUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Index numbers do not follow the bar order: Order is 4, Event 2, Mine 3 and Apply 5.
        // mainSwitchIndex receives the same numbers as strings, so changing them here changes what
        // those posts select.
        switch (v.getId()) {
            case R.id.mainHome:
                onSwitchIndex(0);
                break;
            case R.id.mainSearch:
                onSwitchIndex(1);
                break;
            case R.id.mainOrder:
                onSwitchIndex(4);
                break;
            case R.id.mainEvent:
                onSwitchIndex(2);
                break;
            case R.id.mainMine:
                onSwitchIndex(3);
                break;
            case R.id.mainApply:
                onSwitchIndex(5);
                break;
            default:
                break;
        }
    }

    /**
     * 切换fragment 所有都是隐藏，在开启对应页面
     */
    private void onSwitchIndex(int index) {
        // Everything happens in one transaction: onResetView hides every existing fragment and
        // clears every bar item, then the chosen fragment is added on first use or shown. After
        // the commit exactly one fragment is visible for any index from 0 to 5.
        FragmentManager fragmentManager = getSupportFragmentManager();
        @SuppressWarnings("ConstantConditions")
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        onResetView(transaction);
        switch (index) {
            case 0:
                if (home == null) {
                    home = new MainHome();
                    transaction.add(R.id.mainContainer, home);
                } else {
                    transaction.show(home);
                }
                // The flag is read before it is set, so it is true only if Home was the previous
                // tab; e.g. tapping Home twice runs scrollToTop on the second tap.
                if (isHomeShowing) {
                    home.scrollToTop();
                }
                isHomeShowing = true;
                isSearchShowing = false;
                isEventShowing = false;
                mainHome.setActive();
                break;
            case 1:
                if (search == null) {
                    search = new MainSearch();
                    transaction.add(R.id.mainContainer, search);
                } else {
                    transaction.show(search);
                }
                if (isSearchShowing) {
                    search.scrollToTop();
                }
                isSearchShowing = true;
                isEventShowing = false;
                isHomeShowing = false;
                mainSearch.setActive();
                break;
            case 2:
                if (event == null) {
                    event = new MainEvent();
                    transaction.add(R.id.mainContainer, event);
                } else {
                    transaction.show(event);
                }
                if (isEventShowing) {
                    event.scrollToTop();
                }
                isEventShowing = true;
                isSearchShowing = false;
                isHomeShowing = false;
                mainEvent.setActive();
                break;
            case 3:
                // Mine, Order and Apply have no scroll-to-top; they only clear the three flags, so
                // a later return to Home, Search or Event does not scroll.
                isSearchShowing = false;
                isEventShowing = false;
                isHomeShowing = false;
                if (mine == null) {
                    mine = new MainMine();
                    transaction.add(R.id.mainContainer, mine);
                } else {
                    transaction.show(mine);
                }
                mainMine.setActive();

                break;
            case 4:
                isSearchShowing = false;
                isEventShowing = false;
                isHomeShowing = false;
                if (order == null) {
                    order = new MainOrder();
                    transaction.add(R.id.mainContainer, order);
                } else {
                    transaction.show(order);
                }
                mainOrder.setActive();
                break;
            case 5:
                isSearchShowing = false;
                isEventShowing = false;
                isHomeShowing = false;
                if (apply == null) {
                    apply = new MainApply();
                    transaction.add(R.id.mainContainer, apply);
                } else {
                    transaction.show(apply);
                }
                mainApply.setActive();
                break;

            // Any other index still commits the hide-all from onResetView, leaving no fragment
            // shown and no bar item active.
            default:
                break;
        }
        // Allowing state loss lets a switch go through even after the activity state has been
        // saved, for example one requested by an EventBus post while in the background.
        transaction.commitAllowingStateLoss();
    }


    /**
     * 重置View
     *
     * @param transaction 碎片事务对象
     */
    private void onResetView(FragmentTransaction transaction) {
        // Must be applied before the chosen fragment is added or shown in the same transaction;
        // the other order would hide the fragment just shown.
        if (home != null) {
            transaction.hide(home);
        }
        if (search != null) {
            transaction.hide(search);
        }
        if (event != null) {
            transaction.hide(event);
        }
        if (mine != null) {
            transaction.hide(mine);
        }
        if (order != null) {
            transaction.hide(order);
        }
        if (apply != null) {
            transaction.hide(apply);
        }
        mainHome.reset();
        mainSearch.reset();
        mainEvent.reset();
        mainMine.reset();
        mainOrder.reset();
        mainApply.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty token means no logged-in account, so the push marker is cleared and the alias
        // is set again after the next successful profile load.
        if (TextUtils.isEmpty(AccountInfo.getString("account_token", ""))) {
            mainRoot.setTag(null);
        }
    }

    /**
     * 获取个人信息
     */
    private void onObtainUserInfo() {
        if (isNotLogin()) {
            return;
        }
        Map<String, Object> map = SignUtil.getRequestParams();
        map.put("action", "customer_info");
        map.put("token", getToken());
        // The shared request is reused, and isInfo is set to true before request() so that the
        // reply is parsed as profile data.
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        networkRequest.addReqParams(map);
        isInfo = true;
        networkRequest.request();
    }

    /**
     * 获取JPUSH ID
     */
    private void getJPushData() {
        // Reached only from onSuccess after a profile load while mainRoot has no tag; the reply's
        // jpush_id becomes the push alias.
        Map<String, Object> map = SignUtil.getRequestParams();
        map.put("action", "set_jpush_id");
        map.put("token", getToken());
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        networkRequest.addReqParams(map);
        isInfo = false;
        networkRequest.request();
    }

    /**
     * 自动刷新TOKEN，结果不做处理
     */
    private void refreshToken() {
        // Runs only for a logged-in user on a first open, as reported by isFirstOpen. It goes
        // through xUtils directly rather than networkRequest, so it never touches isInfo, and all
        // four callbacks ignore the outcome.
        if (isNotLogin() || !isFirstOpen()) {
            return;
        }
        Map<String, Object> map = SignUtil.getRequestParams();
        map.put("action", "renew_token");
        map.put("token", getToken());
        RequestParams params = new RequestParams(Manipulate.gainReqURL(map));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    @Override
    public void onSuccess(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (isInfo) {
                // Profile fields are copied into AccountInfo, with account_realname fixed to "1"
                // and account_points_without copied from points. A missing or mistyped key throws
                // before apply(), so nothing is saved and neither the fragments nor the push id
                // are updated.
                SharedPreferences.Editor editor = AccountInfo.edit();
                editor.putString("account_id", object.getString("id"));
                editor.putString("account_name", object.getString("name"));
                editor.putString("account_idcode", object.getString("idcode"));
                editor.putString("account_realname", "1");// 默认是1
                editor.putString("account_telephone", object.getString("telephone"));
                editor.putString("account_nickname", object.getString("nickname"));
                editor.putString("account_points", object.getString("points"));
                editor.putString("account_points_without", object.getString("points"));// 默认和可用积分相同
                editor.putString("account_balance", object.getString("balance"));
                editor.putString("account_email", object.getString("email"));
                editor.putString("account_birthday", object.getString("birthday"));
                editor.putInt("account_gender", object.getInt("gender"));
                editor.putInt("account_education", object.getInt("education"));
                editor.putString("account_introduce", object.getString("self_introduce"));
                editor.putString("account_profile", object.getString("userface"));
                // bookcase_location_alter must be a nested object holding lat, lng and address.
                editor.putString("account_latitude", object.getJSONObject("bookcase_location_alter").getString("lat"));
                editor.putString("account_longitude", object.getJSONObject("bookcase_location_alter").getString("lng"));
                editor.putString("account_address", object.getJSONObject("bookcase_location_alter").getString("address"));
                editor.putBoolean("account_has_has_password", object.getBoolean("has_password"));
                editor.apply();
                // 更新个人页面
                if (mine != null) {
                    mine.onUpdateInfo();
                }
                // 修改事件订阅索引
                if (event != null) {
                    event.onInitAccount();
                }
                // JPUSH ID 尚未设置时获取
                if (mainRoot.getTag() == null) {
                    // This reuses networkRequest and switches isInfo to false, so its reply takes
                    // the else branch below.
                    getJPushData();
                }
            } else {
                // The alias is the server's jpush_id, passed together with
                // Manipulate.genNonceStr(); the tag then makes later profile loads skip
                // getJPushData.
                JPushInterface.setAlias(getApplicationContext(), Manipulate.genNonceStr(), new JSONObject(json).getString("jpush_id"));
                mainRoot.setTag("hasSet");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String result) {
        showWarming(result);
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back must be pressed twice to exit. The first press, or any press 2000 ms or more after
        // the last counted one, shows a toast and records the time; a press within 2000 ms calls
        // ExitApp.Exit. E.g. presses at t=0 and t=1500 exit, while at t=0 and t=2500 the second
        // only toasts again. Because touchTime starts at 0, the very first press always toasts.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - touchTime >= 2000) {
                onShowToast(R.string.app_exit);
                touchTime = currentTime;
            } else {
                ExitApp.getInstance().Exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void mainSwitchIndex(String action) {
        switch (action) {
            case "com.app.we.join.action.ACTION_INFO_UPDATE":
                onObtainUserInfo();
                break;
            case "com.app.we.join.action.ACTION_PUSH_UPDATE":
                mainRoot.setTag(null);
                break;
            case "com.app.we.join.action.ACTION_PUSH_NEWER":
                updateInstall(false);
                break;
            case "com.app.we.join.action.ACTION_PUSH_NEWER_UPDATE":
                updateInstall(true);
                break;
            default:
                if (Manipulate.isNumeric(action)) {
                    onSwitchIndex(Integer.parseInt(action));
                }
                break;
        }
    }

    /**
     * 更新是否是新安装
     *
     * @param newInstall 新安装
     */
    private void updateInstall(boolean newInstall) {
        // Stores the new_install flag in the AppAssets preferences; apply() writes it
        // asynchronously.
        SharedPreferences.Editor edit = AppAssets.edit();
        edit.putBoolean("new_install", newInstall);
        edit.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register in initStatus; if the unregister were skipped, the
        // destroyed activity would stay registered and keep receiving posts.
        if (networkRequest != null) {
            networkRequest.destroy();
            networkRequest = null;
        }
        // 结束事件订阅
        EventBus.getDefault().unregister(this);
        // 移除
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
