/*
 * Shows the lender's side of one book-rental order and lets the lender move it forward. The order
 * id comes from the launching intent. initiate sends an "order_rent_info" request, and onSuccess
 * fills the book card, fee list, handover section, history list and one action button from the
 * reply. The button either opens the review screen or asks for confirmation and then sends a
 * send-out or confirm-back action. One shared NetworkRequest carries both kinds of call, so the
 * index field must be set before each request; onSuccess and onFailure read it to tell which reply
 * arrived.
 */
package com.app.android.mingcol.wejoin.novel.book.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.app.android.mingcol.wejoin.helper.ActivityCommentUser;
import com.app.android.mingcol.widget.MyContentOrderInfoView;
import com.app.android.mingcol.widget.MyContentOrderView;
import com.app.android.mingcol.widget.MyPositionView;
import com.app.android.mingcol.widget.alert.WeJoinAlert;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.tencent.stat.StatService;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityOrderLend extends ActivityBase implements NetworkRequest.NetworkRequestCallBack, WeJoinAlert.WeJoinAlertClickListener {
    @BindView(R.id.orderLendContent)
    MyContentOrderView orderLendContent;
    @BindView(R.id.orderLendLocate)
    MyPositionView orderLendLocate;
    @BindView(R.id.orderLendInfo)
    MyContentOrderInfoView orderLendInfo;
    @BindView(R.id.orderLendExpress)
    MyContentOrderInfoView orderLendExpress;
    @BindView(R.id.orderLendHistory)
    MyContentOrderInfoView orderLendHistory;
    @BindView(R.id.orderLendDeal)
    RelativeLayout orderLendDeal;
    @BindView(R.id.orderLendBtn)
    TextView orderLendBtn;
    @BindView(R.id.orderLendRefresh)
    MyCommonRefreshView orderLendRefresh;
    private NetworkRequest networkRequest;
    // 1 while loading the order details, otherwise the order status the pending action was sent for
    private int index;
    private WeJoinAlert alert;
    private int orderStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_lend);
        // Registers with the app-wide activity list; onDestroy removes it again.
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        ButterKnife.bind(this);
        onInitView();
    }

    /**
     * The pull-to-refresh listener and the first load both go through initiate. The loading view
     * shown here is hidden again in onFinished.
     */
    private void onInitView() {
        orderLendRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                initiate();
            }
        });
        onShowLoading();
        initiate();
    }

    /**
     * Chooses by the orderStatus stored in setStatus. Status 5 opens the review screen through the
     * inherited intent field, with IS_BORROW false for the lending side. Any other status asks for
     * confirmation first, and onOptClick then does the work.
     */
    public void orderLendDeal(View view) {
        if (orderStatus == 5) {
            intent.setClass(this, ActivityCommentUser.class);
            intent.putExtra("IS_BORROW", false);
            intent.putExtra("ORDER_ID", getIntent().getStringExtra("ORDER_ID"));
            startActivity(intent);
        } else {
            // The alert is built once and reused, so only its text changes between clicks.
            if (alert == null) {
                alert = new WeJoinAlert(this);
                alert.setTitle("温馨提示");
                alert.setOnWeJoinAlertClickListener(this);
            }
            // The text is set on every click because the status can change after a refresh: status
            // 2 asks about sending the book out, and any other status asks about getting it back.
            alert.setContent(orderStatus == 2 ? "确认您的书籍已借出了吗？\n" : "确认您的书籍已收回了吗？\n");
            alert.show();
        }
    }

    @Override
    public void onOptClick(boolean isConfirmed) {
        if (isConfirmed) {
            showLoading("正在完成操作，请稍候", false);
            Map<String, Object> map = SignUtil.getRequestParams();
            map.put("action", orderStatus == 2 ? "book_send_out" : "book_confirm_back");
            map.put("token", getToken());
            map.put("id", getIntent().getStringExtra("ORDER_ID"));
            if (networkRequest == null) {
                networkRequest = new NetworkRequest(this, this);
            }
            // index is set to the status before the request is sent, so onSuccess reaches case 2
            // or case 4 for the reply.
            index = orderStatus;
            networkRequest.addReqParams(map);
            networkRequest.request();
        }
    }

    /**
     * The request object is created on first use and shared with onOptClick. index 1 marks the
     * reply as order details for onSuccess and onFailure.
     */
    private void initiate() {
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        Map<String, Object> map = SignUtil.getRequestParams();
        map.put("action", "order_rent_info");
        map.put("token", getToken());
        map.put("id", getIntent().getStringExtra("ORDER_ID"));
        networkRequest.addReqParams(map);
        index = 1;
        networkRequest.request();
    }

    @Override
    public void onSuccess(String response) {
        // index values other than 1, 2 and 4 are ignored here.
        switch (index) {
            case 1:
                // If a key is missing or has the wrong type, getString and the other getters
                // throw. The exception is only printed, so the views keep whatever rows were
                // filled before that key.
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject json = object.getJSONObject("data");
                    Bundle bundle = new Bundle();
                    bundle.putString("BOOK_COVER", json.getString("book_image"));
                    bundle.putString("BOOK_OWNER_PROFILE", json.getString("customer_image"));
                    bundle.putString("BOOK_NAME", json.getString("book_name"));
                    bundle.putString("BOOK_AUTHOR", "书本作者：".concat(json.getString("book_author")));
                    bundle.putString("BOOK_PUBLISHER", "出版社：".concat(json.getString("book_publisher")));
                    bundle.putString("BOOK_PUBLISH_DATE", "出版日期：".concat(json.getString("book_pubdate")));
                    bundle.putString("BOOK_RELEASE", "借阅书友");
                    bundle.putString("BOOK_NICK", json.getString("customer_nickname"));
                    bundle.putString("BOOK_APART", "查看书架");
                    orderLendContent.setFriendId(json.getString("customer_id"));
                    orderLendContent.setData(bundle);
                    orderLendInfo.reset();
                    orderLendInfo.setTitle("相关信息");
                    orderLendInfo.setDataList("订单编号", json.getString("order_code"));
                    orderLendInfo.setDataList("当前状态", json.getString("status_text"), ContextCompat.getColor(getApplicationContext(), R.color.colorYellowFit));
                    orderLendInfo.setDataList("借阅单价（元/天）", Manipulate.onFormatFareWithRMB(json.getString("price")));
                    orderLendInfo.setDataList("借阅天数", json.getString("day").concat(" 天"));
                    orderLendInfo.setDataList("借阅费用", Manipulate.onFormatFareWithRMB(json.getString("charge")));
                    // Compared as text, so the shipping row is skipped only when the value is
                    // exactly "0.00".
                    if (!TextUtils.equals("0.00", json.getString("shipping_charge")))
                        appendData("shipping_charge", "支付运费", json, true);
                    // The fee rate goes into the title: service_fee "5" gives the label
                    // "平台信息费（5%）" next to the formatted service_fee_total.
                    orderLendInfo.setDataList("平台信息费（".concat(json.getString("service_fee")).concat("%）"), Manipulate.onFormatFareWithRMB(json.getString("service_fee_total")));
                    orderLendInfo.setDataList("收入金额", Manipulate.onFormatFareWithRMB(json.getString("rent_total")), ContextCompat.getColor(getApplicationContext(), R.color.colorWarming));
                    appendData("remarks", "留言备注", json);
                    orderLendInfo.setDataList("申请日期", json.getString("start_date"));
                    orderLendInfo.setDataList("到期日期", json.getString("end_date"));
                    orderLendInfo.setDataList("订单日期", json.getString("date"));
                    // setStatus runs before the handover rows, so the button reflects the new
                    // status even if a later key is missing.
                    setStatus(json);
                    onSetPosition(json);
                    orderLendExpress.reset();
                    orderLendExpress.setTitle("交书方式");
                    orderLendExpress.setIcon(R.drawable.icon_book_introduce);
                    orderLendExpress.setDataList("交书方式", json.getString("receive_type").equals("1") ? "线下交书" : "书友快递");
                    // The address row follows the reset above, which would clear it.
                    setAddress(json);
                    // history is read from the top level of the reply, not from "data".
                    setHistory(object.getJSONArray("history"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Both action replies post the update event, show a toast and trigger the refresh
            // view, whose listener calls initiate to reload the details.
            case 2:
                updateInfo();
                onShowToast(R.string.order_confirm_success);
                orderLendRefresh.autoRefresh();
                break;
            case 4:
                updateInfo();
                onShowToast(R.string.order_detail_receive_back);
                orderLendRefresh.autoRefresh();
                break;
        }
    }

    private void updateInfo() {
        // Posts a plain string on the default EventBus, so any subscriber for that string
        // elsewhere in the app is told the info changed.
        EventBus.getDefault().post("com.app.we.join.action.ACTION_INFO_UPDATE");
    }

    /**
     * The map and phone block appears only when the server allows showing the address and
     * receive_type is "1", the in-person handover; any other case hides it. The coordinates are
     * passed on as strings.
     */
    private void onSetPosition(JSONObject json) throws JSONException {
        if (json.getBoolean("show_address") && json.getString("receive_type").equals("1")) {
            orderLendLocate.setVisibility(View.VISIBLE);
            orderLendLocate.setAddress(json.getString("borrow_address"));
            orderLendLocate.setTelephone(json.getString("customer_telephone"));
            orderLendLocate.onInitMap(json.getString("borrow_lat"), json.getString("borrow_lng"));
        } else
            orderLendLocate.setVisibility(View.GONE);
    }

    /**
     * Adds the shipping address only for receive_type "2", as "name / phone", a line break, then
     * receive_area_1 followed directly by receive_area_2.
     */
    private void setAddress(JSONObject json) throws JSONException {
        if (json.getBoolean("show_address") && json.getString("receive_type").equals("2"))
            orderLendExpress.setDataList("收货地址", json.getString("receive_name").concat(" / ").concat(json.getString("receive_telephone")).concat("\n") .concat(json.getString("receive_area_1")).concat(json.getString("receive_area_2")));
    }

    /**
     * Resets first so a reload does not stack the previous history rows. Then it adds one row per
     * entry, in array order, with the date as label and the status as value.
     */
    private void setHistory(JSONArray jsonArray) throws JSONException {
        orderLendHistory.reset();
        orderLendHistory.setTitle("订单历史");
        orderLendHistory.setIcon(R.drawable.icon_appointment_days);
        for (int i = 0, length = jsonArray.length(); i < length; i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            orderLendHistory.setDataList(json.getString("date"), json.getString("status"));
        }
    }

    /**
     * Skips the row when the key is absent, empty, or holds the text "null", so optional fields
     * such as remarks leave no blank line.
     */
    private void appendData(String key, String title, JSONObject json) throws JSONException {
        if (json.has(key) && !TextUtils.isEmpty(json.getString(key)) && !TextUtils.equals(json.getString(key), "null"))
            orderLendInfo.setDataList(title, json.getString(key));
    }

    /**
     * Same checks as the other appendData; when isFee is true the value is also formatted as a
     * money amount.
     */
    private void appendData(String key, String title, JSONObject json, boolean isFee) throws JSONException {
        if (json.has(key) && !TextUtils.isEmpty(json.getString(key)) && !TextUtils.equals(json.getString(key), "null"))
            orderLendInfo.setDataList(title, isFee ? Manipulate.onFormatFareWithRMB(json.getString(key)) : json.getString(key));
    }

    /**
     * Shows the button first and then hides it for any status without an action. Status 5 offers
     * the review only while rent_review is false. The stored orderStatus is what orderLendDeal and
     * onOptClick read later.
     */
    private void setStatus(JSONObject json) throws JSONException {
        orderLendDeal.setVisibility(View.VISIBLE);
        orderStatus = json.getInt("status");
        switch (json.getInt("status")) {
            case 2:
                orderLendBtn.setText(R.string.order_detail_lend);
                break;
            case 4:
                orderLendBtn.setText(R.string.order_detail_receive_back);
                break;
            case 5:
                if (!json.getBoolean("rent_review")) orderLendBtn.setText(R.string.order_detail_review);
                else orderLendDeal.setVisibility(View.GONE);
                break;
            default:
                orderLendDeal.setVisibility(View.GONE);
                break;
        }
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
        // index 1 means the details load failed; any other value means one of the action calls
        // failed.
        onShowSnackBar(true, index == 1 ? R.string.prompt_load_failure :
                R.string.forget_failure);
    }

    @Override
    public void onFinished() {
        // Runs after every call, whatever the outcome, and clears both loading indicators and the
        // refresh state.
        onHideLoading();
        hideLoading();
        orderLendRefresh.refreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resends with the parameters last added and the current index, so the reply goes through
        // the same onSuccess case as before.
        if (resultCode == ErrorCode.PAY_ORDER)
            networkRequest.request();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is told about each lifecycle step here and in onPause, onStop and
        // onDestroy.
        orderLendLocate.onResume();
        // Reloads on every resume, so changes made on other screens, such as a review, show when
        // the user comes back.
        orderLendRefresh.autoRefresh();
        StatService.trackBeginPage(this, "借出订单详情页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "借出订单详情页");
        orderLendLocate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        orderLendLocate.onStop();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Releases the shared request object and clears the field.
        if (networkRequest != null) networkRequest.destroy();
        networkRequest = null;
        orderLendLocate.onDestroy();
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
