/*
 * Shows a read-only detail screen filled only from the W_DETAIL_* string extras of the starting
 * intent, with no network access. Two extras change what is shown: the number row appears only
 * when W_DETAIL_NUMBER is non-empty, and the result line falls back to fixed text when
 * W_DETAIL_RESULT is empty. The back key closes the screen directly, and page tracking runs
 * between onResume and onPause.
 */
package com.app.android.mingcol.wejoin.part.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.wejoin.R;
import com.tencent.stat.StatService;

public class ActivityWDetail extends ActivityBase {
    @BindView(R.id.wDetailSum)
    TextView wDetailSum;
    @BindView(R.id.wDetailMethod)
    TextView wDetailMethod;
    @BindView(R.id.wDetailAccount)
    TextView wDetailAccount;
    /**
     * Set visible only when W_DETAIL_NUMBER has text; otherwise it keeps the visibility given in
     * the layout.
     */
    @BindView(R.id.wDetailNoCan)
    FrameLayout wDetailNoCan;
    @BindView(R.id.wDetailNumber)
    TextView wDetailNumber;
    @BindView(R.id.wDetailStatus)
    TextView wDetailStatus;
    @BindView(R.id.wDetailCode)
    TextView wDetailCode;
    @BindView(R.id.wDetailResult)
    TextView wDetailResult;
    @BindView(R.id.wDetailDate)
    TextView wDetailDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_detail);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        wDetailSum.setText(getIntent().getStringExtra("W_DETAIL_SUM"));
        wDetailMethod.setText(getIntent().getStringExtra("W_DETAIL_METHOD"));
        wDetailAccount.setText(getIntent().getStringExtra("W_DETAIL_ACCOUNT"));
        // TextUtils.isEmpty counts both a missing extra (null) and an empty string as empty, so in
        // either case the number row is left as laid out.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("W_DETAIL_NUMBER"))) {
            wDetailNoCan.setVisibility(View.VISIBLE);
            wDetailNumber.setText(getIntent().getStringExtra("W_DETAIL_NUMBER"));
        }
        wDetailStatus.setText(getIntent().getStringExtra("W_DETAIL_STATUS"));
        wDetailCode.setText(getIntent().getStringExtra("W_DETAIL_CODE"));
        wDetailDate.setText(getIntent().getStringExtra("W_DETAIL_DATE"));
        if (!TextUtils.isEmpty(getIntent().getStringExtra("W_DETAIL_RESULT"))) {
            wDetailResult.setText(getIntent().getStringExtra("W_DETAIL_RESULT"));
        } else {
            // Fixed placeholder shown whenever the result extra is absent or empty.
            wDetailResult.setText("无");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must use the same label as trackEndPage in onPause so the two calls are paired.
        StatService.trackBeginPage(this, "提现详情页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "提现详情页");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back-key press is handled here; every other key, and the back key's other
        // actions, go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
