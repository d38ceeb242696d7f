/*
 * Collects a phone number and requests an SMS verification code, either for sign-up or for a
 * forgotten password as chosen by the IS_SIGN_UP intent extra. initiate reads that flag once and
 * sets the terms row and title to match. verificationGain validates the input and sends the
 * request through a lazily created NetworkRequest, which calls back into this activity. On success
 * the next screen opens with the phone number and flag, plus the returned code when signing up.
 * onFinished hides the loading view shown before the request, and onDestroy releases the request
 * and removes the activity from ExitApp's list.
 */
package com.app.android.mingcol.wejoin;

import android.content.Intent;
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
import com.app.android.mingcol.wejoin.party.ActivityWebPage;
import com.app.android.mingcol.widget.SmoothCheckBox;
import com.app.android.mingcol.widget.edittext.MyEditText;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVerification extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {
    @BindView(R.id.verificationPhone) MyEditText verificationPhone;
    @BindView(R.id.verificationTitle) TextView verificationTitle;
    @BindView(R.id.verificationCheck) SmoothCheckBox verificationCheck;
    @BindView(R.id.verificationItem) LinearLayout verificationItem;

    private NetworkRequest networkRequest;

    /**
     * Set once in initiate from the intent, defaulting to false for password reset; it decides the
     * title, the terms row, the request action and the next screen.
     */
    private boolean IS_SIGN_UP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        ExitApp.getInstance().onAddActivity(ActivityVerification.this);
        Manipulate.setColor(ActivityVerification.this);
        ButterKnife.bind(ActivityVerification.this);
        onFitStatusText();

        initiate();
    }

    private void initiate() {
        // The terms box starts ticked, so sign-up is blocked by the agreement check only if the
        // user unticks it.
        verificationCheck.setChecked(true);

        IS_SIGN_UP = getIntent().getBooleanExtra("IS_SIGN_UP", false);

        verificationItem.setVisibility(IS_SIGN_UP ? View.VISIBLE : View.GONE);

        verificationTitle.setText(IS_SIGN_UP ? R.string.verification_title_sign_up : R.string.verification_title_forget);
    }

    public void verificationCheckItem(View view) {
        verificationCheck.setChecked(!verificationCheck.isChecked(), true);
    }

    /**
     * Opens the registration terms in the in-app web page screen, passing the address and title as
     * extras.
     */
    public void verificationItem(View view) {
        Intent intent = new Intent(ActivityVerification.this, ActivityWebPage.class);
        intent.putExtra("WEB_URL", Manipulate.getHost("https://www.service.example") + "/apis/info_term/register");
        intent.putExtra("WEB_TITLE", getResources().getString(R.string.sign_up_item));
        startActivity(intent);
    }

    /**
     * Checks run in order and stop at the first failure: empty phone, then a length other than 11
     * characters, then unticked terms on sign-up only. For example, a 10-digit entry shows the
     * format error and sends nothing.
     */
    public void verificationGain(View view) {
        if (TextUtils.isEmpty(verificationPhone.getTextEnter())) {
            onShowSnackBar(true, R.string.sign_up_phone_enter);
        } else if (verificationPhone.getTextEnter().length() != 11) {
            onShowSnackBar(true, R.string.sign_up_phone_enter_error);
        } else if (IS_SIGN_UP && !verificationCheck.isChecked()) {
            onShowSnackBar(true, R.string.sign_up_item_hint);
        } else {
            // The loading view is hidden again in onFinished.
            showLoading("正在获取验证码", false);
            Map<String, Object> params = SignUtil.getRequestParams();
            params.put("action", IS_SIGN_UP ? "register_sms_code" : "forget_sms_code");
            params.put("telephone", verificationPhone.getTextEnter());
            // One NetworkRequest is reused for later taps; it is created on the first valid
            // submit, with this activity as both context and callback.
            if (networkRequest == null) {
                networkRequest = new NetworkRequest(ActivityVerification.this, ActivityVerification.this);
            }
            networkRequest.addReqParams(params);
            networkRequest.request();
        }
    }

    @Override
    public void onSuccess(String response) {
        try {
            onShowToast(R.string.sign_up_obtain_success);
            Intent intent = new Intent();
            // Forwards the same phone and mode; only sign-up also carries the response's code
            // field. A response without that field throws JSONException after the toast, which is
            // printed and leaves the user on this screen.
            intent.setClass(ActivityVerification.this, IS_SIGN_UP ? ActivitySignUp.class : ActivityForget.class);
            intent.putExtra("VERIFICATION_PHONE", verificationPhone.getTextEnter());
            intent.putExtra("IS_SIGN_UP", IS_SIGN_UP);
            if (IS_SIGN_UP) {
                intent.putExtra("VERIFY_CODE", new JSONObject(response).getString("code"));
            }
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String msg) {
        showWarming(msg);
    }

    /**
     * Expiry and failure show nothing here; only onError reports a message.
     */
    @Override
    public void onExpired() { }

    @Override
    public void onFailure() { }

    @Override
    public void onFinished() {
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly and consumes the key; other keys get the default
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
        // Releases the request created in verificationGain; it is null when no valid submit ever
        // happened.
        if (null != networkRequest) {
            networkRequest.destroy();
            networkRequest = null;
        }
        ExitApp.getInstance().onRemoveActivity(ActivityVerification.this);
    }
}
