/*
 * Shows one voucher's details. onCreate binds the views, paints a white status bar and background,
 * then sends a "my_coupon_detail" request carrying the token and the "voucherID" intent extra
 * while a loading indicator shows. The activity is its own NetworkRequest callback: onSuccess
 * fills the text fields from the JSON reply and recolours the screen by its status, the error
 * callbacks report to the user, and onFinished hides the loader. The request stays in a field
 * until onDestroy destroys it, and the activity is registered with ExitApp for its lifetime.
 */
package com.app.android.mingcol.wejoin.helper;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.tencent.stat.StatService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 优惠券详情页面
 */

public class ActivityVoucher extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    /**
     * Both colours are resolved once in onInitView and reused by onSetStatus: status 1 uses the
     * primary colour, and statuses 2 and 3 use the unable colour.
     */
    private int colorUnable, colorUsable;
    private NetworkRequest networkRequest;
    @BindView(R.id.voucherRoot)
    LinearLayout voucherRoot;
    @BindView(R.id.voucherName)
    TextView voucherName;
    @BindView(R.id.voucherDesc)
    TextView voucherDesc;
    @BindView(R.id.voucherDead)
    TextView voucherDead;
    @BindView(R.id.voucherInsert)
    TextView voucherInsert;
    @BindView(R.id.voucherUse)
    TextView voucherUse;
    @BindView(R.id.voucherStatus)
    TextView voucherStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);

        ExitApp.getInstance().onAddActivity(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // 初始化状态栏
        Manipulate.setCustomColor(this, Color.WHITE, true);
        // White is the starting look, and it stays if the reply never arrives or its status is not
        // 1, 2 or 3.
        voucherRoot.setBackgroundColor(Color.WHITE);

        //入场动画
        overridePendingTransition(R.anim.animation_view_enter, R.anim.animation_nothing);

        //按钮颜色
        colorUnable = ContextCompat.getColor(getApplicationContext(), R.color.colorUnable);
        colorUsable = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);

        //网络请求
        Map<String, Object> map_param;
        networkRequest = new NetworkRequest(this, this);
        // The base parameters from SignUtil are extended with the action, token and voucher id
        // before they are handed to the request.
        map_param = SignUtil.getRequestParams();
        map_param.put("action", "my_coupon_detail");
        map_param.put("token", getToken());
        map_param.put("id", getIntent().getStringExtra("voucherID"));
        networkRequest.addReqParams(map_param);
        //提示框
        onShowLoading();
        networkRequest.request();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "优惠券详情页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "优惠券详情页");
    }


    /******************************************************
     *******************执行数据加载请求********************
     *****************************************************/
    @Override
    public void onSuccess(String response) {
        try {
            // A reply that is not JSON, or that lacks a key, throws JSONException, which is only
            // printed. Fields set before the failing key keep their new text, and the status
            // colour is not applied.
            JSONObject object = new JSONObject(response);
            String desc = "使用描述：" + object.getString("description");

            //设置数据
            voucherName.setText(object.getString("name"));
            voucherDesc.setText(desc);
            voucherDead.setText(object.getString("expiry_date"));
            voucherInsert.setText(object.getString("insert_date"));
            voucherUse.setText(object.getString("use_date"));

            //设置状态
            onSetStatus(object.getInt("status"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String error) {
        showWarming(error);
    }

    @Override
    public void onFailure() {
        onShowSnackBar(true, R.string.prompt_load_failure);
    }

    @Override
    public void onFinished() {
        onHideLoading();
    }

    /**
     * Sets background, status-bar colour, label text and text colour together for status 1
     * (usable), 2 (used) or 3 (expired). Any other value matches no case and leaves the screen as
     * onInitView set it.
     */
    private void onSetStatus(int status) {
        switch (status) {
            case 1:
                voucherRoot.setBackgroundColor(colorUsable);
                Manipulate.setCustomColor(this, colorUsable, true);
                voucherStatus.setText("可使用");
                voucherStatus.setTextColor(colorUsable);
                break;
            case 2:
                voucherRoot.setBackgroundColor(colorUnable);
                Manipulate.setCustomColor(this, colorUnable, true);
                voucherStatus.setText("已使用");
                voucherStatus.setTextColor(colorUnable);
                break;
            case 3:
                voucherRoot.setBackgroundColor(colorUnable);
                Manipulate.setCustomColor(this, colorUnable, true);
                voucherStatus.setText("已过期");
                voucherStatus.setTextColor(colorUnable);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish so the exit slide replaces the default close animation.
        overridePendingTransition(R.anim.animation_nothing, R.anim.animation_view_exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key-down and consumed, so it goes through finish and its exit
        // animation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkRequest != null)
            networkRequest.destroy();
        networkRequest = null;

        ExitApp.getInstance().onRemoveActivity(this);
    }
}
