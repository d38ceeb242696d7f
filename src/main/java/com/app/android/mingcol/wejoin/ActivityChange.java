/*
 * Screen that either changes an existing password or sets a first one, depending on a stored
 * account flag read at start. initiate reads the flag and adapts the title and the old-password
 * row. onChangeCheck validates the inputs in a fixed order and, when all checks pass, sends one
 * signed request through a NetworkRequest that it creates on first use. The result comes back
 * through the callback methods, which show messages, hide the loading dialog and close the screen.
 * onDestroy releases the request object.
 */
package com.app.android.mingcol.wejoin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.widget.edittext.MyEditText;
import com.tencent.stat.StatService;

import java.util.Map;

public class ActivityChange extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {
    @BindView(R.id.changePre)
    MyEditText changePre;
    @BindView(R.id.changeNew)
    MyEditText changeNew;
    @BindView(R.id.changeEnsure)
    MyEditText changeEnsure;
    @BindView(R.id.changeTitle)
    TextView changeTitle;
    /**
     * Row holding the old-password input; it is hidden when the account has no password, because
     * setting a first password needs no old one.
     */
    @BindView(R.id.preCan)
    LinearLayout preCan;
    private NetworkRequest networkRequest;
    /**
     * Read once in initiate; it picks the title, whether the old password is required and sent,
     * the action name and how success is handled.
     */
    private boolean hasPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change);
        ExitApp.getInstance().onAddActivity(this);
        // Binding must follow setContentView because views are looked up in the inflated layout,
        // and initiate must follow binding because it uses those views.
        ButterKnife.bind(this);
        Manipulate.setColor(this);
        onFitStatusText();
        initiate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "修改密码页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "修改密码页面");
    }

    private void initiate() {
        hasPassword = AccountInfo.getBoolean("account_has_has_password", false);
        changeTitle.setText(hasPassword ? "更换密码" : "设置密码");
        preCan.setVisibility(!hasPassword ? View.GONE : View.VISIBLE);
    }

    /**
     * 确认更改
     *
     * @param view 视图层
     */
    @SuppressWarnings("unused")
    public void onChangeCheck(View view) {
        // Checks run top to bottom and stop at the first failure, showing one message; e.g. a new
        // password that fails judgePassword never reaches the match check.
        if (hasPassword &&
                TextUtils.isEmpty(changePre.getTextEnter())) {
            onShowSnackBar(true, R.string.change_pre_enter);
        } else if (TextUtils.isEmpty(changeNew.getTextEnter())) {
            onShowSnackBar(true, R.string.forget_new_pwd);
        } else if (!Manipulate.judgePassword(changeNew.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_pwd_enter_hint);
        } else if (TextUtils.isEmpty(changeEnsure.getTextEnter())) {
            onShowSnackBar(true, R.string.forget_ensure);
        } else if (!TextUtils.equals(changeNew.getTextEnter(), changeEnsure.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_ensure_differ);
        } else {
            showLoading(hasPassword ? "正在为您修改密码" : "正在为您设置密码", false);
            // The base signed parameter map is extended with the action and token, and every
            // password field is passed through Manipulate.Encrypt rather than sent as typed.
            Map<String, Object> params = SignUtil.getRequestParams();
            params.put("action", hasPassword ? "alter_password" : "set_password");
            params.put("token", getToken());
            if (hasPassword) {
                params.put("old_password", Manipulate.Encrypt(changePre.getTextEnter()));
            }
            params.put("confirm_password", Manipulate.Encrypt(changeEnsure.getTextEnter()));
            params.put("password", Manipulate.Encrypt(changeNew.getTextEnter()));
            // Created on the first submit and reused for later attempts; onDestroy destroys it.
            if (networkRequest == null) {
                networkRequest = new NetworkRequest(this, this);
            }
            networkRequest.addReqParams(params);
            networkRequest.request();
        }
    }

    @Override
    public void onSuccess(String response) {
        // After a password change, the stored account info is cleared before closing; after a
        // first password is set, the screen just closes.
        if (hasPassword) {
            onShowToast(R.string.change_success);
            onClearAccountInfo();
            finish();
        } else {
            onShowToast(R.string.change_alter_success);
            finish();
        }
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String response) {
        showWarming(response);
    }

    @Override
    public void onFailure() {
        onShowToast(R.string.forget_failure);
    }

    @Override
    public void onFinished() {
        // Pairs with the showLoading call made before each request.
        hideLoading();
    }

    /**
     * 按钮点击
     *
     * @param keyCode   案件码
     * @param keyEvent  案件事件
     * @return          是否处理事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // A back key-down closes this screen directly and reports the event as handled.
        if((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)){
            finish();
            return true;
        }else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkRequest != null) networkRequest.destroy();
        networkRequest = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }

}
