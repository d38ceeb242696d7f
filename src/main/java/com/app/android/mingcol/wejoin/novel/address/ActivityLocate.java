/*
 * Edits the bookshelf location. The address text and coordinates start from the launching intent
 * or the account, can be replaced by a pick from ActivityAddressMap, and are submitted as a
 * bookcase_location_alter request. latitude and longitude are shared by onInitView,
 * onActivityResult and LocateConfirm, so the submitted point is whichever of them wrote last.
 * NetworkRequest reports back through the callback methods: on success the screen shows a toast,
 * posts an info-update event on EventBus and closes, and onFinished hides the loading dialog.
 */
package com.app.android.mingcol.wejoin.novel.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.tencent.stat.StatService;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActivityLocate extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.locateText)
    EditText locateText;
    @BindView(R.id.locateSelect)
    LinearLayout locateSelect;
    /**
     * Created on the first submit, reused for later ones and released in onDestroy.
     */
    private NetworkRequest networkRequest;
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        Intent intent = getIntent();
        // Coordinates from the intent win; the account's saved point is used only when an extra is
        // absent.
        latitude = intent.getDoubleExtra("ADDRESS_LAT", getAccountLat());
        longitude = intent.getDoubleExtra("ADDRESS_LNG", getAccountLng());
        // The stored account_address is used only when both address extras are empty; if none is
        // stored, the field ends up empty.
        if (TextUtils.isEmpty(intent.getStringExtra("ADDRESS_AREA")) && TextUtils.isEmpty(intent.getStringExtra("ADDRESS_CONTENT")))
            locateText.setText(AccountInfo.getString("account_address", null));
        else
            locateText.setText(Manipulate.onDealAppend(intent.getStringExtra("ADDRESS_AREA"), intent.getStringExtra("ADDRESS_CONTENT")));
        // The map picker control shows only when ALTER_LOCATE is true.
        locateSelect.setVisibility(intent.getBooleanExtra("ALTER_LOCATE", false) ? View.VISIBLE : View.GONE);
    }

    public void LocateConfirm(View v) {
        // Empty text stops the submit with a warning, and no request is built.
        if (TextUtils.isEmpty(locateText.getText().toString())) showWarming("请填写您的消息地址，方便书友与您交换书籍");
        else {
            if (networkRequest == null) networkRequest = new NetworkRequest(this, this);
            // The base map from SignUtil gets the action, the token, the address text and the
            // current coordinates added to it.
            Map<String, Object> map = SignUtil.getRequestParams();
            map.put("action", "bookcase_location_alter");
            map.put("token", getToken());
            map.put("bookcase_address", locateText.getText().toString());
            map.put("lat", latitude);
            map.put("lng", longitude);
            // The loading dialog stays up until the onFinished callback calls hideLoading.
            showLoading("正在更新书架位置", false);
            networkRequest.addReqParams(map);
            networkRequest.request();
        }
    }

    public void getLocate(View v) {
        intent.setClass(this, ActivityAddressMap.class);
        // The picker's answer comes back through onActivityResult.
        startActivityForResult(intent, ErrorCode.PICK_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 26 is the result code set by ActivityAddressMap.addressConfirm
        if (resultCode == ErrorCode.PICK_ADDRESS && data != null) {
            latitude = data.getDoubleExtra("ADDRESS_LAT", 0.0);
            longitude = data.getDoubleExtra("ADDRESS_LNG", 0.0);
            locateText.setText(Manipulate.onDealAppend(data.getStringExtra("ADDRESS_AREA"), data.getStringExtra("ADDRESS_CONTENT")));
        }
    }

    @Override
    public void onSuccess(String response) {
        onShowToast(R.string.bookshelf_location_update_success);
        // Subscribers for this action string are told once the server has accepted the change.
        EventBus.getDefault().post("com.app.we.join.action.ACTION_INFO_UPDATE");
        finish();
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

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String msg) {
        showWarming(msg);
    }

    @Override
    public void onFailure() {
        onShowSnackBar(true, R.string.prompt_submit_failure);
    }

    @Override
    public void onFinished() {
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_DOWN == event.getAction()) {
            finish();
            return true;
        } return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request exists only if a submit happened, hence the null check before releasing it.
        if (networkRequest != null) networkRequest.destroy();
        networkRequest = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }


}
