package com.app.android.mingcol.wejoin.mine;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.network.VersionUpdater;
import com.app.android.mingcol.wejoin.ActivityChange;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.novel.address.ActivityAddressMap;
import com.app.android.mingcol.wejoin.part.feedback.ActivityFeedback;
import com.app.android.mingcol.widget.alert.WeJoinAlert;
import com.tencent.stat.StatService;

import org.greenrobot.eventbus.EventBus;

public class ActivitySetting extends ActivityBase {

    @BindView(R.id.settingVersion) TextView settingVersion;
    @BindView(R.id.settingFeedback) LinearLayout settingFeedback;
    @BindView(R.id.settingExit) TextView settingExit;
    @BindView(R.id.settingCopyright) TextView settingCopyright;
    @BindView(R.id.settingVerify) LinearLayout settingVerify;
    @BindView(R.id.settingAlter) LinearLayout settingAlter;
    @BindView(R.id.settingSet) LinearLayout settingSet;
    @BindView(R.id.settingSetAddress) LinearLayout settingSetAddress;


    private VersionUpdater updater;
    private WeJoinAlert alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Paired with onRemoveActivity in onDestroy, so the ExitApp registry holds this activity
        // only while it exists.
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        // Binding must come before onInitView, because that method writes to the bound TextViews,
        // which are null until bind runs.
        ButterKnife.bind(this);
        onInitView();
    }




    private void onInitView() {
        // The YEAR placeholder is replaced at runtime with the result of Manipulate.getThisYear(),
        // so the end of the range is not fixed in the string.
        String str = "Copyright © 2012-YEAR 示例公司 版权所有"
                .replace("YEAR",Manipulate.getThisYear());
        settingCopyright.setText(str);
        try {
            // Reads this app's own versionName and prefixes it with "v ", so versionName "2.1"
            // shows as "v 2.1"; if the lookup throws, the label keeps its layout text.
            str = "v " + getPackageManager().getPackageInfo(getPackageName(),0).versionName;
            settingVersion.setText(str);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page name as the trackEndPage call in onPause, so the two calls pair up.
        StatService.trackBeginPage(this, "设置页面");
        // Visibility is recomputed on every resume, not only once in onCreate, so it follows login
        // or password changes made while this screen was in the background.
        setView();
    }


    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "设置页面");
    }

    private void setView() {
        boolean isNotLogin = isNotLogin();
        // A missing key falls back to false, so the account is treated as having no password.
        boolean hasPsw = AccountInfo.getBoolean("account_has_has_password",false);

        // The exit, feedback and address entries appear only for a logged-in user.
        settingExit.setVisibility(isNotLogin? View.GONE:View.VISIBLE);
        settingFeedback.setVisibility(isNotLogin? View.GONE:View.VISIBLE);
        settingSetAddress.setVisibility(isNotLogin? View.GONE:View.VISIBLE);



        // With a login, exactly one of settingAlter and settingSet is visible. For example, a
        // login with hasPsw false hides settingAlter and shows settingSet. Without a login, both
        // are hidden.
        settingAlter.setVisibility(isNotLogin||!hasPsw ? View.GONE:View.VISIBLE);
        settingSet.setVisibility(isNotLogin||hasPsw ? View.GONE:View.VISIBLE);
    }


    public void onSettingChange(View view) {
        // Only the target class of the shared intent is changed here, and the intent is then
        // started.
        intent.setClass(this,ActivityChange.class);
        startActivity(intent);
    }

    public void onSettingIdentity(View view) {
        intent.setClass(this,ActivityAuthentication.class);
        startActivity(intent);
    }

    public void onSettingFeedBack(View view) {
        intent.setClass(this,ActivityFeedback.class);
        startActivity(intent);
    }

    public void onSettingHelp(View view) {
        intent.setClass(this,ActivityHelpCenter.class);
        startActivity(intent);
    }

    public void onSettingAddress(View view) {
        intent.setClass(this,ActivityAddressMap.class);
        intent.putExtra("SELECT_LOCATE",true);
        // Passes the inverse of isNoAddress, so the map screen learns whether an address is
        // already on file.
        intent.putExtra("HAS_BOOK_ADDRESS",!isNoAddress());
        startActivity(intent);
    }

    public void onSettingExit(View view) {
        // The dialog and its listener are built once, on the first tap, and reused for later taps.
        if (alert == null) {
            alert = new WeJoinAlert(this);
            alert.setTitle("退出账号");
            alert.setContent(getResources().getString(R.string.app_exit_account));
            alert.setOnWeJoinAlertClickListener(new WeJoinAlert.WeJoinAlertClickListener() {
                @Override
                public void onOptClick(boolean isSuccess) {
                    // Only a confirmed choice logs out. Account info is cleared before setView, so
                    // setView then finds no login and hides the account entries.
                    if (isSuccess) {
                        JPushInterface.deleteAlias(getApplicationContext(), Manipulate.genNonceStr());
                        // Posts a plain action string on the default EventBus for any subscriber
                        // that listens for it.
                        EventBus.getDefault().post("com.app.we.join.action.ACTION_PUSH_UPDATE");
                        onClearAccountInfo();
                        setView();
                    }
                }
            });
        }
        alert.show();
    }

    public void onSettingCheckVersion(View view) {
        // Created lazily with a false flag and reused for later checks; onDestroy drops the
        // reference.
        if (updater == null)
            updater = new VersionUpdater(this, false);
        updater.onVersionCompare();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key-down by finishing at once and returning true, so the default
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updater = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
