/*
 * Shows one lend application to the book owner and lets the owner answer it. onCreate binds the
 * views and calls onLoadData, which sends the appointment_rent_info request, and pull-to-refresh
 * repeats that request. The detail load and the onLendDeal submission share one reused
 * NetworkRequest. The isInit flag tells onSuccess and onFailure which of the two replied: a load
 * fills the book, info and delivery panels, while a submission shows a toast, sets the LEND_DEAL
 * result and closes the screen. The LEND_ID intent extra identifies the application in both
 * requests.
 */
package com.app.android.mingcol.wejoin.novel.book.apply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.adapter.MyDayTagAdapter;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.novel.address.ActivityAddress;
import com.app.android.mingcol.widget.MyContentOrderInfoView;
import com.app.android.mingcol.widget.MyContentOrderView;
import com.app.android.mingcol.widget.MyGridView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.tencent.stat.StatService;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own NetworkRequest callback, so every reply arrives in onSuccess, onError, onExpired
 * or onFailure, followed by onFinished.
 */
public class ActivityApplyLend extends ActivityBase implements NetworkRequest.NetworkRequestCallBack{
    @BindView(R.id.applyLendContent) MyContentOrderView applyLendContent;
    @BindView(R.id.applyLendInfo) MyContentOrderInfoView applyLendInfo;
    @BindView(R.id.applyLendExpress) MyContentOrderInfoView applyLendExpress;
    @BindView(R.id.lendDeal) MyGridView lendDeal;
    @BindView(R.id.lendReply) EmojiconEditText lendReply;
    @BindView(R.id.lendReplyCan) LinearLayout lendReplyCan;
    @BindView(R.id.lendDealCan) RelativeLayout lendDealCan;
    @BindView(R.id.lendRefresh) MyCommonRefreshView lendRefresh;
    @BindView(R.id.expressCan) LinearLayout expressCan;
    @BindView(R.id.lendBackCan) LinearLayout lendBackCan;
    @BindView(R.id.lendBackAddress) TextView lendBackAddress;
    @BindView(R.id.lendExpressFee) EditText lendExpressFee;
    /** 数据 **/
    private String DealID;
    /**
     * True while the outstanding request is the detail load and false for a submission. It is set
     * just before each request() so the callbacks can branch on it.
     */
    private boolean isInit;
    /**
     * Created by whichever request comes first and reused by later ones; released in onDestroy.
     */
    private NetworkRequest networkRequest;
    /**
     * Built only once a load reports that the application can still be processed, so taps on the
     * grid follow a loaded detail.
     */
    private MyDayTagAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_lend);
        // Registers with ExitApp; onDestroy removes it again.
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        // Binding must follow setContentView, and onInitView uses the bound fields, so it has to
        // come before that call.
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView(){
        lendRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                onLoadData();
            }
        });
        lendDeal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // setChecked marks cell i and returns the value that is later sent as allow.
                DealID = adapter.setChecked(i);
            }
        });
        // The full-screen loader is shown only for the first load; refreshes use the pull
        // indicator, and onFinished hides both.
        onShowLoading();
        onLoadData();
    }

    private void onLoadData(){
        isInit = true;
        // Starts from the shared signed parameter map and adds the action, the session token and
        // the application id.
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "appointment_rent_info");
        params.put("token", getToken());
        params.put("id", getIntent().getStringExtra("LEND_ID"));
        if(networkRequest == null){
            networkRequest = new NetworkRequest(this, this);
        }
        networkRequest.addReqParams(params);
        isInit = true;
        networkRequest.request();
    }

    /** 点击事件 */
    public void selectLendAddress(View view){
        Intent address = new Intent();
        address.setClass(this, ActivityAddress.class);
        address.putExtra("IS_PICK_ADDRESS", true);
        // Opens the address list in pick mode; the chosen entry comes back in onActivityResult.
        startActivityForResult(address, ErrorCode.SELECT_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's answer is recognised by its result code. The address id is kept as the
        // view's tag so that onLendDeal can send it as back_address_id, while the text only shows
        // the name.
        if(resultCode == ErrorCode.SELECT_ADDRESS && data != null){
            lendBackAddress.setTag(data.getStringExtra("ADDRESS_ID"));
            lendBackAddress.setText(data.getStringExtra("ADDRESS_NAME"));
        }
    }

    /**
     * Submits the owner's decision and shows only a hint when no choice is made. For choice "1"
     * with the delivery rows visible (receive_type other than "1"), an express fee and a return
     * address are both required, and each missing one stops the submission with a warning. Fee,
     * reply text and address tag are sent even when they are empty.
     */
    public void onLendDeal(View view){
        if(TextUtils.isEmpty(DealID)){
            onShowSnackBar(true, R.string.lend_select_hint);
        }else{
            if(expressCan.getVisibility() == View.VISIBLE && TextUtils.equals("1", DealID)){
                if(TextUtils.isEmpty(lendExpressFee.getText().toString())){
                    showWarming("书友选择的交书方式为：快递书籍，请填写快递产生的费用");
                    return;
                }
            }
            if(lendBackCan.getVisibility() == View.VISIBLE && TextUtils.equals("1", DealID)){
                if(TextUtils.isEmpty(lendBackAddress.getText().toString())){
                    showWarming("书友选择的交书方式为：快递书籍，请选择您的回寄地址，方便书友快递归还书本");
                    return;
                }
            }
            showLoading("正在提交您的处理，请稍候", false);
            Map<String, Object> params = SignUtil.getRequestParams();
            params.put("action", "appointment_process");
            params.put("token", getToken());
            params.put("id", getIntent().getStringExtra("LEND_ID"));
            params.put("allow", DealID);
            params.put("shipping_charge", lendExpressFee.getText().toString());
            params.put("remarks", lendReply.getText().toString());
            // The tag is null when no address was picked.
            params.put("back_address_id", lendBackAddress.getTag());
            if(networkRequest == null){
                networkRequest = new NetworkRequest(this, this);
            }
            networkRequest.addReqParams(params);
            // Marks the reply as a submission, so onSuccess closes the screen instead of redrawing
            // it.
            isInit = false;
            networkRequest.request();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-view tracking starts here and ends in onPause under the same page name.
        StatService.trackBeginPage(this, "借出申请详情页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "借出申请详情页");
    }

    @Override
    public void onSuccess(String s) {
        // A detail load renders the panels; a submission reply is not parsed at all.
        if(isInit){
            lendRefresh.refreshComplete();
            try {
                JSONObject json = new JSONObject(s);
                Bundle info = new Bundle();
                info.putString("BOOK_COVER", json.getString("image"));
                info.putString("BOOK_OWNER_PROFILE", json.getString("customer_image"));
                info.putString("BOOK_NAME", json.getString("name"));
                // Labels are added here, so the content view receives display-ready strings.
                info.putString("BOOK_AUTHOR", "书本作者：".concat(json.getString("author")));
                info.putString("BOOK_PUBLISHER", "出版社：".concat(json.getString("publisher")));
                info.putString("BOOK_PUBLISH_DATE", "出版日期：".concat(json.getString("pubdate")));
                info.putString("BOOK_RELEASE", "借阅书友");
                info.putString("BOOK_NICK", json.getString("customer_nickname"));
                info.putString("BOOK_APART", "查看书架");
                // The borrower's customer_id is passed to the content view separately from the
                // bundle.
                applyLendContent.setFriendId(json.getString("customer_id"));
                applyLendContent.setData(info);

                // Called before any rows are added, because each refresh runs this block again.
                applyLendInfo.reset();
                applyLendInfo.setTitle("相关信息");
                applyLendInfo.setDataList("申请编号", json.getString("code"));
                applyLendInfo.setDataList("当前状态", json.getString("status_text"), ContextCompat.getColor(getApplicationContext(), R.color.colorYellowFit));
                applyLendInfo.setDataList("借阅价格（元/天）", Manipulate.onFormatFareWithRMB(json.getString("price")));
                applyLendInfo.setDataList("借阅天数", json.getString("day").concat(" 天"));
                applyLendInfo.setDataList("借阅费用", Manipulate.onFormatFareWithRMB(json.getString("charge")), ContextCompat.getColor(getApplicationContext(), R.color.colorWarming));
                // The label embeds the rate: service_fee "5" gives 平台信息费（5%） beside the formatted
                // service_fee_total.
                applyLendInfo.setDataList("平台信息费（".concat(json.getString("service_fee")).concat("%）"), Manipulate.onFormatFareWithRMB(json.getString("service_fee_total")));
                // The shipping charge row applies only to receive_type "2" and is formatted as
                // money; the optional rows below it appear only when they have a value.
                if(json.getString("receive_type").equals("2")){
                    appendData("shipping_charge", "快递费用", json, true);
                }
                appendData("remarks", "留言备注", json);
                appendData("reply_text", "回复文本", json);
                appendData("reply_date", "回复日期", json);
                applyLendInfo.setDataList("申请日期", json.getString("date"));

                applyLendExpress.reset();
                applyLendExpress.setTitle("交书方式");
                applyLendExpress.setIcon(R.drawable.icon_book_introduce);
                // receive_type "1" means offline hand-over and hides the fee and return-address
                // inputs; any other value shows them.
                applyLendExpress.setDataList("交书方式", json.getString("receive_type").equals("1") ? "线下交书" : "书友快递");
                expressCan.setVisibility(json.getString("receive_type").equals("1") ? View.GONE : View.VISIBLE);
                lendBackCan.setVisibility(json.getString("receive_type").equals("1") ? View.GONE : View.VISIBLE);

                // process says whether the owner can still act. Only then are the decision grid
                // and reply box shown, and the adapter is created on the first such load.
                if(json.getBoolean("process")){
                    // The receiving address row is added only for express delivery when
                    // receive_area_1 is present, non-empty and not the literal "null".
                    if(json.getString("receive_type").equals("2") &&
                            json.has("receive_area_1") && !TextUtils.isEmpty(json.getString("receive_area_1")) &&
                            !TextUtils.equals(json.getString("receive_area_1"), "null")){
                        applyLendExpress.setDataList("收货地址",
                                json.getString("receive_name").concat(" / ").concat(json.getString("receive_telephone")).concat("\n")
                                        .concat(json.getString("receive_area_1")).concat(json.getString("receive_area_2")));
                    }
                    if(adapter == null){
                        adapter = new MyDayTagAdapter(this, true);
                        lendDeal.setFocusable(false);
                        lendDeal.setAdapter(adapter);
                    }
                    lendReplyCan.setVisibility(View.VISIBLE);
                    lendDealCan.setVisibility(View.VISIBLE);
                }else{
                    lendReplyCan.setVisibility(View.GONE);
                    lendDealCan.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // A missing key stops rendering at that point, keeping the rows already added, and
                // only the stack trace is printed.
                e.printStackTrace();
            }
        }else{
            onShowToast(R.string.lend_deal_success);
            // Sets LEND_DEAL as the result code so the caller can tell that the application was
            // handled.
            setResult(ErrorCode.LEND_DEAL);
            finish();
        }
    }

    /**
     * Adds a row only when the key exists with a value that is neither empty nor the literal
     * string "null", so blank optional fields are left out.
     */
    private void appendData(String key, String desc, JSONObject json) throws JSONException{
        if(json.has(key) && !TextUtils.isEmpty(json.getString(key)) && !TextUtils.equals(json.getString(key), "null")){
            applyLendInfo.setDataList(desc, json.getString(key));
        }
    }

    /**
     * Applies the same filter as above and can also format the value as money.
     */
    private void appendData(String key, String desc, JSONObject json, boolean isWithRMB) throws JSONException{
        if(json.has(key) && !TextUtils.isEmpty(json.getString(key)) && !TextUtils.equals(json.getString(key), "null")){
            applyLendInfo.setDataList(desc, isWithRMB ? Manipulate.onFormatFareWithRMB(json.getString(key)) : json.getString(key));
        }
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String s) {
        showWarming(s);
    }

    @Override
    public void onFailure() {
        // isInit picks the load-failure or the submit-failure message.
        onShowSnackBar(true, isInit ? R.string.prompt_load_failure : R.string.prompt_submit_failure);
    }

    @Override
    public void onFinished() {
        // Runs after every outcome and clears both loader kinds and the pull indicator, so a
        // failed request leaves no spinner.
        hideLoading();
        onHideLoading();
        lendRefresh.refreshComplete();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without setting a result, so the caller does not receive LEND_DEAL.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the network request and the adapter's references, then unregisters the activity
        // from ExitApp.
        if(networkRequest != null){
            networkRequest.destroy();
        }
        networkRequest = null;
        if(adapter != null){
            adapter.onClearRef();
        }
        adapter = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
