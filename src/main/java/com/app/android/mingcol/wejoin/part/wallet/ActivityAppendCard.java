/*
 * Adds a bank card for the current account. The user picks a bank in ActivitySelect, whose result
 * stores the bank id as the tag of appendCardName and shows its name and icon, then types the
 * holder name and card number. onAppendCard checks the three inputs in a fixed order, builds a
 * signed request and sends it through a NetworkRequest that is created lazily and reused, behind a
 * loading dialog. The NetworkRequest callbacks report the outcome, and on success the activity
 * returns APPEND_CARD to its caller and closes.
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
import com.app.android.mingcol.wejoin.helper.ActivitySelect;
import com.app.android.mingcol.widget.edittext.MyEditText;
import com.bumptech.glide.Glide;
import com.tencent.stat.StatService;

import java.util.Map;

import org.xutils.x;

/**
 * 类名：ActivityAppendCard
 * 描述：添加银行卡.
 *
 */
public class ActivityAppendCard extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    /**
     * The text shows the chosen bank's name and the tag holds its id. The tag stays null until a
     * bank is picked, and validation treats null as empty.
     */
    @BindView(R.id.appendCardName)
    TextView appendCardName;

    @BindView(R.id.appendCardCode)
    MyEditText appendCardCode;

    @BindView(R.id.appendHolder)
    MyEditText appendHolder;

    @BindView(R.id.appendCardIcon)
    ImageView appendCardIcon;

    /**
     * Created on the first valid submit and reused for later submits.
     */
    private NetworkRequest networkRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_append_card);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        // 初始化视图组件
        ButterKnife.bind(this);
    }

    /**
     * Method onSelectBank : 选择银行.
     *
     * @param view 银行控件
     */
    public void onSelectBank(View view) {
        intent.setClass(this, ActivitySelect.class);
        intent.putExtra("SELECT_TYPE", 3);
        intent.putExtra("SelectTitle", "选择银行");
        startActivityForResult(intent, ErrorCode.SELECT_BANK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks resultCode, not requestCode, against SELECT_BANK, so the selector must return
        // that value as its result code. Without data the previous choice is kept.
        if (resultCode == ErrorCode.SELECT_BANK && null != data) {
            appendCardName.setTag(data.getStringExtra("SELECT_ID"));
            appendCardName.setText(data.getStringExtra("SELECT_NAME"));
            Glide.with(x.app()).load(data.getStringExtra("SELECT_ICON")).into(appendCardIcon);
            // The icon is shown only after a bank has been chosen.
            appendCardIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "添加银行卡页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "添加银行卡页面");
    }

    /**
     * Method onAppendCard : 添加银行卡.
     *
     * @param view 控件
     */
    public void onAppendCard(View view) {
        // Checks run in order and only the first problem is shown. For example, with a holder name
        // entered, no bank chosen and no card number, only the bank prompt appears.
        if (TextUtils.isEmpty(appendHolder.getTextEnter())) {
            onShowSnackBar(true, R.string.bank_append_bank_holder_enter);
        } else if (TextUtils.isEmpty((String) appendCardName.getTag())) {
            onShowSnackBar(true, R.string.bank_append_bank_name_select);
        } else if (TextUtils.isEmpty(appendCardCode.getTextEnter())) {
            onShowSnackBar(true, R.string.bank_append_bank_code_enter);
        } else {
            Map<String, Object> map = SignUtil.getRequestParams();
            map.put("action", "my_bank_card_insert");
            map.put("token", getToken());
            map.put("name", appendHolder.getTextEnter());
            // Sends the id stored as the tag, not the bank name shown on screen.
            map.put("bank_id", appendCardName.getTag());
            map.put("number", appendCardCode.getTextEnter());

            if (null == networkRequest) {
                networkRequest = new NetworkRequest(this, this);
            }
            // The map is built fresh on each submit and handed to the shared request before it is
            // sent.
            networkRequest.addReqParams(map);
            // The loading dialog is shown before the request and hidden in onFinished.
            showLoading("正在添加银行卡", false);
            networkRequest.request();
        }
    }

    @Override
    public void onSuccess(String result) {
        onShowToast(R.string.bank_append_success);
        // The APPEND_CARD result code tells the calling activity that a card was added.
        setResult(ErrorCode.APPEND_CARD);
        finish();
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String message) {
        // Shows the error message returned by the server.
        showWarming(message);
    }

    @Override
    public void onFailure() {
        onShowSnackBar(true, R.string.books_append_failure);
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
        // Paired with the registration in onCreate.
        ExitApp.getInstance().onRemoveActivity(this);
    }

}
