/*
 * Login screen that signs a user in either by phone and password or through WeChat authorization,
 * and links to the sign-up, password reset and SMS login screens. Both login paths send their
 * request through one lazily created NetworkRequest, and the IS_WX_LOGIN flag, set just before
 * each send, tells onSuccess which response shape to read. The WeChat path has two steps:
 * LoginWeChat sends the auth request, the result comes back as a local broadcast, and weChatLogin
 * posts the returned code to the server. A successful login stores the token, posts an info-update
 * event and closes the screen.
 */
package com.app.android.mingcol.wejoin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.loghandler.utils.ExceptionHandlerUtility;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.widget.edittext.MyEditText;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 登录页面
 */
public class ActivityLogin extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.loginRoot)
    LinearLayout loginRoot;
    @BindView(R.id.phoneWrapper)
    TextInputLayout phoneWrapper;
    @BindView(R.id.passwordWrapper)
    TextInputLayout passwordWrapper;
    @BindView(R.id.loginPhone)
    MyEditText loginPhone;
    @BindView(R.id.loginPassword)
    MyEditText loginPassword;

    /**
     * Handles the WeChat auth result broadcast and reads only intents with the WX_LOGIN action.
     * Only the ERR_OK case goes on to the server, so the loading indicator shown by LoginWeChat
     * stays up until that request finishes; every other case hides it and shows a toast.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("com.app.we.join.action.WX_LOGIN")) {
                // A missing WX_RESP_CODE extra defaults to ERR_USER_CANCEL, so it is reported as a
                // cancelled login instead of failing.
                switch (intent.getIntExtra("WX_RESP_CODE", BaseResp.ErrCode.ERR_USER_CANCEL)) {
                    case BaseResp.ErrCode.ERR_USER_CANCEL:  //微信登录取消
                        hideLoading();
                        Toast.makeText(getApplicationContext(), "微信登录取消", Toast.LENGTH_SHORT).show();
                        break;
                    case -1:  //用户取消授权
                        hideLoading();
                        Toast.makeText(getApplicationContext(), "用户微信取消授权", Toast.LENGTH_SHORT).show();
                        break;
                    case BaseResp.ErrCode.ERR_OK:   //用户同意授权登录
                        // Passes the auth code on to weChatLogin; a missing code extra arrives as
                        // null.
                        weChatLogin(intent.getStringExtra("WX_LOGIN_CODE"));
                        break;
                    default:  //发送失败等其他错误
                        hideLoading();
                        Toast.makeText(getApplicationContext(), "微信登录失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * Created on the first request, shared by both login paths, and destroyed and cleared in
     * onDestroy.
     */
    private NetworkRequest networkRequest;
    /**
     * True while the pending request is a WeChat login; onSuccess reads it to choose between the
     * new-user fields and a plain token.
     */
    private boolean IS_WX_LOGIN;
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ExitApp.getInstance().onAddActivity(this);
        ButterKnife.bind(this);
        Manipulate.setColor(this);
        onFitStatusText();
        onInitView();
    }

    /**
     * @describe 初始化控件
     */
    private void onInitView() {
        //手机与密码
        phoneWrapper.setHint(getResources().getString(R.string.login_phone_enter));
        passwordWrapper.setHint(getResources().getString(R.string.login_password_enter));
        //注册微信登录广播（仅本应用内）
        IntentFilter loginFilter = new IntentFilter("com.app.we.join.action.WX_LOGIN");
        // Registered through the local manager, so only broadcasts sent inside this process reach
        // loginReceiver; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, loginFilter);
        //初始化微信登录
        iwxapi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * @param view 点击身的的控件
     */
    public void onRootFocus(View view) {
        // Clears focus from both fields. The view argument is unused, which is why the other
        // handlers can pass loginPhone.
        loginPhone.clearFocus();
        loginPassword.clearFocus();
    }

    /**
     * @describe 注册监听
     */
    public void onLoginRegister(View view) {
        onRootFocus(loginPhone);
        // intent is an inherited field reused for every navigation here; IS_SIGN_UP true opens the
        // verification screen for sign-up, while onLoginForget sets it false for password reset.
        intent.setClass(this, ActivityVerification.class);
        intent.putExtra("IS_SIGN_UP", true);
        startActivity(intent);
    }

    /**
     * @describe 密码遗忘监听
     */
    public void onLoginForget(View view) {
        onRootFocus(loginPhone);
        intent.setClass(this, ActivityVerification.class);
        intent.putExtra("IS_SIGN_UP", false);
        startActivity(intent);
    }

    /**
     * @describe 短信登录
     */
    public void onLoginMessage(View view) {
        onRootFocus(loginPhone);
        intent.setClass(this, ActivityMLogin.class);
        startActivity(intent);
    }

    /**
     * @describe 登录检测
     */
    public void onLoginCheck(View view) {
        // The phone is checked before the password, so only the first empty field is reported, and
        // no request is sent until both are filled.
        if (TextUtils.isEmpty(loginPhone.getTextEnter())) {
            onShowSnackBar(true, R.string.login_phone_enter);
        } else if (TextUtils.isEmpty(loginPassword.getTextEnter())) {
            onShowSnackBar(true, R.string.login_password_enter);
        } else {
            onLogin();
        }
    }

    /**
     * @describe 微信登录
     */
    public void LoginWeChat(View view) {
        // Without WeChat installed, no request is sent. Otherwise loading is shown and the result
        // arrives later through loginReceiver.
        if (iwxapi.isWXAppInstalled()) {
            showLoading("请稍候", true);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wosunny";
            iwxapi.sendReq(req);
        } else {
            showWarming("您还未安装微信，暂不支持微信登录哦");
        }
    }

    /**
     * @describe 登录
     */
    private void onLogin() {
        showLoading("正在登录，请稍候", true);
        Map params = SignUtil.getRequestParams();
        params.put("action", "login");
        params.put("telephone", loginPhone.getTextEnter());
        // The password goes through Manipulate.Encrypt before it is added, so the typed text is
        // not placed in the parameters as is.
        String password = Manipulate.Encrypt(loginPassword.getTextEnter());
        params.put("password", password);
        // Model and OS release joined by a comma; for example, model M on release 9 gives "M,9".
        params.put("device_code", Build.MODEL + "," + Build.VERSION.RELEASE);
        params.put("version", ExceptionHandlerUtility.getVerName());
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        // Cleared just before sending, so onSuccess reads the token directly instead of the WeChat
        // fields.
        IS_WX_LOGIN = false;
        networkRequest.addReqParams(params);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // WeChat responses carry a newer flag. A new user is sent to ActivityWeChat with the
            // profile fields to finish sign-up, and this screen stays open; an existing user gets
            // a token, as a password login does.
            if (IS_WX_LOGIN) {
                if (json.getBoolean("newer")) {
                    //新用户使用微信，跳转到微信信息编辑界面
                    intent.setClass(this, ActivityWeChat.class);
                    intent.putExtra("UNION_ID", json.getString("unionid"));
                    intent.putExtra("NICK_NAME", json.getString("nickname"));
                    intent.putExtra("GENDER", json.getString("gender"));
                    intent.putExtra("USER_FACE", json.getString("userface"));
                    startActivity(intent);
                } else {
                    //老用户，保存token，刷新用户信息
                    String token = json.getString("token");
                    LoginSuccess(token);
                }
            } else {
                //保存token，刷新用户信息
                String token = json.getString("token");
                LoginSuccess(token);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void LoginSuccess(String token) {
        // AccountInfo is inherited preferences; apply writes the token asynchronously. The posted
        // string event lets other screens reload user info before this screen finishes.
        SharedPreferences.Editor editor = AccountInfo.edit();
        editor.putString("account_token", token);
        editor.apply();
        onShowToast(R.string.login_success);
        EventBus.getDefault().post("com.app.we.join.action.ACTION_INFO_UPDATE");
        finish();
    }

    @Override
    public void onError(String description) {
        showWarming(description);
    }

    @Override
    public void onExpired() {

    }

    @Override
    public void onFailure() {
        onShowSnackBar(true, R.string.login_failure);
    }

    @Override
    public void onFinished() {
        // Hides the loading indicator shown by onLogin or by the WeChat path once the request
        // ends, whatever its outcome.
        hideLoading();
    }

    /**
     * @param code 微信登录
     */
    private void weChatLogin(String code) {
        Map params = SignUtil.getRequestParams();
        params.put("action", "wechat_login");
        params.put("code", code);
        params.put("device_code", Build.MODEL + "," + Build.VERSION.RELEASE);
        params.put("version", ExceptionHandlerUtility.getVerName());
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        // Set true before sending, so onSuccess parses the newer, unionid and profile fields.
        IS_WX_LOGIN = true;
        networkRequest.addReqParams(params);
        networkRequest.request();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press finishes the screen and consumes the event; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the request and drops the reference, then unregisters the receiver registered
        // in onInitView and removes this activity from the ExitApp tracking added in onCreate.
        if (networkRequest != null) {
            networkRequest.destroy();
            networkRequest = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        ExitApp.getInstance().onRemoveActivity(this);
    }

}
