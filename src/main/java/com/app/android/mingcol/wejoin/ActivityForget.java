/*
 * Password-reset screen that shows the phone number passed in the intent, can resend an SMS code
 * and submits the code together with a new password. Both requests share one NetworkRequest and
 * one set of callbacks, so the gainCode flag is set before each request to tell the callbacks
 * which one finished. A nested CountDownTimer keeps the resend button disabled for sixty seconds.
 * The timer starts on creation and again after each code is sent. onDestroy cancels it and
 * releases the request.
 */
package com.app.android.mingcol.wejoin;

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
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.widget.edittext.MyEditText;
import com.tencent.stat.StatService;

import java.util.Map;

import org.xutils.x;

public class ActivityForget extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {
    @BindView(R.id.forgetTitle)
    TextView forgetTitle;
    @BindView(R.id.forgetCode)
    MyEditText forgetCode;
    @BindView(R.id.forgetPassword)
    MyEditText forgetPassword;
    @BindView(R.id.forgetEnsure)
    MyEditText forgetEnsure;
    @BindView(R.id.forgetGain)
    TextView forgetGain;
    private NetworkRequest networkRequest;
    /**
     * True when the last request sent was the code request and false after a reset submit;
     * onSuccess and onFailure branch on it.
     */
    private boolean gainCode;
    private TimeCounter counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        ExitApp.getInstance().onAddActivity(this);
        ButterKnife.bind(this);
        Manipulate.setColor(this);
        onFitStatusText();
        initiate();
    }

    private void initiate() {
        // The phone number comes from the VERIFICATION_PHONE extra, which is also sent with both
        // requests.
        forgetTitle.setText("验证码已发送至号码" + getIntent().getStringExtra("VERIFICATION_PHONE") + "\n，请注意查收");
        // 60 000 ms in 1 000 ms steps: the resend button stays unclickable until the countdown
        // ends, just as after a code has been sent.
        counter = new TimeCounter(60 * 1000, 1000, forgetGain);
        counter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "忘记密码页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "忘记密码页面");
    }

    /**
     * 发送验证码
     *
     * @param view 视图层
     */
    @SuppressWarnings("unused")
    public void forgetGain(View view) {
        showLoading("正在获取验证码", false);
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "forget_sms_code");
        params.put("telephone", getIntent().getStringExtra("VERIFICATION_PHONE"));
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        // Set before request() so that the callbacks for this call take the code branch.
        gainCode = true;
        networkRequest.addReqParams(params);
        networkRequest.request();
    }

    public void onForgetCheck(View view) {
        if (TextUtils.isEmpty(forgetCode.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_code_enter);
        } else if (TextUtils.isEmpty(forgetPassword.getTextEnter())) {
            onShowSnackBar(true, R.string.forget_new_pwd);
        } else if (!Manipulate.judgePassword(forgetPassword.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_pwd_enter_hint);
        } else if (TextUtils.isEmpty(forgetEnsure.getTextEnter())) {
            onShowSnackBar(true, R.string.forget_ensure);
        } else if (!TextUtils.equals(forgetEnsure.getTextEnter(), forgetPassword.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_ensure_differ);
        } else {
            showLoading("正在完成操作", false);
            Map<String, Object> params = SignUtil.getRequestParams();
            params.put("action", "forget_password");
            params.put("telephone", getIntent().getStringExtra("VERIFICATION_PHONE"));
            params.put("password", Manipulate.Encrypt(forgetPassword.getTextEnter()));
            params.put("confirm_password", Manipulate.Encrypt(forgetEnsure.getTextEnter()));
            // The code is sent as typed, while both password fields go through Manipulate.Encrypt.
            params.put("code", forgetCode.getTextEnter());
            if (networkRequest == null) {
                networkRequest = new NetworkRequest(this, this);
            }
            gainCode = false;
            networkRequest.addReqParams(params);
            networkRequest.request();
        }
    }

    @Override
    public void onSuccess(String response) {
        // After a successful code request the countdown restarts, locking the resend button for
        // another sixty seconds.
        if (gainCode) {
            onShowToast(R.string.sign_up_obtain_success);
            counter.start();
        } else {
            // Asks ExitApp to finish the verification screen by its class name, then finishes this
            // one.
            ExitApp.getInstance().onFinishActivity("com.app.android.mingcol.wejoin.ActivityVerification");
            onShowToast(R.string.forget_success);
            finish();
        }
    }

    @Override
    public void onExpired() {
    }

    @Override
    public void onError(String response) {
        showWarming(response);
    }

    @Override
    public void onFailure() {
        // The failure message depends on which request was sent last.
        onShowToast(gainCode ? R.string.sign_up_obtain_fail : R.string.forget_failure);
    }

    @Override
    public void onFinished() {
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
        // Cancelling stops any pending ticks from writing to the view after the screen is gone.
        if (counter != null) counter.cancel();
        counter = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }

    /**
     * Shows the remaining seconds on the resend view and disables it while counting, then clears
     * the text and enables it again at the end.
     */
    private static class TimeCounter extends CountDownTimer {
        private TextView timeCounter;
        private int colorPrimary;
        private int colorText;

        TimeCounter(long millisInFuture, long countDownInterval, TextView counter) {
            super(millisInFuture, countDownInterval);
            timeCounter = counter;
            // Both colours are resolved once from the application context, so the ticks do not
            // look them up again.
            colorText = ContextCompat.getColor(x.app(), R.color.colorText);
            colorPrimary = ContextCompat.getColor(x.app(), R.color.colorPrimary);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: e.g. 45 300 ms left shows 45 seconds.
            timeCounter.setText(Manipulate.onDealString(millisUntilFinished / 1000 + " 秒", "后可重发"));
            timeCounter.setClickable(false);
            timeCounter.setTextColor(colorText);
        }

        @Override
        public void onFinish() {
            timeCounter.setText(null);
            timeCounter.setClickable(true);
            timeCounter.setTextColor(colorPrimary);
        }
    }

}
