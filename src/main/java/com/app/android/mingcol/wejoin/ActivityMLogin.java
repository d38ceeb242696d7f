/*
 * SMS login screen: the user requests a one-time code for an 11-character phone number, then logs
 * in with the phone and the code. Both requests go through one lazily created NetworkRequest, and
 * the gainCode flag, set before each send, tells onSuccess and onFailure which request answered. A
 * successful code request starts a 60-second countdown on the resend label. A successful login
 * stores the token, closes both this screen and the password login screen, and posts an
 * info-update event.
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
 * @describe 短信登录界面
 */
public class ActivityMLogin extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.messagePhone)
    MyEditText messagePhone;
    @BindView(R.id.messageCode)
    MyEditText messageCode;
    @BindView(R.id.messageGain)
    TextView messageGain;

    private NetworkRequest networkRequest;
    private TimeCounter counter;
    /**
     * True while the pending request is a code request, false while it is a login.
     */
    private boolean gainCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_login);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        ButterKnife.bind(this);
    }

    /**
     * @param view 获取验证码的按钮
     */
    public void messageObtain(View view) {
        if (TextUtils.isEmpty(messagePhone.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_phone_enter);
        } else if (messagePhone.getTextLength() != 11) {
            onShowSnackBar(true, R.string.sign_up_phone_enter_error);
        } else {
            showLoading("正在获取验证码", false);
            Map<String, Object> params = SignUtil.getRequestParams();
            params.put("action", "login_sms_code");
            params.put("telephone", messagePhone.getTextEnter());
            if (networkRequest == null) {
                networkRequest = new NetworkRequest(this, this);
            }
            gainCode = true;
            networkRequest.addReqParams(params);
            networkRequest.request();
        }
    }

    /**
     * @param view 登录按钮
     */
    public void messageLogin(View view) {
        // Runs the same phone checks as messageObtain, then requires a non-empty code. The device
        // and version fields are sent only with the login request, not with the code request.
        if (TextUtils.isEmpty(messagePhone.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_phone_enter);
        } else if (messagePhone.getTextLength() != 11) {
            onShowSnackBar(true, R.string.sign_up_phone_enter_error);
        } else if (TextUtils.isEmpty(messageCode.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_code_enter);
        } else {
            showLoading("正在登录，请稍候", false);
            Map params = SignUtil.getRequestParams();
            params.put("action", "login_with_sms");
            params.put("telephone", messagePhone.getTextEnter());
            params.put("code", messageCode.getTextEnter());
            params.put("device_code", Build.MODEL + "," + Build.VERSION.RELEASE);
            params.put("version", ExceptionHandlerUtility.getVerName());
            if (networkRequest == null) {
                networkRequest = new NetworkRequest(this, this);
            }
            gainCode = false;
            networkRequest.addReqParams(params);
            networkRequest.request();
        }
    }

    @Override
    public void onExpired() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            // The body of a code-request response is not parsed; success alone starts the
            // countdown.
            if (gainCode) {
                onShowToast(R.string.sign_up_obtain_success);
                // The timer is created once and restarted for each later code: 60000 ms in 1000 ms
                // steps counts the label down second by second.
                if (counter == null) {
                    counter = new TimeCounter(60000, 1000, messageGain);
                }
                counter.start();
            } else {
                JSONObject json = new JSONObject(response);
                SharedPreferences.Editor editor = AccountInfo.edit();
                editor.putString("account_token", json.getString("token"));
                editor.apply();
                onShowToast(R.string.login_success);
                // Also finishes the password login screen by class name, so the user does not
                // return to it after logging in here.
                ExitApp.getInstance().onFinishActivity("com.app.android.mingcol.wejoin.ActivityLogin");
                EventBus.getDefault().post("com.app.we.join.action.ACTION_INFO_UPDATE");
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String description) {
        showWarming(description);
    }

    @Override
    public void onFailure() {
        // The failure text follows gainCode, so it names the request that failed.
        onShowToast(gainCode ? R.string.sign_up_obtain_fail : R.string.forget_failure);
    }

    @Override
    public void onFinished() {
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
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
        // Cancelling stops further ticks from writing to the destroyed screen's TextView.
        if (counter != null) {
            counter.cancel();
        }
        counter = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }

    /**
     * Drives the resend countdown on the given TextView. It is static, so it holds that view but
     * not the activity; both colors are resolved once from the xUtils application context.
     */
    private static class TimeCounter extends CountDownTimer {

        private TextView timeCounter;
        private int colorText;
        private int colorPrimary;

        TimeCounter(long millisInFuture, long countDownInterval, TextView timeCounter) {
            super(millisInFuture, countDownInterval);
            this.timeCounter = timeCounter;
            colorText = ContextCompat.getColor(x.app(), R.color.colorText);
            colorPrimary = ContextCompat.getColor(x.app(), R.color.colorPrimary);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds left come from integer division, e.g. 42500 ms shows 42. The label is not
            // clickable while counting, so no second code can be requested.
            timeCounter.setText(Manipulate.onDealString(millisUntilFinished / 1000 + " 秒", "后可重发"));
            timeCounter.setClickable(false);
            timeCounter.setTextColor(colorText);
        }

        @Override
        public void onFinish() {
            // At the end the label text is cleared, and the view becomes clickable again in the
            // primary color.
            timeCounter.setText(null);
            timeCounter.setClickable(true);
            timeCounter.setTextColor(colorPrimary);
        }

    }

}
