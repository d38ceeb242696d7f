/*
 * Base activity for screens that share one frame with an empty-state view and a loading overlay. A
 * subclass calls setContentView(int), which inflates activity_base, finds the shared views, puts
 * the subclass layout inside BaseContainer and only then opens the AccountInfo and AppAssets
 * preferences and builds the image options. Until that call, the preference fields, views and
 * timer are null and most helpers would throw. The remaining methods read the login token,
 * coordinates and per-install flags, show loading, snackbars, toasts and warning dialogs, hide the
 * keyboard on outside touches, drop fast repeated taps, clear the account on expiry and turn a
 * content Uri into a photo path.
 */
package com.app.android.mingcol.base;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.util.AppUtils;
import com.app.android.mingcol.wejoin.ActivityLogin;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.mine.ActivityAuthentication;
import com.app.android.mingcol.widget.MyLoadingTextView;
import com.app.android.mingcol.widget.alert.WeJoinWarm;
import com.app.android.mingcol.widget.snackbar.MyTopSnackBar;
import com.app.android.mingcol.widget.snackbar.Prompt;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public abstract class ActivityBase extends AppCompatActivity{

    // 控件
    public AlertDialog prompt;
    /**
     * Both are opened in onInitData, so they are null until setContentView(int) runs; AccountInfo
     * holds the token and coordinates, AppAssets the flags and last open day.
     */
    public SharedPreferences AccountInfo,AppAssets;
    public RequestOptions reqOption;
    public ImageOptions FitXY;
    /**
     * One Intent is reused across calls; showAuthentication changes only its target class, so
     * extras a subclass put on it earlier stay on it.
     */
    public Intent intent = new Intent();
    // 自动引入
    FrameLayout baseRoot;
    LinearLayout BaseNone;
    ImageView BaseNoneIcon;
    FrameLayout BaseContainer;
    LinearLayout BaseLoading;
    ImageView BaseLoadingIcon;
    MyLoadingTextView BaseLoadingText;
    private AnimationDrawable drawable;
    private Chronometer chronometer;

    /**
     * The framework calls this overload only for activities that persist across reboots, not the
     * one-argument onCreate; it adds nothing to the super call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * 初始化数据
     */
    private void onInitData(){
        // icon初始化
        AccountInfo = getSharedPreferences("AccountInfo",MODE_PRIVATE);
        AppAssets = getSharedPreferences("AppAssets",MODE_PRIVATE);
        FitXY = new ImageOptions.Builder()
                .setAnimation(AnimationUtils.loadAnimation(x.app(),R.anim.animation_view_enter))
                .setLoadingDrawableId(R.drawable.icon_picture_loading)
                .setCrop(false)
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();
        reqOption= new RequestOptions()
                .placeholder(R.drawable.icon_pic_loading)
                .error(R.drawable.icon_pic_error);
    }

    /**
     * 初始化控件
     */
    @SuppressLint("InflateParams")
    @Override
    public void setContentView(int layoutResID) {
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_base, null);
        super.setContentView(rootView);
        baseRoot = findViewById(R.id.baseRoot);
        // 控件ID获取
        BaseContainer = findViewById(R.id.BaseContainer);
        // 提示组件
        BaseNone = findViewById(R.id.BaseNone);
        BaseNoneIcon = findViewById(R.id.BaseNoneIcon);
        // 等待组件
        BaseLoading = findViewById(R.id.BaseLoading);
        BaseLoadingIcon = findViewById(R.id.BaseLoadingIcon);
        BaseLoadingText = findViewById(R.id.BaseLoadingText);
        chronometer = findViewById(com.lany.banner.R.id.chronometer);
        // Kept so onShowLoading and onHideLoading can start and stop the overlay frames; it is
        // null when the icon has no drawable and after onDestroy, which their null checks cover.
        drawable = (AnimationDrawable)BaseLoadingIcon.getDrawable();
        // 引入普通布局
        View child = LayoutInflater.from(this).inflate(layoutResID,null);
        // Index 0 puts the caller's layout below any other children of BaseContainer; onInitData
        // runs after this, so the preference fields exist only once setContentView(int) has been
        // called.
        BaseContainer.addView(child,0);
        // 初始化数据
        onInitData();
    }

    public void startTimeCounter(){
        // Resetting the base to the current elapsed time makes every start count from zero;
        // stopTimeCounter passes the shown text, such as 01:05, to AppUtils.getSecond.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    public String stopTimeCounter(){
        chronometer.stop();
        return AppUtils.getSecond(chronometer.getText().toString());
    }

    public void setFitsSystemWindows(boolean fits){
        baseRoot.setFitsSystemWindows(fits);
    }

    public void onShowNone(){
        // Glide is bound to the application context, so this load does not follow the activity's
        // lifecycle.
        Glide.with(this.getApplicationContext())
                .setDefaultRequestOptions(reqOption.fitCenter())
                .load(R.drawable.icon_none)
                .into(BaseNoneIcon);
        BaseNone.setVisibility(View.VISIBLE);
    }

    public void onHideNone(){
        BaseNone.setVisibility(View.GONE);
    }

    public void onShowLoading(){
        if(drawable!=null){
            drawable.start();
        }
        BaseLoading.setVisibility(View.VISIBLE);
    }

    /**
     * The no-argument overload leaves whatever text was set here last.
     */
    public void onShowLoading(String text){
        if(drawable!=null){
            drawable.start();
        }
        BaseLoadingText.setText(text);
        BaseLoading.setVisibility(View.VISIBLE);
    }

    public void onHideLoading(){
        if(drawable!=null){
            drawable.stop();
        }
        BaseLoading.setVisibility(View.GONE);
    }

    public void onClickFinish(View v){
        finish();
    }

    public boolean isNotLogin(){
        // Login is judged only by a non-empty account_token; a missing key reads as the empty
        // default and counts as logged out.
        return TextUtils.isEmpty(AccountInfo.getString("account_token", ""));
    }

    public boolean isNoAddress(){
        return TextUtils.isEmpty(AccountInfo.getString("account_address", ""));
    }

    public String getToken() {
        return AccountInfo.getString("account_token", "");
    }

    /**
     * The first call on a new day, by Manipulate.getToday(), saves today and returns true; every
     * later call that day returns false. apply writes the change asynchronously.
     */
    public boolean isFirstOpen(){
        boolean isFirst = true;
        String openDay = AppAssets.getString("open_day","");
        if(openDay!=null){
            if(!TextUtils.equals(openDay,Manipulate.getToday())){
                SharedPreferences.Editor editor = AppAssets.edit();
                editor.putString("open_day",Manipulate.getToday()).apply();
            }else{
                isFirst = false;
            }
        }
        return isFirst;
    }

    public boolean isAgreeItem(){
        return AppAssets.getBoolean("agree_item",false);
    }

    public boolean isNewInstall(){
        // Both flags default to true, so with no saved value an install counts as new; this class
        // only reads them.
        return AppAssets.getBoolean("new_install",true);
    }

    public boolean isNewIntroduce(){
        return AppAssets.getBoolean("new_introduce",true);
    }

    public double getAccountLat() {
        // Coordinates are saved as strings; a missing key gives the default, and a string
        // Manipulate.isNumeric rejects gives 0.0. The account_latitude/longitude and
        // account_lat/lng keys are separate pairs.
        String account_latitude =  AccountInfo.getString("account_latitude","0.0");
        if(account_latitude!=null&&Manipulate.isNumeric(account_latitude)){
            return Double.parseDouble(account_latitude);
        }
        return 0.0;
    }

    public double getAccountLng() {
        String account_longitude = AccountInfo.getString("account_longitude","0.0");
        if(account_longitude!=null&&Manipulate.isNumeric(account_longitude)){
            return Double.parseDouble(account_longitude);
        }
        return 0.0;
    }

    public double getCurrentLat(){
        String account_lat = AccountInfo.getString("account_lat","0.0");
        if(account_lat!=null&&Manipulate.isNumeric(account_lat)){
            return Double.parseDouble(account_lat);
        }
        return 0.0;
    }

    public double getCurrentLng() {
        String account_lng = AccountInfo.getString("account_lng","0.0");
        if(account_lng!=null&&Manipulate.isNumeric(account_lng)){
            return Double.parseDouble(account_lng);
        }
        return 0.0;
    }

    /**
     * Snackbar - 提示信息
     */
    public void onShowSnackBar(boolean isPrompt, @StringRes int msg) {
        // Attached to the root of the content view; -1 and 0 go to make as given, and isPrompt
        // true picks the WARNING background, false SUCCESS.
        MyTopSnackBar.make(findViewById(android.R.id.content).getRootView(),getResources().getString(msg), -1, 0)
                .setPromptThemBackground(isPrompt? Prompt.WARNING:Prompt.SUCCESS)
                .show();
    }

    /**
     * Toast - 提示
     */
    public void onShowToast(@StringRes int msg) {
        // The application context from x.app() keeps the toast from holding this activity.
        Toast.makeText(x.app(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出 - 屏幕加载
     */
    public void showLoading(String msg, boolean cancelable) {
        // 自定义弹出
        msg = msg + "....";
        // Each call builds a new dialog and overwrites prompt, so one still shown is dismissed
        // first; hideLoading dismisses the latest one. cancelable is passed to setCancelable.
        hideLoading();
        prompt = new AlertDialog.Builder(this,R.style.DarkDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.popup_loading, new LinearLayout(this),false);
        ImageView popupLoad = view.findViewById(R.id.strainLoad);
        TextView popupText = view.findViewById(R.id.strainText);
        popupText.setText(msg);
        // The popup's own animation, separate from the drawable field used by the inline overlay.
        final AnimationDrawable drawable = (AnimationDrawable)popupLoad.getDrawable();
        drawable.start();
        prompt.setCancelable(cancelable);
        prompt.show();
        if(prompt.getWindow()!=null){
            // The custom view is set on the window after show, replacing the dialog's default
            // content.
            prompt.getWindow().setContentView(view);
        }
        // Stops the frame animation on every dismissal, including a cancel when cancelable is true.
        prompt.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                drawable.stop();
            }
        });
    }

    public void hideLoading(){
        // Dismisses only the latest dialog and keeps the reference; dismissing a dialog that is no
        // longer showing does nothing.
        if(prompt!=null){
            prompt.dismiss();
        }
    }

    /**
     * 提示警告Dialog
     */
    public void showWarming(String msg){
        WeJoinWarm weJoinWarm = new WeJoinWarm(this);
        // Not cancelable, so back and outside touches do not close it, and confirming does nothing
        // here.
        weJoinWarm.setCancelable(false);
        weJoinWarm.setTitle("温馨提示");
        weJoinWarm.setContent(msg);
        weJoinWarm.show();
    }

    /**
     * 提示警告Dialog
     */
    public void showFinish(String msg){
        WeJoinWarm weJoinWarm = new WeJoinWarm(this);
        weJoinWarm.setCancelable(false);
        weJoinWarm.setTitle("温馨提示");
        weJoinWarm.setContent(msg);
        // Same dialog as showWarming, plus a confirm listener that finishes this activity.
        weJoinWarm.setOnWeJoinWarmConfirmListener(new WeJoinWarm.WeJoinWarmConfirmListener() {
            @Override
            public void onWarmConfirm() {
                finish();
            }
        });
        weJoinWarm.show();
    }

    /**
     * 实名认证
     */
    public void showAuthentication(){
        WeJoinWarm weJoinWarm = new WeJoinWarm(this);
        weJoinWarm.setContent("您需进行实名认证才能完成此操作");
        // Cancelable, unlike both warnings; confirming sets the shared intent's class to
        // ActivityAuthentication and starts it.
        weJoinWarm.setCancelable(true);
        weJoinWarm.setOnWeJoinWarmConfirmListener(new WeJoinWarm.WeJoinWarmConfirmListener() {
            @Override
            public void onWarmConfirm() {
                intent.setClass(ActivityBase.this,ActivityAuthentication.class);
                startActivity(intent);
            }
        });
        weJoinWarm.show();
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 触摸屏幕屏蔽键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on each ACTION_DOWN before any view sees it: the keyboard hides when the touch
        // misses the focused EditText, and a down that AppUtils.isFastDoubleClick flags is
        // consumed so no view gets it. Other actions pass through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                // isShouldHideKeyboard is false for a null view, so v is non-null here.
                hideKeyboard(v.getWindowToken());
            }
            if(AppUtils.isFastDoubleClick()){
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // A touch counts as inside only strictly between both edges. Example: field at left
            // 100, top 200, size 300 by 80; a tap at (150, 250) is inside and keeps the keyboard,
            // one at (150, 290) is below 280 and hides it.
            return (!(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom));
        }
        return false;
    }

    /**
     * 被退通知跳转
     */
    public void onInfoExpired(){
        // The toast comes first, then the account is cleared and log-in opened.
        onShowToast(R.string.app_account_expired);
        onClearAccountInfo();
    }

    /**
     * 清除登录信息 - 并跳转到登陆
     */
    public void onClearAccountInfo() {
        SharedPreferences.Editor editor = AccountInfo.edit();
        // clear removes every AccountInfo key, coordinates included, not just the token; isExpired
        // true goes to ActivityLogin.
        editor.clear().apply();
        Intent intent = new Intent(this,ActivityLogin.class);
        intent.putExtra("isExpired",true);
        startActivity(intent);
    }

    /** 6.0以上
     * 布局延伸到状态栏，状态栏使用深色文字
     */
    public void onFitStatusText() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // LAYOUT_FULLSCREEN draws content under the status bar and LIGHT_STATUS_BAR darkens
            // its icons; below API 23 nothing is set, and the call replaces any flags set before.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
        }
    }

    /**
     * 照片
     */
    public Bundle getRealPathFromURI(Uri contentUri) {
        Bundle bundle = new Bundle();
        String result;
        String orientation;
        // Returns an empty Bundle when the query gives no cursor, no row or no data column.
        // Otherwise photo_path and orientation (null without its column) come from the first row.
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor != null) {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (cursor.moveToFirst() && idx != -1) {
                result = cursor.getString(idx);
                int orientationIdx = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                orientation = orientationIdx == -1 ? null : cursor.getString(orientationIdx);
                bundle.putString("photo_path",result);
                bundle.putString("orientation",orientation);
            }
            cursor.close();
        }
        return bundle;
    }

    @Override
    protected void onDestroy() {
        // After this, the loading methods skip the overlay animation and hideLoading does nothing.
        super.onDestroy();
        drawable = null;
        prompt = null;
    }
}
