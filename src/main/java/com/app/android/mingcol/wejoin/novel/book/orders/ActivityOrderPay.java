/*
 * Shows a book order's details and lets the user pick a coupon and choose WeChat Pay or Alipay
 * before paying. onCreate binds the views and fills them from the launching intent's extras. onPay
 * checks that a method is chosen, then onSubmit asks the server for payment data through
 * NetworkRequest. onSuccess hands that data to ALiPay or WeChatPay. The outcome comes back through
 * the ALiPay listener methods, or, for WeChat, through a broadcast to the receiver field. Either
 * way payResult opens ActivityResult, passing the success flag and the displayed total.
 */
package com.app.android.mingcol.wejoin.novel.book.orders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.payment.alipay.ALiPay;
import com.app.android.mingcol.facility.payment.wechatpay.WeChatPay;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.helper.ActivityResult;
import com.app.android.mingcol.wejoin.mine.ActivityCoupon;
import com.app.android.mingcol.widget.SmoothCheckBox;
import com.tencent.stat.StatService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class ActivityOrderPay extends ActivityBase implements ALiPay.ALiPayResultListener,
        NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.orderPayWeChat)
    SmoothCheckBox orderPayWeChat;
    @BindView(R.id.orderPayAliPay)
    SmoothCheckBox orderPayAliPay;

    @BindView(R.id.orderPayCover)
    ImageView orderPayCover;
    @BindView(R.id.payName)
    TextView payName;
    @BindView(R.id.payAuthor)
    TextView payAuthor;
    @BindView(R.id.payPublisher)
    TextView payPublisher;
    @BindView(R.id.payPublishDate)
    TextView payPublishDate;

    @BindView(R.id.orderPayCouponCan)
    LinearLayout orderPayCouponCan;
    @BindView(R.id.orderPayCoupon)
    TextView orderPayCoupon;

    @BindView(R.id.orderPayTotal)
    TextView orderPayTotal;

    private NetworkRequest networkRequest;
    private ALiPay aLiPay;
    private WeChatPay weChatPay;
    /**
     * Stays null until a coupon is picked in onActivityResult; onSubmit sends it as
     * customer_coupon_id either way.
     */
    private String COUPON_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();

        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // Taps on the boxes themselves don't toggle them; selection goes only through onWeChatPay
        // and onAliPay, which keep the two choices exclusive.
        orderPayWeChat.setClickable(false);
        orderPayAliPay.setClickable(false);
        // This registration is paired with unregisterReceiver in onDestroy, and the action string
        // must match the one the receiver checks.
        registerReceiver(receiver, new IntentFilter("com.app.we.join.action.ACTION_WE_CHAT_PAY_RESULT"));
        final Intent intent = getIntent();
        payName.setText(intent.getStringExtra("BOOK_NAME"));
        payAuthor.setText(intent.getStringExtra("BOOK_AUTHOR"));
        payPublisher.setText(intent.getStringExtra("BOOK_PUBLISHER"));
        payPublishDate.setText(intent.getStringExtra("BOOK_PUBLISH_DATE"));
        x.image().bind(orderPayCover, intent.getStringExtra("BOOK_COVER"));
        // Shows the undiscounted total first; onActivityResult replaces it once a coupon is
        // applied.
        orderPayTotal.setText(Manipulate.onFormatFareWithRMB(intent.getStringExtra("BOOK_TOTAL")));
        orderPayCouponCan.setVisibility(intent.getBooleanExtra("BOOK_HAS_COUPON", false) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "订单支付页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "订单支付页面");
    }

    public void onWeChatPay(View view) {
        // Always checks WeChat and clears Alipay, so at most one method is ever selected.
        orderPayWeChat.setChecked(true, !orderPayWeChat.isChecked());
        orderPayAliPay.setChecked(false);
    }

    public void onAliPay(View view) {
        orderPayAliPay.setChecked(true, !orderPayAliPay.isChecked());
        orderPayWeChat.setChecked(false);
    }

    public void onPickCoupon(View view) {
        // Reuses the inherited intent object, so extras put on it by earlier calls stay on it.
        intent.setClass(this, ActivityCoupon.class);
        intent.putExtra("PICK_COUPON", true);
        startActivityForResult(intent, ErrorCode.PICK_COUPON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The coupon screen's reply is recognised by comparing resultCode, not requestCode, with
        // PICK_COUPON.
        if (resultCode == ErrorCode.PICK_COUPON && data != null) {
            COUPON_ID = data.getStringExtra("COUPON_ID");
            if (Manipulate.isNumeric(data.getStringExtra("COUPON_PRICE"))
                    && !TextUtils.isEmpty(getIntent().getStringExtra("BOOK_TOTAL"))
                    && Manipulate.isNumeric(getIntent().getStringExtra("BOOK_TOTAL"))) {
                // For example, BOOK_TOTAL "30" and COUPON_PRICE "5" show the coupon as "- " plus
                // the formatted 5 and the total formatted from "25.0". The result is not clamped,
                // so a coupon larger than the total gives a negative figure.
                double total = Double.parseDouble(getIntent().getStringExtra("BOOK_TOTAL"));
                double coupon = Double.parseDouble(data.getStringExtra("COUPON_PRICE"));
                orderPayCoupon.setText(Manipulate.onDealString("- ",
                        Manipulate.onFormatFareWithRMB(data.getStringExtra("COUPON_PRICE"))));
                orderPayTotal.setText(Manipulate.onFormatFareWithRMB(String.valueOf(total - coupon)));
            }
        }
    }

    public void onPay(View view) {
        // Without a chosen method no request is sent and only a snackbar is shown.
        if (!orderPayWeChat.isChecked() && !orderPayAliPay.isChecked()) {
            onShowSnackBar(true, R.string.order_pay_method_pick);
        } else {
            onSubmit();
        }
    }

    private void onSubmit() {
        if (networkRequest == null) networkRequest = new NetworkRequest(this, this);
        Map<String, Object> maps = SignUtil.getRequestParams();
        // The else branch means WeChat, because onPay lets this run only when one box is checked.
        maps.put("action", orderPayAliPay.isChecked() ? "get_order_alipay_data" : "get_order_wechat_prepay_id");
        maps.put("token", getToken());
        maps.put("id", getIntent().getStringExtra("ORDER_ID"));
        maps.put("customer_coupon_id", COUPON_ID);

        // The non-cancelable loading stays up until onFinished or a payment callback hides it.
        showLoading("请稍候", false);
        networkRequest.addReqParams(maps);
        networkRequest.request();
    }

    @Override
    public void onSuccess(final String result) {
        try {
            JSONObject json = new JSONObject(result);
            // Repeats the choice made in onSubmit by reading the checkbox again, so the selection
            // must not change while the request is running.
            if (orderPayAliPay.isChecked()) {
                if (aLiPay == null) aLiPay = new ALiPay(this, this);
                // The Alipay reply carries its order string under "text", and the WeChat reply
                // carries "prepay_id". If the key is missing, the JSONException is only printed
                // and no payment starts.
                aLiPay.setOrderInfo(json.getString("text"));
                aLiPay.pay();
            } else {
                // The WeChat outcome does not come back here; it arrives as a broadcast handled by
                // receiver.
                if (weChatPay == null) weChatPay = new WeChatPay(getApplicationContext());
                weChatPay.pay(json.getString("prepay_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(final String message) {
        showWarming(message);
    }

    @Override
    public void onFailure() {
        showWarming("下单失败，请重试");
    }

    @Override
    public void onFinished() {
        hideLoading();
    }

    @Override
    public void onALiPaySuccess() {
        hideLoading();
        onShowToast(R.string.pay_success);
        payResult(true);
    }

    @Override
    public void onALiPayError(boolean success) {
        hideLoading();
        onShowToast(R.string.pay_fail);
        payResult(false);
    }

    //成功与否跳转到提示页面
    private void payResult(final boolean success) {
        intent.setClass(this, ActivityResult.class);
        intent.putExtra("hasPay", success);
        intent.putExtra("Total", orderPayTotal.getText().toString());
        startActivity(intent);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result_code defaults to -1 and counts as a failure. Any code other than
            // -1, 0 or -2 only hides the loading, and no result screen opens.
            if (intent.getAction() != null && intent.getAction().equals("com.app.we.join.action.ACTION_WE_CHAT_PAY_RESULT")) {
                hideLoading();
                switch (intent.getIntExtra("result_code", -1)) {
                    // general failure
                    case -1:
                        onShowToast(R.string.pay_fail);
                        payResult(false);
                        break;
                    // success
                    case 0:
                        onShowToast(R.string.pay_success);
                        payResult(true);
                        break;
                    // cancelled by the user
                    case -2:
                        onShowToast(R.string.pay_cancel);
                        payResult(false);
                        break;
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen without confirmation, even while a payment request may be
        // running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the request and Alipay helpers and drops them. The receiver must be
        // unregistered exactly once, matching its single registration in onInitView.
        if (networkRequest != null) networkRequest.destroy();
        networkRequest = null;
        if (aLiPay != null) aLiPay.destroy();
        aLiPay = null;
        unregisterReceiver(receiver);
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
