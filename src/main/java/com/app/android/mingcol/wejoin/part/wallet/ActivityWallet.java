/*
 * Shows the account balance and links to the balance record, withdrawal, withdrawal record and
 * bank card screens. The balance is read once in onInitView from the stored account_balance value,
 * falling back to "0", and formatted by Manipulate. Each navigation method reuses the inherited
 * intent, sets its target class and starts it. Their View argument fits the click-handler
 * signature and is never read.
 */
package com.app.android.mingcol.wejoin.part.wallet;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.mine.ActivityPoint;
import com.tencent.stat.StatService;

/**
 * 我的钱包
 */
public class ActivityWallet extends ActivityBase {

    @BindView(R.id.walletBalance)
    TextView walletBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        ButterKnife.bind(this);
        onInitView();
    }

    public void onInitView() {
        // 资金余额
        walletBalance.setText(Manipulate.formatMoney(AccountInfo.getString("account_balance", "0")));
    }

    /**
     * 余额记录
     */
    public void onWalletRecord(View view) {
        // Opens ActivityPoint set up through extras: a title, the my_balances request action and
        // the POINT_WALLET flag set to true.
        intent.setClass(this, ActivityPoint.class);
        intent.putExtra("POINT_TITLE", "余额记录");
        intent.putExtra("POINT_ACTION", "my_balances");
        intent.putExtra("POINT_WALLET", true);
        startActivity(intent);
    }

    /**
     * 提现
     */
    public void onWalletWithdraw(View view) {
        // No extras are passed, because ActivityWithdraw reads the balance itself.
        intent.setClass(this, ActivityWithdraw.class);
        startActivity(intent);
    }

    /**
     * 提现记录
     */
    public void onWalletWithdrawRecord(View view) {
        intent.setClass(this, ActivityWRecord.class);
        startActivity(intent);
    }

    /**
     * 银行卡管理
     */
    public void onWalletBank(View view) {
        // Opens the bank card screen without the isSelect extra, which ActivityWithdraw sets when
        // it asks for a card.
        intent.setClass(this, ActivityBank.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "我的钱包页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "我的钱包页面");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key-down by finishing, so the default handling does not run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the ExitApp registration made in onCreate.
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
