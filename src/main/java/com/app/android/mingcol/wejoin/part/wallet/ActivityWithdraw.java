/*
 * Collects a withdrawal amount and a bank card and submits the withdrawal request. The card is
 * picked on ActivityBank, which is started for a result. onActivityResult shows the card's name,
 * code and icon and keeps its id as the tag of withdrawType, which onWithdraw later sends as card.
 * onWithdraw checks the amount first and then the card, shows a blocking loading prompt and sends
 * the request. onFinished hides the prompt, and onSuccess closes the screen.
 */
package com.app.android.mingcol.wejoin.part.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.tencent.stat.StatService;

import java.util.Map;

import org.xutils.x;

/**
 * 提现
 */
public class ActivityWithdraw extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.withdrawBalance)
    TextView withdrawBalance;
    @BindView(R.id.withdrawSum)
    MyEditText withdrawSum;
    @BindView(R.id.withdrawIcon)
    ImageView withdrawIcon;
    @BindView(R.id.withdrawType)
    TextView withdrawType;
    @BindView(R.id.withdrawTypeHint)
    TextView withdrawTypeHint;

    private NetworkRequest networkRequest;
    /**
     * Sent as the method parameter of every request; nothing here changes it from "1".
     */
    private String method = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // 可提现金额
        withdrawBalance.setText(Manipulate.onDealString("可提现金额：", Manipulate.onFormatFareWithRMB(AccountInfo.getString("account_balance", "0"))));
    }

    /**
     * 选择提现方式
     */
    public void onSwitchWithdrawType(View view) {
        // Started with isSelect set to true and the SELECT_BANK_CARD request code; the chosen card
        // comes back in onActivityResult.
        intent.setClass(this, ActivityBank.class);
        intent.putExtra("isSelect", true);
        startActivityForResult(intent, ErrorCode.SELECT_BANK_CARD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "提现页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "提现页面");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick is taken only when the result code equals SELECT_BANK_CARD and an intent came
        // back; any other result leaves the previous card in place.
        if (resultCode == ErrorCode.SELECT_BANK_CARD && data != null) {
            withdrawType.setText(data.getStringExtra("BACK_NAME"));
            // The card id is kept as the view's tag. onWithdraw reads it both to check that a card
            // was chosen and as the card parameter.
            withdrawType.setTag(data.getStringExtra("BACK_ID"));
            withdrawTypeHint.setText(data.getStringExtra("BACK_CODE"));
            // The icon is loaded through the application context from x.app(), not through this
            // activity.
            Glide.with(x.app()).load(data.getStringExtra("BACK_ICON")).into(withdrawIcon);
        }
    }

    /**
     * 一键提现
     */
    public void onWithdrawAll(View view) {
        // Fills the amount with the whole stored balance, formatted the same way as on the wallet
        // screen.
        withdrawSum.setText(Manipulate.formatMoney(AccountInfo.getString("account_balance", "0")));
    }

    /**
     * 提现申请
     */
    public void onWithdraw(View view) {
        // The amount is checked before the card, so with both missing only the amount prompt
        // shows. A null tag counts as empty, so if no card has been chosen yet the card prompt
        // appears.
        if (TextUtils.isEmpty(withdrawSum.getTextEnter())) {
            onShowSnackBar(true, R.string.withdraw_enter_hint);
        } else if (TextUtils.isEmpty((String) withdrawType.getTag())) {
            onShowSnackBar(true, R.string.withdraw_bank_tip);
        } else {
            // The request object is created on the first submit and reused by later submits.
            if (networkRequest == null) networkRequest = new NetworkRequest(this, this);
            Map<String, Object> map = SignUtil.getRequestParams();
            map.put("action", "my_balance_redemption");
            map.put("token", getToken());
            map.put("total", withdrawSum.getTextEnter());
            map.put("method", method);
            map.put("card", withdrawType.getTag());
            networkRequest.addReqParams(map);
            // The prompt is raised before request() and lowered in onFinished.
            showLoading("正在提交提现申请，请稍候", false);
            networkRequest.request();
        }
    }

    @Override
    public void onSuccess(String result) {
        // A successful submit shows a toast and closes the screen, returning to the previous one.
        onShowToast(R.string.withdraw_success);
        finish();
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
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request is destroyed only if a submit created it.
        if (networkRequest != null) {
            networkRequest.destroy();
            networkRequest = null;
        }
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
