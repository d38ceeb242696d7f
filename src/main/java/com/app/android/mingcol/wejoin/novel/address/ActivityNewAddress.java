/*
 * Screen that creates a new delivery address or edits an existing one, depending on the
 * IS_EDIT_ADDRESS intent extra. Extras prefill the form and an address-picker activity can fill
 * the area and detail fields. appendAddress checks each field and then sends one signed request
 * through a lazily created NetworkRequest. The NetworkRequestCallBack methods report the outcome,
 * and success returns ErrorCode.DEAL_ADDRESS to the caller. The request object is kept for reuse
 * and is destroyed when the activity is.
 */
package com.app.android.mingcol.wejoin.novel.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.edittext.MyEditText;
import com.tencent.stat.StatService;

import java.util.Map;

public class ActivityNewAddress extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    /**
     * Created on the first valid submit and reused after that, so repeated taps share one instance
     * until onDestroy releases it.
     */
    private NetworkRequest networkRequest;

    @BindView(R.id.newTitle)
    TextView newTitle;
    @BindView(R.id.newName)
    MyEditText newName;
    @BindView(R.id.newPhone)
    MyEditText newPhone;
    @BindView(R.id.newPostcode)
    MyEditText newPostcode;
    @BindView(R.id.newArea)
    TextView newArea;
    @BindView(R.id.newAddress)
    MyEditText newAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_new);

        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);

        ButterKnife.bind(this);

        onFitStatusText();
        onInitView();
    }

    private void onInitView() {
        // The same extra picks the title here and the request action later, so the title and the
        // action always agree.
        newTitle.setText(getIntent().getBooleanExtra("IS_EDIT_ADDRESS", false) ? R.string.address_edit_title : R.string.address_new_title);

        newName.setText(getIntent().getStringExtra("ADDRESS_NAME"));
        newPhone.setText(getIntent().getStringExtra("ADDRESS_PHONE"));
        newPostcode.setText(getIntent().getStringExtra("ADDRESS_POSTCODE"));
        newArea.setText(getIntent().getStringExtra("ADDRESS_AREA"));
        newAddress.setText(getIntent().getStringExtra("ADDRESS_DESC"));
    }

    public void pickAddress(View view) {
        // Uses the intent field inherited from ActivityBase rather than a new Intent, so any
        // extras that field already holds go to the picker too.
        intent.setClass(this, ActivityAddressMap.class);
        startActivityForResult(intent, ErrorCode.PICK_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose code equals ErrorCode.PICK_ADDRESS and that carries data changes the
        // form. A back press from the picker leaves the area and address fields as they were.
        if(resultCode == ErrorCode.PICK_ADDRESS && data != null) {
            newArea.setText(data.getStringExtra("ADDRESS_AREA"));
            newAddress.setText(data.getStringExtra("ADDRESS_CONTENT"));
        }
    }

    /**
     * Fields are checked in screen order and only the first empty one is reported. For example,
     * with the name filled and the phone empty, only the phone prompt appears and nothing is sent.
     */
    public void appendAddress(View view) {
        if(TextUtils.isEmpty(newName.getTextEnter())) {
            onShowSnackBar(true, R.string.address_new_name_enter);
        } else if(TextUtils.isEmpty(newPhone.getTextEnter())) {
            onShowSnackBar(true, R.string.address_new_phone_enter);
        } else if(TextUtils.isEmpty(newPostcode.getTextEnter())) {
            onShowSnackBar(true, R.string.address_new_postcode_hint);
        } else if(TextUtils.isEmpty(newArea.getText().toString())) {
            onShowSnackBar(true, R.string.address_new_area_hint);
        } else if(TextUtils.isEmpty(newAddress.getTextEnter())) {
            onShowSnackBar(true, R.string.address_new_address_enter);
        } else {
            //提交请求
            Map<String, Object> requestParams = SignUtil.getRequestParams();
            // When editing, the insert action is overwritten with my_address_alter and the record
            // id is added. A new address sends no id.
            requestParams.put("action", "my_address_insert");
            if(getIntent().getBooleanExtra("IS_EDIT_ADDRESS", false)) {
                requestParams.put("action", "my_address_alter");
                requestParams.put("id", getIntent().getStringExtra("ADDRESS_ID"));
            }
            requestParams.put("token", getToken());
            requestParams.put("name", newName.getTextEnter());
            requestParams.put("telephone", newPhone.getTextEnter());
            // The picked area text and the typed detail go to the server as area_1 and area_2.
            requestParams.put("area_1", newArea.getText().toString());
            requestParams.put("area_2", newAddress.getTextEnter());
            requestParams.put("postcode", newPostcode.getTextEnter());

            if(networkRequest == null) {
                networkRequest = new NetworkRequest(this, this);
            }
            // Parameters are added to the request just before it is sent.
            networkRequest.addReqParams(requestParams);
            networkRequest.request();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this,"新增地址页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this,"新增地址页");
    }

    @Override
    public void onSuccess(String response) {
        onShowToast(R.string.address_new_success);
        // Hands DEAL_ADDRESS back as the result code, which the caller can use to refresh its
        // list, then closes the screen.
        setResult(ErrorCode.DEAL_ADDRESS);
        finish();
    }

    @Override
    public void onExpired() {
        // A session-expired response goes to the base class handling rather than to an error
        // message.
        onInfoExpired();
    }

    @Override
    public void onError(String err) {
        showWarming(err);
    }

    @Override
    public void onFailure() {
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Called after every outcome, so the loading indicator is hidden whether the request
        // succeeded or failed.
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back simply finishes the screen, and any typed input is discarded.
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
            // Releases the request object before the activity is removed from the app-wide list,
            // so no callback reaches a destroyed screen through this field.
            networkRequest.destroy();
            networkRequest = null;
        }
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
