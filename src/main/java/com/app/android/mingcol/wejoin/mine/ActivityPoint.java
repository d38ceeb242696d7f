/*
 * Shows a paged list of point records, taking the title, the request action and a wallet flag from
 * the starting intent. onPageOne and onLoadMore set page and call onLoadData, which sends the
 * signed request through one reused NetworkRequest. Answers arrive through this activity's
 * NetworkRequestCallBack methods. onSuccess parses each JSON row into a PointEntity, clearing the
 * list on page 1 and appending otherwise, and decides from the row counts whether load-more stays
 * on. onError and onFailure step page back after a failed load-more.
 */
package com.app.android.mingcol.wejoin.mine;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.entity.PointEntity;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.app.android.mingcol.widget.refresh.loadmore.OnLoadMoreListener;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPoint extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {
    @BindView(R.id.generalRefresh) MyCommonRefreshView generalRefresh;
    @BindView(R.id.generalList) ListView generalList;
    @BindView(R.id.generalTitle) TextView generalTitle;

    /**
     * Read from the POINT_WALLET extra, default false, and passed to setTotal for each parsed row.
     */
    private boolean POINT_WALLET;

    private NetworkRequest networkRequest;
    private ArrayList<PointEntity> PointData = new ArrayList<>();
    /**
     * Row count given to the ListView. It lags PointData until a response is merged, which is
     * what lets onSuccess detect a page that added nothing.
     */
    private int size = 0;
    /**
     * 1-based page sent with each request; on page 1, onSuccess rebuilds the list.
     */
    private int page = 1;

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return size;
        }
        @Override
        public Object getItem(int position) {
            return PointData.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PointHolder holder;
            // New rows are inflated from item_point and their holder is stored in the tag.
            // Recycled rows are wiped by onInitView before new values are written.
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityPoint.this).inflate(R.layout.item_point,parent,false);
                holder = new PointHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PointHolder) convertView.getTag();
                holder.onInitView();
            }
            holder.pointTotal.setText(PointData.get(position).getTotal());
            holder.pointDesc.setText(PointData.get(position).getDesc());
            holder.pointDate.setText(PointData.get(position).getDate());
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView(){
        POINT_WALLET = getIntent().getBooleanExtra("POINT_WALLET", false);
        // The title comes straight from the POINT_TITLE extra; with no extra it is null and the
        // title shows empty.
        generalTitle.setText(getIntent().getStringExtra("POINT_TITLE"));
        generalList.setAdapter(adapter);
        generalRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                onPageOne();
            }
        });
        generalRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
        // The loading indicator stays up until onFinished.
        onShowLoading();
        onPageOne();
    }

    private void onPageOne(){
        page = 1;
        onLoadData();
    }
    /**
     * Page goes up before the request, so onSuccess treats the response as an append; onError and
     * onFailure take the increment back.
     */
    private void onLoadMore(){
        page++;
        onLoadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this,"我的积分页");
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this,"我的积分页");
    }

    private void onLoadData(){
        Map<String, Object> map = SignUtil.getRequestParams();
        // The action comes from the POINT_ACTION extra, so the caller chooses which list is
        // requested.
        map.put("action", getIntent().getStringExtra("POINT_ACTION"));
        map.put("token", getToken());
        map.put("page", String.valueOf(page));
        // Created on first use and reused for every later page and refresh.
        if (networkRequest == null) networkRequest = new NetworkRequest(this, this);
        networkRequest.addReqParams(map);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String info) {
        try {
            // The response must be a JSON array. A bad array, or a row missing id, date,
            // description, total or a numeric type, throws and ends the loop; the catch then
            // sets size to the rows kept.
            JSONArray array = new JSONArray(info);
            int length = array.length();
            if (page == 1) PointData.clear();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.getJSONObject(i);
                PointEntity entity = new PointEntity();
                entity.setId(object.getString("id"));
                entity.setDate(object.getString("date"));
                entity.setDesc(object.getString("description"));
                entity.setTotal(object.getString("total"), object.getInt("type"), POINT_WALLET);
                PointData.add(entity);
            }
            boolean isLoadMore;
            if (page == 1) {
                // Example: a first page of 5 rows enables load-more, and 3 rows disables it.
                // Later, size 10 against a list of 14 keeps load-more on, while an unchanged 10
                // ends it.
                isLoadMore = PointData.size() >= 5;
                generalRefresh.setLoadMoreEnable(isLoadMore);
            } else {
                isLoadMore = size < PointData.size();
                generalRefresh.loadMoreComplete(isLoadMore);
            }
            size = PointData.size();
            adapter.notifyDataSetChanged();
            // The empty-state view appears only when the list has no rows.
            if (size == 0) onShowNone(); else onHideNone();
        } catch (JSONException e) {
            e.printStackTrace();
            // Page 1 may already have cleared the list, or rows may have been added before the bad
            // one: the count follows the list.
            size = PointData.size();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String info) {
        // A failed load-more steps page back so the next attempt asks for that page again; page 1
        // stays at 1.
        if (page > 1) page--;
        showWarming(info);
    }

    @Override
    public void onFailure() {
        // Same rollback as onError, with the generic failure snackbar.
        if (page > 1) page--;
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Ends pull-to-refresh and hides the indicator shown by onInitView.
        generalRefresh.refreshComplete();
        onHideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press finishes the screen and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            finish(); return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the list, adapter and request. Removal from ExitApp pairs with onAddActivity in
        // onCreate.
        PointData.clear();
        PointData = null;
        adapter = null;
        if (networkRequest != null) networkRequest.destroy();
        networkRequest = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }

    /**
     * Holds the three text views of one item_point row, bound by ButterKnife in the constructor.
     */
    static class PointHolder {
        @BindView(R.id.pointTotal) TextView pointTotal;
        @BindView(R.id.pointDesc) TextView pointDesc;
        @BindView(R.id.pointDate) TextView pointDate;
        PointHolder(View view) { ButterKnife.bind(this,view); }
        /**
         * Clears all three texts so a recycled row shows nothing of its previous record.
         */
        public void onInitView(){
            pointTotal.setText(null);
            pointDesc.setText(null);
            pointDate.setText(null);
        }
    }
}
