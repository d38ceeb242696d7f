/*
 * Shows the usage-terms screen as a full-screen page that slides up. From it the user can open the
 * registration terms in ActivityWebPage, and the choice is recorded under the "agree_item" key of
 * the inherited AppAssets preferences. Agreeing stores true and closes only this page with a
 * slide-down animation. Disagreeing stores false and asks ExitApp to shut down the activities it
 * tracks. The back key is held back here, so the two buttons are the intended way out.
 */
package com.app.android.mingcol.wejoin.party;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.wejoin.R;

/**
 * 程序使用协议页
 */
public class ActivityProtocol extends ActivityBase {

    /**
     * OnCreate 加载各类对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 调用父类方法
        super.onCreate(savedInstanceState);

        // 去除标题栏，必须放在setContentView方法前
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 设置布局界面
        setContentView(R.layout.activity_protocol);

        // 使状态栏与界面内容重叠，并设置透明状态栏
        setFitsSystemWindows(false);
        // The translucent status and navigation flags exist only from KitKat on, so older devices
        // keep their normal opaque bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // 设置跳转动画
        overridePendingTransition(R.anim.animation_bottom_up, R.anim.animation_nothing);

        // 使Activity受到统一管理
        ExitApp.getInstance().onAddActivity(this);

        // 初始化视图绑定
        ButterKnife.bind(this);
    }

    /**
     * 点击账户服务条款
     */
    public void protocolItem(View view) {
        Intent intent = new Intent(this, ActivityWebPage.class);
        // The address is the host returned by Manipulate.getHost for the given base, followed by
        // the registration terms path. ActivityWebPage reads it back under WEB_URL and shows
        // WEB_TITLE as its heading.
        intent.putExtra("WEB_URL", Manipulate.getHost("https://www.service-host.example") + "/apis/info_term/register");
        intent.putExtra("WEB_TITLE", getResources().getString(R.string.sign_up_item));
        startActivity(intent);
    }

    /**
     * 点击同意协议并进入应用按钮
     */
    public void protocolAgree(View view) {
        SharedPreferences.Editor editor = AppAssets.edit();
        editor.putBoolean("agree_item", true);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so finish is not held up by the write.
        editor.apply();
        finish();
    }

    /**
     * 点击不同意协议
     */
    public void protocolDisagree(View view) {
        SharedPreferences.Editor editor = AppAssets.edit();
        editor.putBoolean("agree_item", false);
        editor.apply();
        ExitApp.getInstance().Exit();
    }

    /**
     * 重写finish方法，添加自定义退出动画
     */
    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after super.finish so it replaces the default transition
        // for this close; this also covers the finish in protocolAgree.
        overridePendingTransition(R.anim.animation_nothing, R.anim.animation_top_down);
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For a back key-down this returns false without calling super.onKeyDown, so the base
        // class never handles the press and the page stays open.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * OnDestroy销毁各类对象
     */
    @Override
    protected void onDestroy() {
        // 调用父类方法
        super.onDestroy();

        // 对列表中Activity进行移除
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
