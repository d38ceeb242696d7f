/*
 * Finishes sign-up for a phone that was already sent an SMS code. The expected code comes from the
 * launching intent and is replaced whenever a resend succeeds; signUpConfirm checks the entries
 * locally against it before sending the register request. One NetworkRequest serves both the
 * resend and the register call, and gainCode, set before each, tells onSuccess and onFailure which
 * reply arrived. TimeCounter locks the resend label for 60 seconds after launch and after each
 * successful resend.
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
import android.widget.TextView;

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

/**
 * 注册页面
 */
public class ActivitySignUp extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.signUpTitle) TextView signUpTitle;
    @BindView(R.id.signUpCode) MyEditText signUpCode;
    @BindView(R.id.signUpGain) TextView signUpGain;
    @BindView(R.id.signUpPassword) MyEditText signUpPassword;
    @BindView(R.id.signUpEnsure) MyEditText signUpEnsure;
    // 验证码数据
    private String code = ".0x1x2x3x4x5x";
    /**
     * True when the most recent request was a code resend, false when it was register.
     */
    private boolean gainCode;

    private NetworkRequest networkRequest;
    private TimeCounter counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ExitApp.getInstance().onAddActivity(this);
        ButterKnife.bind(this);
        Manipulate.setColor(this);
        onFitStatusText();
        initiate();
    }

    private void initiate() {
        // The VERIFICATION_PHONE extra is also sent as telephone in both requests.
        signUpTitle.setText("验证码已发送至号码"+getIntent().getStringExtra("VERIFICATION_PHONE")+"\n，请注意查收");
        code = getIntent().getStringExtra("VERIFY_CODE");
        // 60,000 ms in total with 1,000 ms ticks: the label counts the seconds down and stays
        // unclickable until onFinish re-enables it.
        counter = new TimeCounter(60000, 1000, signUpGain);
        counter.start();
    }

    /**
     * 获取验证码
     * @param view 获取验证码
     */
    public void signUpGain(View view) {
        showLoading("正在获取验证码", false);
        Map<String, Object> map = SignUtil.getRequestParams();
        map.put("action", "register_sms_code");
        map.put("telephone", getIntent().getStringExtra("VERIFICATION_PHONE"));
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        // Set before request() so that the reply takes the resend branch in onSuccess and the
        // failure toast matches.
        gainCode = true;
        networkRequest.addReqParams(map);
        networkRequest.request();
    }

    /**
     * 注册
     * @param view 获取注册
     */
    public void signUpConfirm(View view) {
        // Checks run in a fixed order and stop at the first failure, each with its own snackbar:
        // code empty, code not equal to the stored one, password empty, password rejected by
        // Manipulate.judgePassword, confirmation empty, confirmation different. E.g. a correct
        // code with an empty password stops at the third check.
        if (TextUtils.isEmpty(signUpCode.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_code_enter);
        } else if (!code.equals(signUpCode.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_code_error);
        } else if (TextUtils.isEmpty(signUpPassword.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_pwd_enter);
        } else if (!Manipulate.judgePassword(signUpPassword.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_pwd_enter_hint);
        } else if (TextUtils.isEmpty(signUpEnsure.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_ensure_enter);
        } else if (!TextUtils.equals(signUpEnsure.getTextEnter(), signUpPassword.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_ensure_differ);
        } else {
            showLoading("正在完成注册", false);
            Map<String, Object> map = SignUtil.getRequestParams();
            map.put("action", "register");
            map.put("telephone", getIntent().getStringExtra("VERIFICATION_PHONE"));
            // Both password fields pass through Manipulate.Encrypt. The code is sent as typed, and
            // device_code joins model and OS release as "MODEL,RELEASE".
            map.put("password", Manipulate.Encrypt(signUpPassword.getTextEnter()));
            map.put("confirm_password", Manipulate.Encrypt(signUpEnsure.getTextEnter()));
            map.put("code", signUpCode.getTextEnter());
            map.put("device_code", Build.MODEL + "," + Build.VERSION.RELEASE);
            map.put("version", ExceptionHandlerUtility.getVerName());
            if (networkRequest == null) {
                networkRequest = new NetworkRequest(this, this);
            }
            gainCode = false;
            networkRequest.addReqParams(map);
            networkRequest.request();
        }
    }


    @Override
    public void onSuccess(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (gainCode) {
                // A resend replaces the expected code with the server's and restarts the 60-second
                // countdown.
                code = object.getString("code");
                onShowToast(R.string.sign_up_obtain_success);
                counter.start();
            } else {
                onShowToast(R.string.sign_up_up_success);
                // 结束登录页面
                ExitApp.getInstance().onFinishActivity("com.app.android.mingcol.wejoin.ActivityLogin");
                ExitApp.getInstance().onFinishActivity("com.app.android.mingcol.wejoin.ActivityVerification");
                // 保存初始化基础信息
                SharedPreferences.Editor editor = AccountInfo.edit();
                // Only the token is saved here; ActivityMain subscribes to the posted action
                // string and loads the rest of the profile with it.
                editor.putString("account_token", object.getString("token"));
                editor.apply();
                // 更新用户名下个人信息
                EventBus.getDefault().post("com.app.we.join.action.ACTION_INFO_UPDATE");
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExpired() {
        // 不需要任何的操作
    }

    @Override
    public void onError(String result) {
        showWarming(result);
    }

    @Override
    public void onFinished() {
        // Hides the loading dialog shown by signUpGain or signUpConfirm.
        hideLoading();
    }

    @Override
    public void onFailure() {
        // gainCode picks the failure message for whichever request was sent last.
        onShowToast(gainCode ? R.string.sign_up_obtain_fail : R.string.sign_up_failure);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back only finishes this page and does not exit the app.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkRequest != null) {
            networkRequest.destroy();
        }
        networkRequest = null;
        // Cancelling stops further ticks from writing to signUpGain after the activity is gone.
        counter.cancel();
        counter = null;
        code = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }

    /**
     * Static, so it holds only the label and no reference to the activity; both colours are
     * resolved once from the application context at construction.
     */
    private static class TimeCounter extends CountDownTimer {
        private TextView timeCounter;
        private int colorText = ContextCompat.getColor(x.app(), R.color.colorText);
        private int colorPrimary = ContextCompat.getColor(x.app(), R.color.colorPrimary);

        TimeCounter(long millisInFuture, long countDownInterval, TextView timeCounter) {
            super(millisInFuture, countDownInterval);
            this.timeCounter = timeCounter;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds, e.g. 42,300 ms left shows 42; the label stays
            // unclickable and in colorText while counting.
            timeCounter.setText(Manipulate.onDealString((millisUntilFinished / 1000) + " 秒", "后可重发"));
            timeCounter.setClickable(false);
            timeCounter.setTextColor(colorText);
        }

        @Override
        public void onFinish() {
            // Clearing the text and restoring clickability and colorPrimary makes the resend label
            // active again.
            timeCounter.setText(null);
            timeCounter.setClickable(true);
            timeCounter.setTextColor(colorPrimary);
        }
    }
}
