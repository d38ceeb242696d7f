/*
 * Links a WeChat sign-in, identified by the UNION_ID extra, to a phone account. weChatGain
 * requests an SMS code and weChatSubmit sends a bind request. Both share one lazily created
 * NetworkRequest, and reqIndex records which request is pending so onSuccess can tell the
 * responses apart. If the bind response asks for a password, the password rows are shown and the
 * next submit becomes a registration carrying the WeChat profile extras. Either path ends in
 * LoginSuccess, which stores the token, closes the login screen, broadcasts an info update and
 * finishes.
 */
package com.app.android.mingcol.wejoin;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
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

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class ActivityWeChat extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {
    @BindView(R.id.weChatPhone)MyEditText weChatPhone;
    @BindView(R.id.weChatCode)MyEditText weChatCode;
    @BindView(R.id.weChatPwd)MyEditText weChatPwd;
    @BindView(R.id.weChatPwdAgain) MyEditText weChatPwdAgain;

    @BindView(R.id.weChatNew) LinearLayout weChatNew;
    @BindView(R.id.weChatAgain) LinearLayout weChatAgain;

    @BindView(R.id.weChatGain) TextView weChatGain;

    private NetworkRequest networkRequest;

    /**
     * Resend countdown on the gain button; it is created on the first successful code request and
     * cancelled in onDestroy.
     */
    private TimeCounter counter;

    private Animation viewEnter;

    /**
     * Marks which request is in flight: 1 for code, 2 for bind, 3 for register. It is set just
     * before each request and read in onSuccess, and a second tap before a reply overwrites it.
     */
    private int reqIndex;

    /**
     * Code returned by the code request. Submit rejects any typed code that differs from it, so
     * until a code arrives every submit fails that check.
     */
    private String verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat);
        ExitApp.getInstance().onAddActivity(ActivityWeChat.this);
        ButterKnife.bind(ActivityWeChat.this);
        Manipulate.setColor(ActivityWeChat.this);
        onFitStatusText();

        initiate();
    }

    private void initiate() {
        // Loaded once and reused for both password rows when they are revealed.
        viewEnter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_view_enter);
    }

    public void weChatGain(View view) {
        // Only emptiness is checked here, unlike the 11-digit rule on the verification screen.
        if (TextUtils.isEmpty(weChatPhone.getTextEnter())) {
            onShowSnackBar(true, R.string.login_phone_enter);
        } else {
            if (networkRequest == null){
                networkRequest = new NetworkRequest(ActivityWeChat.this, ActivityWeChat.this);
            }
            Map<String, Object> params = SignUtil.getRequestParams();
            params.put("action", "sms_code");
            params.put("telephone", weChatPhone.getTextEnter());
            reqIndex = 1;
            showLoading("正在获取手机验证码", true);
            networkRequest.addReqParams(params);
            networkRequest.request();
        }
    }

    /**
     * Checks stop at the first failure. Phone and code are always required, and the code must
     * equal verifyCode. The four password checks apply only while weChatNew is visible: password
     * present, accepted by judgePassword, confirmation present, and confirmation equal.
     */
    public void weChatSubmit(View view) {
        if (TextUtils.isEmpty(weChatPhone.getTextEnter())) {
            onShowSnackBar(true, R.string.login_phone_enter);
        } else if (TextUtils.isEmpty(weChatCode.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_code_enter);
        } else if (!TextUtils.equals(verifyCode, weChatCode.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_code_error);
        } else if (weChatNew.getVisibility() == View.VISIBLE && TextUtils.isEmpty(weChatPwd.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_pwd_enter);
        } else if (weChatNew.getVisibility() == View.VISIBLE && !Manipulate.judgePassword(weChatPwd.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_pwd_enter_hint);
        } else if (weChatNew.getVisibility() == View.VISIBLE && TextUtils.isEmpty(weChatPwdAgain.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_ensure_enter);
        } else if (weChatNew.getVisibility() == View.VISIBLE && !TextUtils.equals(weChatPwd.getTextEnter(), weChatPwdAgain.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_ensure_differ);
        } else {
            if (networkRequest == null) {
                networkRequest = new NetworkRequest(ActivityWeChat.this, ActivityWeChat.this);
            }
            Map<String, Object> params = SignUtil.getRequestParams();
            // Bind parameters are always set first. In password mode the action key is overwritten
            // with the registration action and extra fields are added, so both requests share the
            // phone, code, device and version.
            params.put("action", "wechat_bind");
            params.put("unionid", getIntent().getStringExtra("UNION_ID"));
            params.put("telephone", weChatPhone.getTextEnter());
            params.put("code", weChatCode.getTextEnter());
            // Model and Android release joined by a comma; for example, model X1 on release 9
            // gives X1,9.
            params.put("device_code", Build.MODEL + "," + Build.VERSION.RELEASE);
            params.put("version", ExceptionHandlerUtility.getVerName());
            if (weChatNew.getVisibility() == View.VISIBLE) {
                reqIndex = 3;
                params.put("action", "wechat_register");
                // Both passwords go through Manipulate.Encrypt before sending.
                params.put("password", Manipulate.Encrypt(weChatPwd.getTextEnter()));
                params.put("confirm_password", Manipulate.Encrypt(weChatPwdAgain.getTextEnter()));
                params.put("nickname", getIntent().getStringExtra("NICK_NAME"));
                params.put("gender", getIntent().getStringExtra("GENDER"));
                params.put("userface", getIntent().getStringExtra("USER_FACE"));
            } else {
                reqIndex = 2;
            }
            showLoading("正在完成绑定，请稍候",true);
            networkRequest.addReqParams(params);
            networkRequest.request();
        }
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Dispatches on reqIndex because the same callback serves all three requests.
            switch (reqIndex) {
                case 1:
                    verifyCode = new JSONObject(response).getString("code");
                    onShowToast(R.string.sign_up_obtain_success);
                    if (counter == null) {
                        // Sixty seconds, ticking once a second; the same timer is restarted on
                        // later successful code requests.
                        counter = new TimeCounter(60 * 1000, 1000, weChatGain);
                    }
                    counter.start();
                    break;
                case 2:
                    // weChat is New
                    if (object.getBoolean("password")) {
                        weChatNew.setVisibility(View.VISIBLE);
                        weChatNew.startAnimation(viewEnter);
                        weChatAgain.setVisibility(View.VISIBLE);
                        weChatAgain.startAnimation(viewEnter);
                        showWarming("检测到您是第一次登录，请设置您的登录密码");
                    } else {
                        LoginSuccess(object.getString("token"));
                    }
                    break;
                case 3:
                    LoginSuccess(object.getString("token"));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String msg) {
        showWarming(msg);
    }

    @Override
    public void onExpired() { }

    @Override
    public void onFailure() {
        onShowToast(R.string.forget_failure);
    }

    @Override
    public void onFinished() {
        hideLoading();
    }

    /**
     * Saves the token in the AccountInfo preferences through apply, which writes asynchronously.
     * It then closes the login activity through ExitApp by class name, posts the info-update
     * string on the default EventBus, and finishes.
     */
    private void LoginSuccess(String token) {
        Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();
        SharedPreferences.Editor edit = AccountInfo.edit();
        edit.putString("account_token", token);
        edit.apply();
        ExitApp.getInstance().onFinishActivity("com.app.android.mingcol.wejoin.ActivityLogin");
        EventBus.getDefault().post("com.app.we.join.action.ACTION_INFO_UPDATE");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != networkRequest) {
            networkRequest.destroy();
            networkRequest = null;
        }
        // Cancelling stops ticks that would otherwise keep updating the button after the screen is
        // gone.
        if (counter != null) {
            counter.cancel();
            counter = null;
        }
        ExitApp.getInstance().onRemoveActivity(ActivityWeChat.this);
    }

    /**
     * Being static, it holds no reference to the activity, only the button. Both colors are read
     * once using the application context from x.app().
     */
    private static class TimeCounter extends CountDownTimer {
        private TextView timeCounter;
        private int colorPrimary, colorText;
        TimeCounter(long millisInFuture, long countDownInterval, TextView v) {
            super(millisInFuture, countDownInterval);
            this.timeCounter = v;
            colorText = ContextCompat.getColor(x.app(), R.color.colorText);
            colorPrimary = ContextCompat.getColor(x.app(), R.color.colorPrimary);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, so 42500 ms remaining shows 42, and disables the button
            // while counting.
            timeCounter.setText(Manipulate.onDealString((millisUntilFinished / 1000) + " 秒", "后可重发"));
            timeCounter.setClickable(false);
            timeCounter.setTextColor(colorText);
        }

        @Override
        public void onFinish() {
            // Once the countdown ends, the button is clickable again, so weChatGain can send
            // another code request.
            timeCounter.setText(null);
            timeCounter.setClickable(true);
            timeCounter.setTextColor(colorPrimary);
        }
    }
}
