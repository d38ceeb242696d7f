/*
 * Shows the help article list, fetched from the server page by page with action help_list, and
 * opens a tapped article in ActivityWebPage. onInitView hooks pull-to-refresh (page reset to 1)
 * and load-more (page increased) to onReqStart, which sends signed parameters through one reused
 * NetworkRequest. The callbacks below then update HELP_DATA and the list. The page counter is
 * shared state: onSuccess reads it to choose between replacing and appending, and onError and
 * onFailure step it back. onFinished ends the refresh animation and hides the loading view after
 * every request.
 */
package com.app.android.mingcol.wejoin.mine;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.app.android.mingcol.facility.bean.MessageBean;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.party.ActivityWebPage;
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
 * 帮助中心：分页的文章列表（help_list），下拉刷新第一页，上拉加载下一页，点击在 ActivityWebPage 中打开文章。
 */
public class ActivityHelpCenter extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {
    @BindView(R.id.generalRefresh) MyCommonRefreshView generalRefresh;
    @BindView(R.id.generalList) ListView generalList;
    @BindView(R.id.generalTitle) TextView generalTitle;

    private NetworkRequest networkRequest;
    /**
     * Every article loaded so far, across all pages, in server order; it is cleared only when page
     * 1 comes back or in onDestroy.
     */
    private ArrayList<MessageBean> HELP_DATA = new ArrayList<>();
    /**
     * Row count the adapter reports, which can differ from HELP_DATA.size(). onSuccess compares it
     * with the new list size before updating it, to tell whether a later page added anything.
     */
    private int size = 0;
    private int page = 1;

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Uses size rather than HELP_DATA.size(), so rows appended in onSuccess appear only
            // once size is updated just before notifyDataSetChanged.
            return size;
        }
        @Override
        public Object getItem(int position) {
            return HELP_DATA.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows reuse ActivityMessage's holder with the item_message layout; the holder is kept
            // in the view tag so a recycled row skips the lookup.
            ActivityMessage.HelpCenterHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityHelpCenter.this).inflate(R.layout.item_message, parent, false);
                holder = new ActivityMessage.HelpCenterHolder(convertView);
                convertView.setTag(holder);
            } else holder = (ActivityMessage.HelpCenterHolder) convertView.getTag();
            holder.messageContent.setText(HELP_DATA.get(position).getName());
            holder.messageDate.setText(HELP_DATA.get(position).getDate());
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        // Registered with ExitApp here and removed again in onDestroy.
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        generalTitle.setText("帮助中心");
        generalList.setAdapter(adapter);
        generalList.setSelector(new ColorDrawable());
        generalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(ActivityHelpCenter.this, ActivityWebPage.class);
                intent.putExtra("WEB_TITLE", HELP_DATA.get(position).getName());
                // The article address is the host from Manipulate.getHost (given a default) plus
                // the path and the tapped item's id.
                intent.putExtra("WEB_URL", Manipulate.getHost("https://www.app-server.example") + "/apis/info_information/help/id/" + HELP_DATA.get(position).getId());
                startActivity(intent);
            }
        });
        generalRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                // Back to the first page, so onSuccess clears the old rows before adding the new
                // ones.
                page = 1;
                onReqStart();
            }
        });
        generalRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Raised before the request; onError and onFailure lower it again if the request
                // does not succeed.
                page++;
                onReqStart();
            }
        });
        // Loading view for the first request only; onFinished hides it whatever the outcome.
        onShowLoading();
        onReqStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "帮助中心页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "帮助中心页面");
    }

    private void onReqStart() {
        Map<String, Object> map = SignUtil.getRequestParams();
        map.put("action", "help_list");
        map.put("page", String.valueOf(page));
        // Created on first use and reused for refresh and load-more; onDestroy destroys it.
        if (networkRequest == null) networkRequest = new NetworkRequest(this, this);
        networkRequest.addReqParams(map);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String info) {
        // The reply must be a JSON array of articles; any other shape makes getAsJsonArray throw.
        JsonArray array = new JsonParser().parse(info).getAsJsonArray();
        Gson gson = new Gson();
        // Page 1 replaces the list, while later pages are appended after the existing rows.
        if (page == 1) HELP_DATA.clear();
        for (JsonElement element : array) HELP_DATA.add(gson.fromJson(element, MessageBean.class));
        // 第一页不足 5 条即为全部；之后的页没有新增即到底
        if (page == 1) generalRefresh.setLoadMoreEnable(HELP_DATA.size() >= 5);
        else generalRefresh.loadMoreComplete(size < HELP_DATA.size());
        // Set only after the comparison above: with 10 rows shown and page 3 returning none, 10 <
        // 10 is false, so load-more ends with no more data, and size stays 10.
        size = HELP_DATA.size();
        adapter.notifyDataSetChanged();
        // The empty view shows only when nothing is loaded at all, such as an empty first page.
        if (size == 0) onShowNone(); else onHideNone();
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String info) {
        // Stepping back makes the next load-more ask for the same page again; page 1 never drops
        // to 0.
        if (page > 1) page--;
        showWarming(info);
    }

    @Override
    public void onFailure() {
        if (page > 1) page--;
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Runs after success and failure alike, so the pull animation always stops.
        generalRefresh.refreshComplete();
        onHideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back closes this screen directly and consumes the key.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HELP_DATA.clear();
        // Releases the request object so no callback arrives after the screen is gone.
        if (networkRequest != null) networkRequest.destroy();
        networkRequest = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
