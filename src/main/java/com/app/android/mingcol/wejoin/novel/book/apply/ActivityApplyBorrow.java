/*
 * Shows the details of one borrow request, whose id comes from the launching Intent's "BORROW_ID"
 * extra, and lets the user cancel it. One lazily created NetworkRequest serves two requests: a
 * detail load ("appointment_borrow_info"), run at start and on each pull-to-refresh, and a cancel
 * ("appointment_cancel"), run after the confirm dialog. The isInit flag records which of the two
 * was sent last, so the shared callbacks know how to read the reply. A detail reply fills the book
 * card, the info panel and the delivery panel, and shows or hides the cancel bar. A cancel reply
 * sets the BORROW_DEAL result and closes the screen.
 */
package com.app.android.mingcol.wejoin.novel.book.apply;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyContentOrderInfoView;
import com.app.android.mingcol.widget.MyContentOrderView;
import com.app.android.mingcol.widget.alert.WeJoinAlert;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.tencent.stat.StatService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc      : 借入申请
 */
public class ActivityApplyBorrow
        extends ActivityBase
        implements  WeJoinAlert.WeJoinAlertClickListener,
                    NetworkRequest.NetworkRequestCallBack
{
    // 基本元素
    @BindView(R.id.applyBorrowContent)  MyContentOrderView      applyBorrowContent;         // 借入信息
    @BindView(R.id.applyBorrowInfo)     MyContentOrderInfoView  applyBorrowInfo;            // 相关信息
    @BindView(R.id.applyBorrowExpress)  MyContentOrderInfoView  applyBorrowExpress;         // 交书方式
    @BindView(R.id.borrowRefresh)       MyCommonRefreshView     borrowRefresh;              // 下拉刷新组件
    @BindView(R.id.borrowDealCan)       RelativeLayout          borrowDealCan;              // 操作栏

    // Http请求
    private NetworkRequest  networkRequest;
    /**
     * True while the last request sent is a detail load and false after a cancel, so onSuccess and
     * onFailure tell the two replies apart.
     */
    private boolean         isInit;

    // 临时数据
    private WeJoinAlert     alert;                                                          // 弹窗

    // Activity初始化入口
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up the bound views
        // in this content.
        setContentView(R.layout.activity_apply_borrow);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        // Bind before onInitView, which uses borrowRefresh and fills the bound views from the
        // reply.
        ButterKnife.bind(this);                                                             // 初始化ButterKnife绑定
        onInitView();                                                                       // 初始化
    }

    // 初始化
    private void onInitView()
    {
        // Refresh View
        borrowRefresh.setOnRefreshListener(new OnRefreshListener()
        {
            @Override public void onRefresh(MyRefreshLayout refreshLayout)
            {
                // A pull-to-refresh sends the same detail request again, and onFinished ends the
                // refresh animation.
                onLoadData();
            }
        });

        // 加载数据
        onShowLoading();
        onLoadData();
    }

    // 加载数据
    private void onLoadData()
    {
        isInit = true;

        // 构建请求参数
        Map<String, Object> params  = SignUtil.getRequestParams();
        params.put("action"     , "appointment_borrow_info");
        params.put("token"      , getToken());
        // The cancel request in onOptClick sends this same extra, so both requests act on one
        // application.
        params.put("id"         , this.getIntent().getStringExtra("BORROW_ID"));   // 申请ID

        // 网络请求
        if(null == networkRequest) networkRequest = new NetworkRequest(this, this);
        networkRequest.addReqParams(params);
        isInit = true;
        networkRequest.request();
    }

    // 处理借阅申请
    public void dealBorrowApply(final View view)
    {
        // 弹窗
        if(null == alert)
        {
            // The dialog is built once and then reused, so opening it again does not add a second
            // listener.
            alert = new WeJoinAlert(this);
            alert.setTitle(                             "取消借阅");
            alert.setContent(                           "是否确认取消该借阅申请？");
            alert.setOnWeJoinAlertClickListener(this);
        }
        alert.show();
    }

    //===========================WeJoinAlert 回调================================
    @Override public void onOptClick(boolean isConfirm)
    {
        // If the user declines, nothing is sent and the screen stays as it was.
        if(isConfirm)
        {
            // 取消借阅
            showLoading("正在取消您的申请，请稍候", false);

            // 构建参数
            Map<String, Object> params = SignUtil.getRequestParams();
            params.put("action"     , "appointment_cancel");
            params.put("token"      , getToken());
            params.put("id"         , this.getIntent().getStringExtra("BORROW_ID"));

            // 网络请求
            if(null == networkRequest) networkRequest = new NetworkRequest(this, this);
            // Cleared before the request goes out, so onSuccess takes the cancel branch for this
            // reply.
            isInit = false;
            networkRequest.addReqParams(params);
            networkRequest.request();
        }
    }

    //===========================埋点================================
    @Override protected void onResume()
    {
        super.onResume();
        // Begins the page-view record, and onPause ends it under the same page name.
        StatService.trackBeginPage(this, "借入申请详情页");
    }

    @Override protected void onPause()
    {
        super.onPause();
        StatService.trackEndPage(this, "借入申请详情页");
    }

    //=========================NetWork================================
    @Override public void onSuccess(String result)
    {
        if(isInit)
        {
            try
            {
                // getString throws JSONException when a key is missing. The catch below then stops
                // filling at that point, and views already set keep their values.
                JSONObject jsonObject = new JSONObject(result);

                // 申请信息
                Bundle bundle = new Bundle();
                bundle.putString(   "BOOK_COVER"        ,       jsonObject.getString("image"));
                bundle.putString(   "BOOK_OWNER_PROFILE",       jsonObject.getString("owner_customer_image"));
                bundle.putString(   "BOOK_NAME"         ,       jsonObject.getString("name"));
                bundle.putString(   "BOOK_AUTHOR"       , "书本作者：" + jsonObject.getString("author"));
                bundle.putString(   "BOOK_PUBLISHER"    , "出版社：" + jsonObject.getString("publisher"));
                bundle.putString(   "BOOK_PUBLISH_DATE" , "出版日期：" + jsonObject.getString("pubdate"));
                bundle.putString(   "BOOK_RELEASE"      , "书本Owner");
                bundle.putString(   "BOOK_NICK"         , jsonObject.getString("owner_customer_nickname"));
                bundle.putString(   "BOOK_APART"        , "查看书架");
                applyBorrowContent.setFriendId(jsonObject.getString("owner_customer_id"));
                applyBorrowContent.setData(bundle);

                // 申请相关信息
                applyBorrowInfo.reset();
                applyBorrowInfo.setTitle("相关信息");
                applyBorrowInfo.setDataList("申请编号",            jsonObject.getString("code"));
                applyBorrowInfo.setDataList("当前状态",            jsonObject.getString("status_text"          ), ContextCompat.getColor(getApplicationContext(), R.color.colorYellowFit));
                applyBorrowInfo.setDataList("借阅价格（元/天）",    Manipulate.onFormatFareWithRMB(jsonObject.getString("price")));
                applyBorrowInfo.setDataList("借阅天数",            jsonObject.getString("day")              + " 天");
                applyBorrowInfo.setDataList("借阅费用",            Manipulate.onFormatFareWithRMB(jsonObject.getString("charge")), ContextCompat.getColor(getApplicationContext(), R.color.colorWarming));

                String deposit = jsonObject.getString("deposit");
                // A deposit row appears only for a real amount: empty text, the literal "null" or
                // "0" leave it out, while "50" adds a formatted row.
                if(!TextUtils.isEmpty(deposit) && !TextUtils.equals("null", deposit) && !TextUtils.equals("0", deposit))
                {
                    applyBorrowInfo.setDataList("书本押金", Manipulate.onFormatFareWithRMB(deposit));
                }
                // The shipping fee row is added only for express delivery (receive_type "2"), and
                // only if the reply holds a fee.
                if(jsonObject.getString("receive_type").equals("2"))
                {
                    appendData("shipping_charge", "快递费用", jsonObject, true);
                }
                applyBorrowInfo.setDataList("费用合计",            Manipulate.onFormatFareWithRMB(jsonObject.getString("total")));
                applyBorrowInfo.setDataList("申请日期",            jsonObject.getString("date"));
                appendData("remarks"                            ,"留言备注", jsonObject, false);
                appendData("reply_text"                         ,"回复文本", jsonObject, false);

                // 交书方式 & 物流信息
                applyBorrowExpress.reset();
                applyBorrowExpress.setTitle("交书方式");
                applyBorrowExpress.setIcon(R.drawable.icon_book_introduce);
                // Only "1" reads as offline handover; any other value, such as "2" or "3", shows
                // the express label.
                applyBorrowExpress.setDataList("交书方式", jsonObject.getString("receive_type").equals("1") ? "线下交书" : "书友快递");
                // The address row is skipped when receive_area_1 is missing, empty or the literal
                // "null". When present it reads "name / phone", then area 1 and area 2 joined on a
                // new line.
                if (    jsonObject.has("receive_area_1")
                        && !TextUtils.isEmpty(jsonObject.getString("receive_area_1"))
                        && !TextUtils.equals(jsonObject.getString("receive_area_1"), "null"))
                {
                    applyBorrowExpress.setDataList("收货地址", jsonObject.getString("receive_name") + " / " + jsonObject.getString("receive_telephone") + "\n" + jsonObject.getString("receive_area_1") + jsonObject.getString("receive_area_2"));
                }

                // The server's "cancel" flag decides whether the action bar, and with it the way
                // into the cancel dialog, is shown.
                borrowDealCan.setVisibility(jsonObject.getBoolean("cancel") ? View.VISIBLE : View.GONE);
            }
            catch (JSONException e) { e.printStackTrace(); }
        }
        else
        {
            // Reached only after a cancel. The result code lets the caller know the application
            // changed before this screen closes.
            onShowToast(R.string.borrow_cancel_success);
            this.setResult(ErrorCode.BORROW_DEAL);
            this.finish();
        }
    }

    // 组合相关信息
    private void appendData(String key, String name, JSONObject jsonObject, boolean isWithRMB) throws JSONException
    {
        // Any key that is missing, empty or the literal "null" adds no row, so optional fields
        // leave no blank lines. For example, an empty "remarks" shows nothing.
        if (   jsonObject.has(key)
                && !TextUtils.isEmpty(jsonObject.getString(key))
                && !TextUtils.equals(jsonObject.getString(key), "null"))
        {
            // isWithRMB selects money formatting for the value; otherwise the raw text is shown.
            applyBorrowInfo.setDataList(name, isWithRMB ? Manipulate.onFormatFareWithRMB(jsonObject.getString(key)) : jsonObject.getString(key));
        }
    }

    @Override public void onExpired()
    {
        /**
         * 登录信息过期
         */
        onInfoExpired();                                             // 公共的登录信息过期处理
    }

    @Override public void onError(String error)
    {
        hideLoading();
    }

    @Override public void onFailure()
    {
        // The message depends on which request failed: a detail load gets the load-failure text
        // and a cancel gets the request-failure text.
        onShowSnackBar(true, isInit ? R.string.prompt_load_failure : R.string.prompt_request_failure);
    }

    @Override public void onFinished()
    {
        // This stops every loading sign that either path may have started: the refresh animation,
        // the blocking dialog shown for a cancel, and the first-load indicator from onInitView.
        borrowRefresh.refreshComplete();
        hideLoading();
        onHideLoading();
    }

    // 拦截返回事件
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // Back closes the screen without setting a result, so only a successful cancel reports
            // BORROW_DEAL.
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Releases the shared request, and clears the field so no later load reuses a destroyed
        // object.
        if(null != networkRequest) networkRequest.destroy();
        networkRequest = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
