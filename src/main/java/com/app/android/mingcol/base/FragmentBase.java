/*
 * Base fragment that inflates the same activity_base frame as ActivityBase and returns it from
 * onCreateView without any content of its own; a subclass adds its view to BaseContainer with
 * setContent. onCreateView finds the empty-state and loading views and then calls
 * onSetContentView, which opens the same AccountInfo and AppAssets files through the application
 * context and builds the image options. Those fields are therefore set only once the view exists.
 * Helpers that check getActivity() do nothing while detached, while the toast and account clearing
 * work without an activity.
 */
package com.app.android.mingcol.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.wejoin.ActivityLogin;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.alert.WeJoinWarm;
import com.app.android.mingcol.widget.snackbar.MyTopSnackBar;
import com.app.android.mingcol.widget.snackbar.Prompt;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public abstract class FragmentBase extends Fragment {

    // 控件
    public Intent intent = new Intent();
    public RequestOptions reqOption;
    public ImageOptions FitXY;
    /**
     * Private here, unlike ActivityBase, so subclasses reach the loading dialog only through
     * showLoading and hideLoading.
     */
    private AlertDialog prompt;
    public SharedPreferences AccountInfo,AppAssets;
    // 自动引入
    LinearLayout BaseNone;
    ImageView BaseNoneIcon;
    FrameLayout BaseContainer;
    LinearLayout BaseLoading;
    ImageView BaseLoadingIcon;
    private AnimationDrawable drawable;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 根布局
        View rootView = inflater.inflate(R.layout.activity_base, container, false);
        // 控件ID获取
        BaseContainer = rootView.findViewById(R.id.BaseContainer);
        // 提示组件
        BaseNone = rootView.findViewById(R.id.BaseNone);
        BaseNoneIcon = rootView.findViewById(R.id.BaseNoneIcon);
        // 等待组件
        BaseLoading = rootView.findViewById(R.id.BaseLoading);
        BaseLoadingIcon = rootView.findViewById(R.id.BaseLoadingIcon);
        // Kept for onShowLoading and onHideLoading; onSetContentView runs after these lookups and
        // is protected, so an override must call super to keep the preferences and image options.
        drawable = (AnimationDrawable)BaseLoadingIcon.getDrawable();
        // 初始化数据
        onSetContentView();
        // BaseContainer is set only here, so setContent called before onCreateView throws a
        // NullPointerException.
        return rootView;
    }

    /**
     * 初始化数据
     */
    protected void onSetContentView(){
        // x.app() supplies the application context, so these load even while getActivity() is
        // null; they are the same files ActivityBase opens.
        AccountInfo = x.app().getSharedPreferences("AccountInfo",Context.MODE_PRIVATE);
        AppAssets = x.app().getSharedPreferences("AppAssets",Context.MODE_PRIVATE);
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
     * 设置Fragment布局
     */
    public void setContent(View child){
        // Index 0 puts the view first among BaseContainer's children; calling this twice keeps
        // both views.
        BaseContainer.addView(child,0);
    }

    public void onShowNone(){
        // Bound to the application context, so the load does not follow the fragment's lifecycle.
        Glide.with(x.app())
                .setDefaultRequestOptions(reqOption.fitCenter())
                .load(R.drawable.icon_none)
                .into(BaseNoneIcon);
        BaseNone.setVisibility(View.VISIBLE);
    }

    public void onHideNone(){
        BaseNone.setVisibility(View.GONE);
    }

    /**
     * Unlike ActivityBase, no overload sets the loading text; the fragment keeps no reference to
     * that view.
     */
    public void onShowLoading(){
        if(drawable!=null){
            drawable.start();
        }
        BaseLoading.setVisibility(View.VISIBLE);
    }

    public void onHideLoading(){
        if(drawable!=null){
            drawable.stop();
        }
        BaseLoading.setVisibility(View.GONE);
    }

    public boolean isNotLogin(){
        // Reads the same account_token key as ActivityBase, so both agree on login state.
        return TextUtils.isEmpty(AccountInfo.getString("account_token", ""));
    }

    public String getToken() {
        return AccountInfo.getString("account_token", "");
    }

    public double getAccountLat(){
        // Same rule as ActivityBase: a missing key gives the default, and a string
        // Manipulate.isNumeric rejects gives 0.0.
        String account_latitude = AccountInfo.getString("account_latitude","0.0");
        if(account_latitude!=null&&Manipulate.isNumeric(account_latitude)){
            return Double.parseDouble(account_latitude);
        }
        return 0.0;
    }

    public double getAccountLng(){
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

    public double getCurrentLng(){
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
        if(getActivity()!=null){
            // getResources throws while detached, so it is called only inside this check.
            MyTopSnackBar.make(getActivity().findViewById(android.R.id.content).getRootView(),getResources().getString(msg), -1, 0)
                    .setPromptThemBackground(isPrompt? Prompt.WARNING:Prompt.SUCCESS)
                    .show();
        }
    }

    /**
     * Toast - 提示
     */
    public void onShowToast(@StringRes int msg) {
        // The application context lets this work while detached, which onInfoExpired relies on.
        Toast.makeText(x.app(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出 - 屏幕加载
     */
    public void showLoading(String msg, boolean cancelable) {
        // Does nothing when detached. Each call replaces prompt, so one still shown is dismissed
        // first; hideLoading dismisses the latest dialog.
        if(getActivity()!=null){
            // 自定义弹出
            msg = msg + "....";
            hideLoading();
            prompt = new AlertDialog.Builder(getActivity(),R.style.DarkDialog).create();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_loading, new LinearLayout(getActivity()),false);
            ImageView popupLoad = view.findViewById(R.id.strainLoad);
            TextView popupText = view.findViewById(R.id.strainText);
            popupText.setText(msg);
            // The popup's own animation, separate from the drawable field; the dismiss listener
            // stops it however the dialog closes.
            final AnimationDrawable drawable = (AnimationDrawable)popupLoad.getDrawable();
            drawable.start();
            prompt.setCancelable(cancelable);
            prompt.show();
            if(prompt.getWindow()!=null){
                prompt.getWindow().setContentView(view);
            }
            prompt.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    drawable.stop();
                }
            });
        }
    }

    public void hideLoading(){
        // Not guarded by getActivity(); it dismisses whatever dialog showLoading last created,
        // even after detach.
        if(prompt!=null){
            prompt.dismiss();
        }
    }

    /**
     * 提示警告Dialog
     */
    public void showWarming(String msg){
        // Nothing is shown while detached; the dialog is not cancelable.
        if(getActivity()!=null){
            WeJoinWarm weJoinWarm = new WeJoinWarm(getActivity());
            weJoinWarm.setCancelable(false);
            weJoinWarm.setTitle("温馨提示");
            weJoinWarm.setContent(msg);
            weJoinWarm.show();
        }
    }

    /**
     * 被退通知跳转
     */
    public void onInfoExpired(){
        // The toast comes first, so the message appears before onClearAccountInfo opens log-in.
        onShowToast(R.string.app_account_expired);
        onClearAccountInfo();
    }
    /**
     * 清除登录信息 - 并跳转到登陆
     */
    public void onClearAccountInfo() {
        // Clears every key in the shared AccountInfo file, which ActivityBase also reads, so all
        // screens see the logout. Log-in opens only while the fragment is attached to an activity.
        SharedPreferences.Editor editor = AccountInfo.edit();
        editor.clear().apply();
        if(getActivity()!=null){
            Intent intent = new Intent(getActivity(),ActivityLogin.class);
            intent.putExtra("isExpired",true);
            startActivity(intent);
        }
    }

}
