/*
 * Result screen shown after a payment or appointment submission. The hasPay extra picks the icon
 * and title colour; outside appointments it also picks the title and message and decides whether
 * the total shows. IS_APPOINTMENT switches to the submission texts and shows the check button.
 * Both buttons close a fixed set of earlier screens through ExitApp by class name before closing
 * this one, and the check button also opens the borrow application for the appointment id. Page
 * time is tracked between onResume and onPause.
 */
package com.app.android.mingcol.wejoin.helper;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.novel.book.apply.ActivityApplyBorrow;
import com.bumptech.glide.Glide;
import com.tencent.stat.StatService;

import org.greenrobot.eventbus.EventBus;

/**
 * 结果确认界面
 */

public class ActivityResult extends ActivityBase {
    @BindView(R.id.successIcon)
    ImageView successIcon;
    @BindView(R.id.successTitle)
    TextView successTitle;
    @BindView(R.id.successContent)
    TextView successContent;
    @BindView(R.id.resultCheck)
    TextView resultCheck;
    @BindView(R.id.successTotal)
    TextView successTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);

        onFitStatusText();
        onInitView();
    }

    private void onInitView() {
        boolean HAS_PAY = getIntent().getBooleanExtra("hasPay", false);

        Glide.with(getApplicationContext())
                .load(HAS_PAY ? R.drawable.icon_result_success : R.drawable.icon_result_warming)
                .into(successIcon);

        // 表示是否是预约确认
        boolean IS_APPOINTMENT = getIntent().getBooleanExtra("IS_APPOINTMENT", false);

        // The total shows only for a paid, non-appointment result: hasPay true with IS_APPOINTMENT
        // false gives VISIBLE, and any appointment gives GONE.
        successTotal.setVisibility(IS_APPOINTMENT ? View.GONE : (HAS_PAY ? View.VISIBLE : View.GONE));

        // The text is set even when hidden; a missing "Total" extra leaves the view with null
        // text.
        successTotal.setText(getIntent().getStringExtra("Total"));


        resultCheck.setVisibility(IS_APPOINTMENT ? View.VISIBLE : View.GONE);

        // 标题
        successTitle.setText(IS_APPOINTMENT ? R.string.order_pay_submit_success : (HAS_PAY ? R.string.result_has_pay : R.string.result_has_fail));

        // The colour follows hasPay alone, so an appointment with hasPay false shows the
        // submission title in the failure colour.
        successTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), (HAS_PAY ? R.color.colorPrimary : R.color.colorResultFail)));

        // 消息提示
        successContent.setText(IS_APPOINTMENT ? R.string.order_pay_submit_success_tip : (HAS_PAY ? R.string.result_has_pay_success : R.string.result_no_pay));
    }

    /**
     * 完成，关闭相关界面
     */
    public void onResultConfirm(View view) {
        // Earlier screens are closed first, so finishing this one does not return to them.
        finishActivity();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "结果页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page span opened in onResume under the same label.
        StatService.trackEndPage(this, "结果页面");
    }

    /**
     * 关闭之前的Activity
     */
    private void finishActivity() {
        // 图书订单
        ExitApp.getInstance().onFinishActivity("com.app.android.mingcol.wejoin.novel.book.orders.ActivityOrderPay");
        // 图书信息界面
        ExitApp.getInstance().onFinishActivity("com.app.android.mingcol.wejoin.novel.book.ActivityBookCheck");
        // 创建预约
        ExitApp.getInstance().onFinishActivity("com.app.android.mingcol.wejoin.novel.book.appointment.ActivityAppointment");
        // 创建订单
        ExitApp.getInstance().onFinishActivity("com.app.android.mingcol.wejoin.novel.book.appointment.ActivityPlaceOrder");
    }

    public void onResultCheck(View view) {
        // Posts the string "5" on the default EventBus before the earlier screens close;
        // subscribers to String events receive it.
        EventBus.getDefault().post("5");
        finishActivity();
        // Reuses the activity's intent field, so any extras already on it travel along. BORROW_ID
        // carries this screen's APPOINTMENT_ID extra.
        intent.setClass(this, ActivityApplyBorrow.class);
        intent.putExtra("BORROW_ID", getIntent().getStringExtra("APPOINTMENT_ID"));
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the base handling of the back key is skipped for
        // this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the ExitApp registry that onCreate joined.
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
