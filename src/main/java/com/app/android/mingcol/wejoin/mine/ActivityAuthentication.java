/*
 * Shows whether the user has passed real-name verification and lets an unverified user submit a
 * name and ID number. After the views are bound, `onInitView` reads stored account values and
 * shows one of two panels: the verified panel with the stored name and ID code, or the entry form.
 * Submitting checks both fields, shows a blocking loader and sends the request through a
 * `NetworkRequest` that is created on first use and calls back into this activity. On success it
 * posts an info-update event and closes; `onFinished` hides the loader.
 */
package com.app.android.mingcol.wejoin.mine;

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
import com.app.android.mingcol.wejoin.ActivityChange;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyElasticScrollView;
import com.app.android.mingcol.widget.edittext.MyEditText;
import com.tencent.stat.StatService;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名认证
 */
public class ActivityAuthentication extends ActivityBase implements
        NetworkRequest.NetworkRequestCallBack {

    /**
     * 真实姓名
     */
    @BindView(R.id.authenticationName)
    MyEditText authenticationName;
    /**
     * 证件号码
     */
    @BindView(R.id.authenticationCode)
    MyEditText authenticationCode;
    /**
     * 实名认证 - 名字
     */
    @BindView(R.id.authenticationReal)
    TextView authenticationReal;
    /**
     * 实名认证 - 证件号
     */
    @BindView(R.id.authenticationIDCode)
    TextView authenticationIDCode;
    /**
     * 未经过认证
     */
    @BindView(R.id.authenticationNot)
    MyElasticScrollView authenticationNot;
    /**
     * 经过认证
     */
    @BindView(R.id.authenticationYes)
    LinearLayout authenticationYes;

    private NetworkRequest networkRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        // Binding has to happen before `onInitView`, because that method reads the bound view
        // fields and they stay null until this call.
        ButterKnife.bind(this);
        onInitView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void onInitView() {
        // Only the value "1" selects the verified panel. A missing key falls back to "0", so the
        // entry form is shown.
        if (AccountInfo.getString("account_realname", "0").equals("1")) {
            authenticationYes.setVisibility(View.VISIBLE);
            authenticationNot.setVisibility(View.GONE);
            authenticationReal.setText(AccountInfo.getString("account_name", ""));
            authenticationIDCode.setText(AccountInfo.getString("account_idcode", ""));
        } else {
            authenticationNot.setVisibility(View.VISIBLE);
            authenticationYes.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the `intent` field inherited from the base class, so any extras already put on it
     * travel along to `ActivityChange`.
     */
    public void onAuthenticationAlter(View view) {
        intent.setClass(this, ActivityChange.class);
        startActivity(intent);
    }

    /**
     * The name is checked before the ID code, so only the first empty field is reported. The
     * request is sent only when both are non-empty.
     */
    public void onAuthenticationFinish(View view) {
        if (TextUtils.isEmpty(authenticationName.getTextEnter())) {
            onShowSnackBar(true, R.string.authentication_real_name_enter);
        } else if (TextUtils.isEmpty(authenticationCode.getTextEnter())) {
            onShowSnackBar(true, R.string.authentication_id_code_enter);
        } else {
            showLoading("正在提交认证", false);
            // `SignUtil` supplies the base parameter map, and this method adds the action, token
            // and both entered values to it.
            Map<String, Object> params = SignUtil.getRequestParams();
            params.put("action", "realname");
            params.put("token", getToken());
            params.put("name", authenticationName.getTextEnter());
            params.put("idcode", authenticationCode.getTextEnter());
            // Created on the first submit and reused afterwards. Each later tap adds fresh
            // parameters and sends again on the same object.
            if (networkRequest == null) networkRequest = new NetworkRequest(this, this);
            networkRequest.addReqParams(params);
            networkRequest.request();
        }
    }

    @Override
    public void onSuccess(String data) {
        onShowToast(R.string.authentication_success);
        // Posts the action string on the default EventBus so that any subscriber listening for it
        // can react before this screen finishes.
        EventBus.getDefault().post("com.app.we.join.action.ACTION_INFO_UPDATE");
        finish();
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
        onShowToast(R.string.forget_failure);
    }

    @Override
    public void onFinished() {
        // Closes the loader opened by `showLoading` in `onAuthenticationFinish`.
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is handled only on key-down, by finishing at once. Key-up and every other
                // key go to the superclass.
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
        // The request is destroyed and the field then cleared, so nothing can reach the old
        // request once the activity is gone.
        if (networkRequest != null) networkRequest.destroy();
        networkRequest = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
