/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and load-more, and
 * opens a detail screen for a tapped record. The first display and both gestures go through
 * onPageOne or onLoadMore, which set page and call onLoadData. The NetworkRequest callbacks then
 * update RECORD_DATA, size and the refresh view. RECORD_DATA holds every record loaded so far, but
 * the adapter shows only its first size entries, so size must be updated after the list changes
 * and before the adapter is notified.
 */
package com.app.android.mingcol.wejoin.part.wallet;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.bean.WithdrawBean;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.app.android.mingcol.widget.refresh.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Map;

/**
 * 提现记录列表
 */
public class ActivityWRecord extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    /**
     * Bound in onCreate; its refresh and load-more listeners, set in onInitView, drive all paging.
     */
    @BindView(R.id.generalRefresh)
    MyCommonRefreshView generalRefresh;
    @BindView(R.id.generalList)
    ListView generalList;
    @BindView(R.id.generalTitle)
    TextView generalTitle;

    private NetworkRequest networkRequest;
    /**
     * Holds the records of every page loaded since the last first-page load; page 1 replaces the
     * contents and later pages append.
     */
    private ArrayList<WithdrawBean> RECORD_DATA = new ArrayList<>();
    /**
     * size is the row count the adapter reports, copied from RECORD_DATA after each successful
     * load; page is the 1-based page number sent with the next request.
     */
    private int size = 0, page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the bound views up in it,
        // and onInitView needs those fields already bound.
        setContentView(R.layout.activity_general);
        // Registered here and removed again in onDestroy.
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        generalTitle.setText(R.string.wallet_withdraw_record);
        generalList.setAdapter(adapter);
        generalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reuses the intent the activity inherits. Position i indexes RECORD_DATA
                // directly, which matches the rows because the adapter shows the list's first size
                // entries in order.
                intent.setClass(ActivityWRecord.this, ActivityWDetail.class);
                intent.putExtra("W_DETAIL_SUM", Manipulate.onFormatFareWithRMB(RECORD_DATA.get(i).getTotal()));
                // The method label is the same fixed text for every record.
                intent.putExtra("W_DETAIL_METHOD", "提现到银行卡");
                intent.putExtra("W_DETAIL_ACCOUNT", RECORD_DATA.get(i).getName());
                intent.putExtra("W_DETAIL_NUMBER", RECORD_DATA.get(i).getNumber());
                intent.putExtra("W_DETAIL_STATUS", RECORD_DATA.get(i).getStatus());
                intent.putExtra("W_DETAIL_CODE", RECORD_DATA.get(i).getCode());
                intent.putExtra("W_DETAIL_RESULT", RECORD_DATA.get(i).getRemarks());
                intent.putExtra("W_DETAIL_DATE", RECORD_DATA.get(i).getDate());
                startActivity(intent);
            }
        });
        generalRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                // A pull restarts from page 1, whose result replaces the pages loaded before.
                onPageOne();
            }
        });
        generalRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
        // The loading view shown here is hidden in onFinished.
        onShowLoading();
        onPageOne();
    }

    private void onPageOne() {
        page = 1;
        onLoadData();
    }

    private void onLoadMore() {
        // The page number is advanced before the request, so the request asks for the next page.
        // A load that fails, errors or expires takes it back.
        page++;
        onLoadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "提现记录列表页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "提现记录列表页");
    }

    private void onLoadData() {
        // SignUtil supplies the base parameter map, and action, token and page are added to it on
        // each call.
        Map<String, Object> map = SignUtil.getRequestParams();
        map.put("action", "my_balance_redemption_list");
        map.put("token", getToken());
        map.put("page", String.valueOf(page));
        // One NetworkRequest is created on first use and reused for every page; its parameters are
        // set again before each request.
        if (networkRequest == null) networkRequest = new NetworkRequest(this, this);
        networkRequest.addReqParams(map);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String result) {
        // The response body must be a JSON array of record objects, and each element is mapped
        // onto a WithdrawBean.
        JsonArray jsonArray = new JsonParser().parse(result).getAsJsonArray();
        Gson gson = new Gson();
        // The list is cleared only after a successful response, so a failed refresh keeps the rows
        // already shown.
        if (page == 1) RECORD_DATA.clear();
        for (JsonElement element : jsonArray) {
            WithdrawBean record = gson.fromJson(element, WithdrawBean.class);
            RECORD_DATA.add(record);
        }
        // 第一页满 5 条时允许加载更多；后续页有新数据时继续允许
        if (page == 1) generalRefresh.setLoadMoreEnable(RECORD_DATA.size() >= 5);
        else generalRefresh.loadMoreComplete(size < RECORD_DATA.size());
        // Until this line size still holds the count from before this page, which the load-more
        // check above compares against. With 5 shown and page 2 adding 3, 5 < 8 keeps load-more
        // on; an empty page gives 5 < 5, which ends it.
        size = RECORD_DATA.size();
        // The adapter's count comes from size, so it is notified only after size is updated.
        adapter.notifyDataSetChanged();
        // The empty-state view is shown when no record is loaded at all.
        if (size == 0) onShowNone();
        else onHideNone();
    }

    @Override
    public void onExpired() {
        // The page number never goes below 1, so a failed first-page load leaves it at 1.
        if (page > 1) page--;
        onInfoExpired();
    }

    @Override
    public void onError(String error) {
        if (page > 1) page--;
        showWarming(error);
    }

    @Override
    public void onFailure() {
        if (page > 1) page--;
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Ends both the pull-to-refresh indicator and the initial loading view, so this one
        // callback closes whichever of them started the load.
        generalRefresh.refreshComplete();
        onHideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key-down by finishing the activity and returning true, so the default
        // handling does not run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the records, the adapter and the request, then undoes the ExitApp registration
        // made in onCreate.
        RECORD_DATA.clear();
        RECORD_DATA = null;
        adapter = null;
        if (networkRequest != null) networkRequest.destroy();
        networkRequest = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }

    /**
     * Row adapter over RECORD_DATA; each row keeps a RecordHolder in its tag.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Returns size rather than RECORD_DATA.size(), so rows that onSuccess adds appear only
            // once size is copied.
            return size;
        }

        @Override
        public Object getItem(int i) {
            return RECORD_DATA.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            RecordHolder holder;
            // A new row is inflated without being attached and gets a holder in its tag; a
            // recycled row takes its holder from the tag.
            if (view == null) {
                view = LayoutInflater.from(ActivityWRecord.this).inflate(R.layout.item_withdraw_record, viewGroup, false);
                holder = new RecordHolder(view);
                view.setTag(holder);
            } else {
                holder = (RecordHolder) view.getTag();
                // A recycled row is blanked and its remark hidden before the new record's values
                // are set; the remark is shown again with them, as on a new row.
                holder.onInitView();
            }
            holder.wRecordContent.setText(Manipulate.onFormatFareWithRMB(RECORD_DATA.get(i).getTotal()));
            holder.wRecordRemark.setText(RECORD_DATA.get(i).getRemarks());
            holder.wRecordRemark.setVisibility(View.VISIBLE);
            holder.wRecordDate.setText(RECORD_DATA.get(i).getDate());
            holder.wRecordStatus.setText(RECORD_DATA.get(i).getStatus());
            return view;
        }
    };

    /**
     * Static, so a holder keeps no reference to the activity; it caches the four text views of one
     * row.
     */
    private static class RecordHolder {
        private TextView wRecordContent, wRecordRemark, wRecordDate, wRecordStatus;

        RecordHolder(View v) {
            wRecordContent = v.findViewById(R.id.wRecordContent);
            wRecordRemark = v.findViewById(R.id.wRecordRemark);
            wRecordDate = v.findViewById(R.id.wRecordDate);
            wRecordStatus = v.findViewById(R.id.wRecordStatus);
        }

        public void onInitView() {
            // Clears all four texts and hides the remark, leaving the row blank until getView
            // fills it.
            wRecordContent.setText(null);
            wRecordRemark.setText(null);
            wRecordDate.setText(null);
            wRecordStatus.setText(null);
            wRecordRemark.setVisibility(View.GONE);
        }
    }

}
