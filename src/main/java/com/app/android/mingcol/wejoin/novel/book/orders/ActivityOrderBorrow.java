/*
 * Shows one borrow order's details, fetched from the server for the ORDER_ID intent extra, and
 * lets the user pay, confirm a return, review or cancel it. The details, send-back and cancel
 * requests all go through one lazily built NetworkRequest, and its callbacks come back to this
 * activity. The index field records which request was sent last, so onSuccess and onFailure can
 * tell the replies apart. A details reply fills the book, info, delivery and history panels and
 * sets orderStatus, which then decides what the action button does.
 */
package com.app.android.mingcol.wejoin.novel.book.orders;

import android.content.Intent;
import android.graphics.Color;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/********************************************************************************
 * ActivityOrderBorrow
 * 借书 - 订单详情
 ********************************************************************************/

public class ActivityOrderBorrow extends ActivityBase implements NetworkRequest.NetworkRequestCallBack, WeJoinAlert.WeJoinAlertClickListener {
    /**
     * Tags the last request sent so its reply can be routed: 1 for details, 2 for return
     * confirmation, 3 for cancel. It is set before each request() call.
     */
    private int index;
    /**
     * Server status from the last details reply, replaced by -1 when the order can be paid.
     * orderBorrowDeal switches on it: -1 pays, 3 returns, 5 reviews.
     */
    private int orderStatus;
    /**
     * Return confirmation dialog, built on first use and reused. This activity is its click
     * listener.
     */
    private WeJoinAlert promptPopup;
    /**
     * Cancel confirmation dialog, built on first use, with its own listener that calls cancelOrder
     * on confirm.
     */
    private WeJoinAlert promptCancel;
    /**
     * Shared by all three requests, created by whichever runs first and released in onDestroy.
     */
    private NetworkRequest networkRequest;
    @BindView(R.id.orderBorrowContent) MyContentOrderView orderBorrowContent;
    @BindView(R.id.orderBorrowLocate) MyPositionView orderBorrowLocate;
    @BindView(R.id.orderBorrowInfo) MyContentOrderInfoView orderBorrowInfo;
    @BindView(R.id.orderBorrowExpress) MyContentOrderInfoView orderBorrowExpress;
    @BindView(R.id.orderBorrowHistory) MyContentOrderInfoView orderBorrowHistory;
    @BindView(R.id.orderBorrowDeal) RelativeLayout orderBorrowDeal;
    @BindView(R.id.orderBorrowBtn) TextView orderBorrowBtn;
    @BindView(R.id.orderBorrowRefresh) MyCommonRefreshView orderBorrowRefresh;
    @BindView(R.id.orderBorrowCancel) TextView orderBorrowCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_borrow);
        // Registers with the app-wide activity list; onDestroy removes it again.
        ExitApp.getInstance().onAddActivity( this );
        Manipulate.setColor( this );
        onFitStatusText();
        // Binding must come after setContentView so the annotated views exist, and before
        // onInitView, which uses them.
        ButterKnife.bind( this );
        onInitView();
    }

    /** 初始化视图 */
    private void onInitView() {
        // Pull-to-refresh reloads the order details.
        orderBorrowRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(MyRefreshLayout pullToRefreshLayout) {
                initiate();
            }
        });
        /** 加载数据 */
        onShowLoading();
        // First load at startup, behind the loading view that onFinished hides.
        initiate();
    }

    /** 订单处理：支付、归还或评价 */
    public void orderBorrowDeal(View view) {
        // Click handler for the action button, driven by the orderStatus that setStatus stored.
        // Values other than -1, 3 and 5 do nothing.
        switch (orderStatus) {
            // 去支付
            case -1:
                // Copies the book details and raw total already shown on this page into the
                // payment screen's extras.
                intent.setClass( ActivityOrderBorrow.this, ActivityOrderPay.class );
                intent.putExtra( "BOOK_COVER", orderBorrowContent.getBookCover() );
                intent.putExtra( "BOOK_NAME", orderBorrowContent.getBookName() );
                intent.putExtra( "BOOK_AUTHOR", orderBorrowContent.getBookAuthor() );
                intent.putExtra( "BOOK_PUBLISHER", orderBorrowContent.getBookPublisher() );
                intent.putExtra( "BOOK_PUBLISH_DATE", orderBorrowContent.getPublishDate() );
                intent.putExtra( "BOOK_TOTAL", orderBorrowInfo.getTotal() );
                intent.putExtra( "BOOK_HAS_COUPON", orderBorrowInfo.isHasCoupon() );
                intent.putExtra( "ORDER_ID", getIntent().getStringExtra( "ORDER_ID" ) );
                startActivity( intent );
                break;
            // 去归还
            case 3:
                // Built once, so later clicks reshow the same dialog; its confirm lands in
                // onOptClick below.
                if (promptPopup == null) {
                    promptPopup = new WeJoinAlert( this );
                    promptPopup.setTitle( "温馨提示" );
                    promptPopup.setContent( "确认您已将书籍已送回了吗？" );
                    promptPopup.setOnWeJoinAlertClickListener( this );
                }
                promptPopup.show();
                break;
            // 去评价
            case 5:
                // Opens the review screen for this order, flagged as a borrow order.
                intent.setClass( ActivityOrderBorrow.this, ActivityCommentUser.class );
                intent.putExtra( "IS_BORROW", true );
                intent.putExtra( "ORDER_ID", getIntent().getStringExtra( "ORDER_ID" ) );
                startActivity( intent );
                break;
        }
    }

    /** 取消借阅订单 */
    public void orderCancel(View view) {
        // Lazily built like promptPopup but with its own listener, so its confirm calls
        // cancelOrder rather than the send-back path in onOptClick.
        if (promptCancel == null) {
            promptCancel = new WeJoinAlert( this );
            promptCancel.setTitle( "温馨提示" );
            promptCancel.setContent( "确认取消该借阅订单吗？" );
            promptCancel.setOnWeJoinAlertClickListener(new WeJoinAlert.WeJoinAlertClickListener() {
                @Override public void onOptClick(boolean isConfirmed) {
                    if (isConfirmed) cancelOrder();
                }
            });
        }
        promptCancel.show();
    }

    /** 弹窗的方法 */
    @Override public void onOptClick(boolean isConfirmed) {
        // Serves only the return dialog, and dismissing it does nothing. On confirm it posts
        // book_send_back with index 2, after which onSuccess refreshes the page.
        if (isConfirmed) {
            // Non-cancelable progress dialog; onFinished closes it.
            showLoading( "正在完成操作，请稍候",  false );
            // 网络请求
            Map<String,Object> params = SignUtil.getRequestParams();
            params.put( "action", "book_send_back" );
            params.put( "token", getToken() );
            params.put( "id", getIntent().getStringExtra( "ORDER_ID" ) );
            if (networkRequest == null) networkRequest = new NetworkRequest( this, this );
            index = 2;
            networkRequest.addReqParams( params );
            networkRequest.request();
        }
    }
    /** 网络请求 - 取消订单 */
    private void cancelOrder() {
        // Posts order_cancel with index 3; on success a toast shows and the page refreshes.
        if (networkRequest == null) networkRequest = new NetworkRequest( this, this );
        Map<String,Object> params = SignUtil.getRequestParams();
        params.put( "action", "order_cancel" );
        params.put( "token", getToken() );
        params.put( "id", getIntent().getStringExtra( "ORDER_ID" ) );
        networkRequest.addReqParams( params );
        index = 3;
        networkRequest.request();
    }

    /** 网络请求 - 请求详情 */
    private void initiate() {
        // Fetches order_borrow_info for the ORDER_ID extra; index 1 makes onSuccess rebuild every
        // panel from the reply.
        if (networkRequest == null) networkRequest = new NetworkRequest( this, this );
        Map<String,Object> params = SignUtil.getRequestParams();
        params.put( "action", "order_borrow_info" );
        params.put( "token", getToken() );
        params.put( "id", getIntent().getStringExtra( "ORDER_ID" ) );
        networkRequest.addReqParams( params );
        index = 1;
        networkRequest.request();
    }

    /** 网络请求 - 数据回调处理 */


    @Override public void onSuccess(String data) {
        // Routes the reply by the index set when its request was sent.
        switch (index) {
            // 请求详情
            case 1:
                try {
                    // Order fields sit under the data object, while history is a sibling array at
                    // the top level of the reply.
                    JSONObject json = new JSONObject( data );
                    JSONObject jsonObject = json.getJSONObject( "data" );
                    //书籍信息
                    Bundle bundle = new Bundle();
                    bundle.putString( "BOOK_COVER", jsonObject.getString( "book_image" ) );
                    bundle.putString( "BOOK_OWNER_PROFILE", jsonObject.getString("owner_customer_image") );
                    bundle.putString( "BOOK_NAME", jsonObject.getString( "book_name" ) );
                    // Author, publisher and date values get their display labels prefixed here.
                    bundle.putString( "BOOK_AUTHOR", "书本作者：" + jsonObject.getString( "book_author" ) );
                    bundle.putString( "BOOK_PUBLISHER", "出版社：" + jsonObject.getString( "book_publisher" ) );
                    bundle.putString( "BOOK_PUBLISH_DATE", "出版日期：" + jsonObject.getString( "book_pubdate" ) );
                    bundle.putString( "BOOK_RELEASE", "书本Owner" );
                    bundle.putString( "BOOK_NICK", jsonObject.getString("owner_customer_nickname") );
                    bundle.putString( "BOOK_APART", "查看书架" );
                    orderBorrowContent.setFriendId( jsonObject.getString( "owner_customer_id" ) );
                    orderBorrowContent.setData( bundle );
                    //数据信息
                    orderBorrowInfo.reset();
                    orderBorrowInfo.setTitle( "相关信息" );
                    // setTotal keeps the raw total, which orderBorrowDeal later reads back for the
                    // payment screen.
                    orderBorrowInfo.setTotal( jsonObject.getString( "total" ) );
                    orderBorrowInfo.setDataList( "订单编号", jsonObject.getString( "order_code" ) );
                    orderBorrowInfo.setDataList(
                            "当前状态",
                            jsonObject.getString( "status_text" ),
                            ContextCompat.getColor( getApplicationContext(), R.color.colorYellowFit )
                    );
                    orderBorrowInfo.setDataList("借阅价格（元/天）", Manipulate.onFormatFareWithRMB( jsonObject.getString( "price" ) ) );
                    orderBorrowInfo.setDataList("借阅天数", jsonObject.getString("day"));
                    orderBorrowInfo.setDataList("借阅费用", Manipulate.onFormatFareWithRMB( jsonObject.getString( "charge" ) ) );
                    String deposit = jsonObject.getString( "deposit" );
                    // The deposit row appears only when the value is non-empty, not the string
                    // "null" (what org.json's getString gives for a JSON null) and not exactly
                    // "0". For example, "0.00" would still show.
                    if (!TextUtils.isEmpty( deposit ) && !TextUtils.equals( "null", deposit ) && !TextUtils.equals( "0", deposit )) {
                        orderBorrowInfo.setDataList("书本押金", Manipulate.onFormatFareWithRMB( deposit ) );
                    }
                    // The shipping fee row appears only for receive_type 2, the courier option
                    // below, and is formatted as money.
                    if (jsonObject.getString( "receive_type" ).equals( "2" )) appendData( "shipping_charge", "快递费用", jsonObject, true );
                    // The coupon row shows the coupon name and a minus amount in red.
                    if (jsonObject.getBoolean( "use_coupon" )) {
                        orderBorrowInfo.setDataList(
                                "已使用优惠券",
                                jsonObject.getString( "coupon_name" ) + "  -" + Manipulate.onFormatFareWithRMB( jsonObject.getString( "coupon_price" ) ),
                                Color.RED
                        );
                    }
                    orderBorrowInfo.setDataList(
                            "费用合计",
                            Manipulate.onFormatFareWithRMB( jsonObject.getString( "total" ) ),
                            ContextCompat.getColor( getApplicationContext(), R.color.colorWarming )
                    );
                    // These rows are optional: appendData skips keys that are missing, empty or
                    // "null".
                    appendData( "remarks", "借阅备注", jsonObject );
                    orderBorrowInfo.setDataList("申请日期", jsonObject.getString("start_date"));
                    orderBorrowInfo.setDataList("到期日期", jsonObject.getString("end_date"));
                    orderBorrowInfo.setDataList("订单日期", jsonObject.getString("date"));
                    appendData( "payment", "支付方式", jsonObject );
                    appendData( "transaction_id", "支付流水号", jsonObject );
                    // Stored so the pay button can pass it on to ActivityOrderPay.
                    orderBorrowInfo.setHasCoupon( jsonObject.getBoolean( "use_coupon" ) );
                    // The server's cancel flag both enables and shows the cancel link. INVISIBLE
                    // keeps its layout space.
                    orderBorrowCancel.setClickable( jsonObject.getBoolean( "cancel" ) );
                    orderBorrowCancel.setVisibility( jsonObject.getBoolean( "cancel" ) ? View.VISIBLE : View.INVISIBLE );
                    // 订单状态揭晓
                    setStatus( jsonObject );
                    // 获取地址揭晓
                    onSetPosition( jsonObject );
                    //交书方式
                    orderBorrowExpress.reset();
                    // The delivery panel is rebuilt on each load. receive_type "1" reads as
                    // offline handover, and any other value as courier.
                    orderBorrowExpress.setTitle( "交书方式" );
                    orderBorrowExpress.setIcon( R.drawable.icon_book_introduce );
                    orderBorrowExpress.setDataList(
                            "交书方式",
                            jsonObject.getString( "receive_type" ).equals("1") ?
                                    "线下交书" : "书友快递"
                    );
                    // Which address rows appear depends on the address fields present in the
                    // reply.
                    setAddress( jsonObject );
                    //设置历史
                    setHistory( json.getJSONArray( "history" ) );
                }
                catch (JSONException e) {
                    // A missing or mistyped field stops filling at that point. Rows added before
                    // it stay, and the later panels and status are not updated.
                    e.printStackTrace();
                }
                break;
            // 返还确认
            case 2:
                // After a confirmed return or a cancel, a refresh is requested so the status and
                // buttons follow the server.
                onShowToast( R.string.order_confirm_success );
                orderBorrowRefresh.autoRefresh();
                break;
            // 取消订单
            case 3:
                onShowToast( R.string.order_cancel_success );
                orderBorrowRefresh.autoRefresh();
                break;
        }
    }

    /** 线下交书 - 书籍所在位置 */
    private void onSetPosition(JSONObject jsonObject) throws JSONException {
        // The map and owner contact appear only for status 2 with receive_type "1"; otherwise the
        // view is removed from the layout.
        if (jsonObject.getInt( "status" ) == 2 && jsonObject.getString( "receive_type" ).equals( "1" )) {
            orderBorrowLocate.setVisibility( View.VISIBLE );
            orderBorrowLocate.setAddress( jsonObject.getString( "book_address" ) );
            orderBorrowLocate.setTelephone( jsonObject.getString( "owner_customer_telephone" ) );
            orderBorrowLocate.onInitMap( jsonObject.getString("book_lat"), jsonObject.getString( "book_lng" ) );
        } else {
            orderBorrowLocate.setVisibility( View.GONE );
        }
    }

    /** 快递交书 - 地址转换 */
    private void setAddress(JSONObject jsonObject) throws JSONException {
        // The delivery address is added whenever receive_area_1 holds a real value, whatever the
        // receive_type. Name and phone go on one line, with both area parts joined beneath.
        if (jsonObject.has( "receive_area_1" )
                && !TextUtils.isEmpty( jsonObject.getString( "receive_area_1" ) )
                && !TextUtils.equals(  jsonObject.getString( "receive_area_1" ), "null" )) {
            orderBorrowExpress.setDataList("收货地址",
                    jsonObject.getString("receive_name") + " / "
                            + jsonObject.getString("receive_telephone") + "\n"
                            + jsonObject.getString("receive_area_1")
                            + jsonObject.getString("receive_area_2")
            );
        }
        // The return address also requires courier delivery, receive_type "2".
        if (jsonObject.has( "back_area_1" )
                && !TextUtils.isEmpty( jsonObject.getString( "back_area_1" ) )
                && !TextUtils.equals( jsonObject.getString( "back_area_1" ), "null" )
                && jsonObject.getString( "receive_type" ).equals( "2" )) {
            orderBorrowExpress.setDataList("回寄地址",
                    jsonObject.getString("back_name") + " / "
                            + jsonObject.getString("back_telephone") + "\n"
                            + jsonObject.getString("back_area_1")
                            + jsonObject.getString("back_area_2")
            );
        }
    }

    /** 订单处理历史 */
    private void setHistory(JSONArray jsonArray) throws JSONException {
        //历史
        orderBorrowHistory.reset();
        orderBorrowHistory.setTitle( "订单历史" );
        orderBorrowHistory.setIcon( R.drawable.icon_appointment_days );
        // Adds one row per history entry, in array order, with the date as label and the status
        // text as value.
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject history = jsonArray.getJSONObject( i );
            orderBorrowHistory.setDataList(
                    history.getString( "date" ),
                    history.getString( "status" )
            );
        }
    }

    /** 额外数据追加(字符串) */
    private void appendData(String key, String name, JSONObject jsonObject) throws JSONException {
        // Same filter as the four-argument version, but the value is always shown as raw text.
        if (jsonObject.has( key )
                && !TextUtils.isEmpty( jsonObject.getString( key ) )
                && !TextUtils.equals( jsonObject.getString( key ), "null" )) {
            orderBorrowInfo.setDataList( name, jsonObject.getString( key ) );
        }
    }

    /** 额外数据追加(可按金额格式化) */
    private void appendData(String key, String name, JSONObject jsonObject, boolean isFormat) throws JSONException {
        // When isFormat is true, the value goes through onFormatFareWithRMB, as for
        // shipping_charge.
        if (jsonObject.has( key )
                && !TextUtils.isEmpty( jsonObject.getString( key ) )
                && !TextUtils.equals( jsonObject.getString( key ), "null" )) {
            orderBorrowInfo.setDataList(
                    name, isFormat ?
                            Manipulate.onFormatFareWithRMB( jsonObject.getString( key ) ) :
                            jsonObject.getString( key )
            );
        }
    }

    /** 订单当前状态设定 */
    private void setStatus(JSONObject jsonObject) throws JSONException {
        // 设置订单状态
        orderStatus = jsonObject.getInt( "status" );
        // Status 3 offers return, and status 5 offers review until borrow_review is true. Any
        // other status shows the panel only if the order can be cancelled or paid. For example,
        // status 1 with pay true sets orderStatus to -1 and labels the button as pay.
        switch (jsonObject.getInt("status")) {
            // 可归还
            case 3:
                orderBorrowDeal.setVisibility( View.VISIBLE );
                orderBorrowBtn.setText( R.string.order_detail_return );
                break;
            // 可评价
            case 5:
                if (jsonObject.getBoolean( "borrow_review" ) == false) {
                    orderBorrowDeal.setVisibility( View.VISIBLE );
                    orderBorrowBtn.setText( R.string.order_detail_review );
                }
                else {
                    orderBorrowDeal.setVisibility( View.GONE );
                }
                break;
            // 其他状态：可取消或待支付
            default:
                if (jsonObject.getBoolean( "cancel" ) || jsonObject.getBoolean( "pay" )) {
                    orderBorrowDeal.setVisibility( View.VISIBLE );
                    if (jsonObject.getBoolean( "pay" ) == true) {
                        orderStatus = -1;
                        orderBorrowBtn.setText( R.string.order_detail_pay );
                    }
                }
                else {
                    orderBorrowDeal.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Session expiry is handed to the base class.
     */
    @Override public void onExpired() {
        onInfoExpired();
    }

    @Override public void onError(String error) {
        showWarming( error );
    }

    @Override public void onFailure() {
        // Index 1 means the details load failed; otherwise a send-back or cancel action failed.
        onShowSnackBar( true, index == 1 ? R.string.prompt_load_failure : R.string.forget_failure );
    }

    /**
     * Runs after each request. It closes both the startup loading view and the action progress
     * dialog and ends any pull-to-refresh.
     */
    @Override public void onFinished() {
        onHideLoading();
        hideLoading();
        orderBorrowRefresh.refreshComplete();
    }

    /** Activity - 回调 */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // Only a PAY_ORDER result code triggers another request on the shared NetworkRequest.
        if (resultCode == ErrorCode.PAY_ORDER) {
            networkRequest.request();
        }
    }

    /** 按下返回键触发的事件 */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press closes this screen directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onResume() {
        super.onResume();
        // The map view follows this activity's lifecycle through onResume, onPause, onStop and
        // onDestroy.
        orderBorrowLocate.onResume();
        // Asks for a refresh each time the page comes to the foreground.
        orderBorrowRefresh.autoRefresh();
        // Page-view tracking starts here and ends in onPause under the same page name.
        StatService.trackBeginPage( ActivityOrderBorrow.this, "借入订单详情页" );
    }

    @Override protected void onPause() {
        super.onPause();
        StatService.trackEndPage( ActivityOrderBorrow.this, "借入订单详情页" );
        orderBorrowLocate.onPause();
    }

    @Override protected void onStop() {
        super.onStop();
        orderBorrowLocate.onStop();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Releases the request and drops the dialog references before the map view and the
        // app-wide registration are torn down.
        if (networkRequest != null) {
            networkRequest.destroy();
        }
        networkRequest = null;
        promptPopup = null;
        promptCancel = null;
        orderBorrowLocate.onDestroy();
        ExitApp.getInstance().onRemoveActivity( this );
    }
}
