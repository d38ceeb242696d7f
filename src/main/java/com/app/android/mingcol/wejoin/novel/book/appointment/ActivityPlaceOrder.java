/*
 * Shows a confirmation screen for a book-borrowing request and submits it. onCreate binds the
 * views and calls onInitView, which reads the book and rental terms from the launching Intent's
 * extras. It fills in the notice text and builds the label/value rows in BOOKS_DATE that the
 * inline adapter shows. onPlaceOrder sends an appointment request through a NetworkRequest created
 * on first use, and the outcome comes back through the NetworkRequestCallBack methods. On success
 * the activity broadcasts a list refresh and opens the result screen with the returned appointment
 * id, and onDestroy releases the request.
 */
package com.app.android.mingcol.wejoin.novel.book.appointment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.entity.NameIDEntity;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.helper.ActivityResult;
import com.app.android.mingcol.widget.MyListView;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPlaceOrder extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.placeBookName)
    TextView placeBookName;
    @BindView(R.id.placeBookDesc)
    TextView placeBookDesc;
    @BindView(R.id.placeTip)
    TextView placeTip;
    @BindView(R.id.placeBookData)
    MyListView placeBookData;

    /**
     * Summary rows: each entity holds the label in its name and the displayed value in its id,
     * plus an optional text color where 0 means keep the default.
     */
    private ArrayList<NameIDEntity> BOOKS_DATE = new ArrayList<>();
    /**
     * The literal "RMB" in clause two is a placeholder; onInitView replaces it with the formatted
     * daily fee read from the Intent.
     */
    private String PLACE_TIP = "借阅需知：\n" +
            "一、您的借阅申请会自动发送书友审核，书友同意则自动生成订单\n" +
            "二、根据书友要求，借阅图书可能需支付借阅费用+图书押金，借阅费用按天计算，每天RMB\n" +
            "三、借阅费用在订单完成后自动支付给书友\n" +
            "四、押金在订单完成后自动退还到您支付的账户\n" +
            "五、所有费用由We Join代收取，订单完成后自动支付与退还\n" +
            "六、借阅天数会在您选择天数基础上加3天（不产生费用），默认为双方交书时间\n" +
            "七、如您选择快递书籍，快递产生的费用由您承担，将会合并在订单一起支付";

    /**
     * Created on the first submit and reused by later submits; released in onDestroy.
     */
    private NetworkRequest networkRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_place_order);

        // Registered with ExitApp here and removed again in onDestroy.
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();

        // Must run after setContentView so the four annotated views exist; onInitView depends on
        // them.
        ButterKnife.bind(this);

        onInitView();
    }

    private void onInitView() {

        // The adapter is attached while the list is still empty; the notifyDataSetChanged at the
        // end refreshes it once all rows are added.
        placeBookData.setAdapter(adapter);

        Intent calledIntent = getIntent();

        placeBookName.setText(calledIntent.getStringExtra("BOOK_NAME"));
        placeBookDesc.setText(calledIntent.getStringExtra("BOOK_DESC"));
        // String.replace swaps every "RMB" occurrence; the notice text contains only the one
        // placeholder.
        PLACE_TIP = PLACE_TIP.replace("RMB", Manipulate.onFormatFareWithRMB(calledIntent.getStringExtra("BOOK_RENT_FEE")));
        placeTip.setText(PLACE_TIP);

        addItem("借阅价格（元/天）", Manipulate.onFormatFareWithRMB(calledIntent.getStringExtra("BOOK_RENT_FEE")));
        addItem("借阅天数", calledIntent.getStringExtra("BOOK_RENT_DAYS") + " 天");
        // When either extra is not numeric, this row shows a plain "0" instead of a formatted
        // amount.
        addItem("借阅费用", calculate(calledIntent.getStringExtra("BOOK_RENT_DAYS"),
                calledIntent.getStringExtra("BOOK_RENT_FEE")));
        addItem("书本押金", Manipulate.onFormatFareWithRMB(calledIntent.getStringExtra("BOOK_DEPOSIT")));
        // The total is days × daily fee + deposit, e.g. 7 days at 1.5 with a deposit of 20 gives
        // 30.5 before formatting; it is drawn in red.
        addItem("费用合计", calculateTotal(calledIntent.getStringExtra("BOOK_RENT_DAYS"),
                calledIntent.getStringExtra("BOOK_RENT_FEE"),
                calledIntent.getStringExtra("BOOK_DEPOSIT")), Color.RED);
        addItem("交书方式", calledIntent.getStringExtra("BOOK_RENT_METHOD"));
        // The address and remark rows are added only when those extras are non-empty.
        if (!TextUtils.isEmpty(calledIntent.getStringExtra("BOOK_ADDRESS")))
            addItem("快递地址", calledIntent.getStringExtra("BOOK_ADDRESS"));
        if (!TextUtils.isEmpty(calledIntent.getStringExtra("BOOK_RENT_REMARK")))
            addItem("留言备注", calledIntent.getStringExtra("BOOK_RENT_REMARK"));

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "确认借阅申请页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "确认借阅申请页");
    }

    /**
     * Multiplies days by the daily fee as doubles, e.g. "7" and "1.5" give 10.5, which is then
     * formatted; if either string fails isNumeric, it returns "0" unformatted.
     */
    private String calculate(String days, String price) {

        if (Manipulate.isNumeric(days) && Manipulate.isNumeric(price))
            return Manipulate.onFormatFareWithRMB(String.valueOf(Double.parseDouble(days)
                    * Double.parseDouble(price)));

        return "0";
    }

    /**
     * Works like calculate but adds the deposit; all three strings must pass isNumeric, otherwise
     * it returns "0".
     */
    private String calculateTotal(String day, String price, String deposit) {

        if (Manipulate.isNumeric(day) && Manipulate.isNumeric(price) && Manipulate.isNumeric(deposit))
            return Manipulate.onFormatFareWithRMB(String.valueOf(Double.parseDouble(day)
                    * Double.parseDouble(price) + Double.parseDouble(deposit)));

        return "0";
    }

    public void onPlaceOrder(View view) {

        if(networkRequest == null)
            networkRequest = new NetworkRequest(this, this);

        Intent calledIntent = getIntent();

        // Starts from SignUtil's base parameters and adds the Intent extras as they are, without
        // checking them here.
        Map<String, Object> objectMap = SignUtil.getRequestParams();
        objectMap.put("action", "appointment");
        objectMap.put("token", getToken());
        objectMap.put("book_id", calledIntent.getStringExtra("BOOK_ID"));
        objectMap.put("day", calledIntent.getStringExtra("BOOK_RENT_DAYS"));
        objectMap.put("receive_type", calledIntent.getStringExtra("BOOK_RENT_TYPE"));
        objectMap.put("address_id", calledIntent.getStringExtra("BOOK_ADDRESS_ID"));
        objectMap.put("remarks", calledIntent.getStringExtra("BOOK_RENT_REMARK"));

        networkRequest.addReqParams(objectMap);

        // The loading indicator stays up until onFinished hides it, whichever callback ends the
        // request.
        showLoading("正在提交您的申请", false);

        networkRequest.request();
    }

    /**
     * The refresh broadcast goes out before the response is parsed, so it is sent even if parsing
     * fails. A body without appointment_id, or one that isn't valid JSON, raises JSONException,
     * which is only printed, and no result screen opens.
     */
    @Override
    public void onSuccess(String s) {

        try {
            Intent submitBroadcast = new Intent();
            submitBroadcast.setAction("com.app.we.join.action.ACTION_BOOK_LIST_REFRESH");
            sendBroadcast(submitBroadcast);

            intent.setClass(ActivityPlaceOrder.this, ActivityResult.class);
            intent.putExtra("hasPay", true);
            intent.putExtra("IS_APPOINTMENT", true);
            intent.putExtra("APPOINTMENT_ID", new JSONObject(s).getString("appointment_id"));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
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
        onShowSnackBar(true, R.string.prompt_submit_failure);
    }

    @Override
    public void onFinished() {
        hideLoading();
    }

    /**
     * Adapter over BOOKS_DATE that reuses row views through the PlaceOrderHolder kept in each
     * view's tag.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return BOOKS_DATE.size();
        }

        @Override
        public Object getItem(int position) {
            return BOOKS_DATE.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View cacheView;
            PlaceOrderHolder orderHolder;

            if (convertView == null) {
                cacheView = LayoutInflater.from(ActivityPlaceOrder.this).inflate(R.layout.item_order_info, parent, false);
                orderHolder = new PlaceOrderHolder(cacheView);

                cacheView.setTag(orderHolder);
            } else {
                cacheView = convertView;
                orderHolder = (PlaceOrderHolder) convertView.getTag();
                // Resets a recycled row so the red color of the total row does not carry over into
                // a row that has no color set.
                orderHolder.initiate();
            }

            orderHolder.orderInfoName.setText(BOOKS_DATE.get(position).getName());
            orderHolder.orderInfoDesc.setText(BOOKS_DATE.get(position).getId());

            // A color of 0 means none was given, so the row keeps the reset black.
            if(BOOKS_DATE.get(position).getColor() != 0)
                orderHolder.orderInfoDesc.setTextColor(BOOKS_DATE.get(position).getColor());

            return cacheView;
        }
    };

    private void addItem(String name, String id) {
        NameIDEntity entity = new NameIDEntity();
        entity.setName(name);
        entity.setId(id);

        BOOKS_DATE.add(entity);
    }

    private void addItem(String name, String id, int color) {
        NameIDEntity entity = new NameIDEntity();
        entity.setName(name);
        entity.setId(id);
        entity.setColor(color);

        BOOKS_DATE.add(entity);
    }

    private static class PlaceOrderHolder {
        TextView orderInfoName;
        TextView orderInfoDesc;

        PlaceOrderHolder(View itemView) {
            orderInfoName = itemView.findViewById(R.id.orderInfoName);
            orderInfoDesc = itemView.findViewById(R.id.orderInfoDesc);
        }

        void initiate() {
            orderInfoName.setText(null);
            orderInfoDesc.setText(null);
            // Black is the default that rows without their own color rely on after recycling.
            orderInfoDesc.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press finishes the screen and consumes the event; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the request only if onPlaceOrder ever created one.
        if(networkRequest != null)
            networkRequest.destroy();
        networkRequest = null;

        ExitApp.getInstance().onRemoveActivity(this);
    }
}
