/*
 * Shows the user's message notices in a paged list with pull-to-refresh and load-more. onPageOne
 * and onLoadMore set page and call onReqStart, which sends the my_news request through one shared
 * NetworkRequest. The result comes back through this activity's NetworkRequestCallBack methods.
 * onSuccess replaces the list on page 1 and appends on later pages, then raises size, the count
 * the adapter reports, to the list length. Tapping a row opens that message as a web page whose
 * URL carries the row id and the stored account token.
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

public class ActivityMessage extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {
    @BindView(R.id.generalRefresh) MyCommonRefreshView generalRefresh;
    @BindView(R.id.generalList) ListView generalList;
    @BindView(R.id.generalTitle) TextView generalTitle;

    private NetworkRequest networkRequest;
    /**
     * Backing list for the adapter; getItem and getView index into it, but the row count comes
     * from size.
     */
    private ArrayList<MessageBean> MESSAGE_DATA = new ArrayList<>();
    /**
     * Row count handed to the ListView. It trails MESSAGE_DATA while onSuccess runs, so the old
     * and new lengths can be compared.
     */
    private int size = 0;
    /**
     * 1-based page sent with each request; 1 means the list is rebuilt rather than extended.
     */
    private int page = 1;

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return size;
        }
        @Override
        public Object getItem(int position) {
            return MESSAGE_DATA.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HelpCenterHolder holder;
            // A new row is inflated and its holder kept in the view tag; a recycled row reuses
            // that holder and has its old text wiped.
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityMessage.this).inflate(R.layout.item_message,parent,false);
                holder = new HelpCenterHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (HelpCenterHolder) convertView.getTag();
                holder.messageContent.setText(null);
                holder.messageDate.setText(null);
            }
            holder.messageContent.setText(MESSAGE_DATA.get(position).getName());
            holder.messageDate.setText(MESSAGE_DATA.get(position).getDate());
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
        // bind needs the views from setContentView and must run before onInitView, which uses the
        // bound fields.
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView(){
        generalTitle.setText("消息通知");
        generalList.setAdapter(adapter);
        // An empty ColorDrawable is transparent, so pressed rows show no highlight.
        generalList.setSelector(new ColorDrawable());
        generalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(ActivityMessage.this, ActivityWebPage.class);
                intent.putExtra("WEB_TITLE", MESSAGE_DATA.get(position).getName());
                // The URL is the host from Manipulate.getHost, then the row id, then the token
                // from AccountInfo, which is empty if none is stored.
                intent.putExtra("WEB_URL", Manipulate.getHost("https://www.service.example") + "/apis/info_information/cnews/id/" + MESSAGE_DATA.get(position).getId() + "/token/" + AccountInfo.getString("account_token", ""));
                startActivity(intent);
            }
        });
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
        // The loading indicator shown here is hidden again in onFinished.
        onShowLoading();
        onPageOne();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.trackBeginPage(this,"消息页面");
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this,"消息页面");
    }

    /**
     * Resets to the first page so onSuccess clears the list before adding the response.
     */
    private void onPageOne(){
        page = 1;
        onReqStart();
    }
    private void onLoadMore(){
        // Page is advanced before the request goes out, because onSuccess reads it to choose
        // between clear and append; onError and onFailure take it back.
        page++;
        onReqStart();
    }
    /**
     * Builds the signed parameter map from SignUtil, adds action, token and page, and sends it.
     * The answer arrives in onSuccess, onError, onFailure or onExpired.
     */
    private void onReqStart(){
        Map<String, Object> map = SignUtil.getRequestParams();
        map.put("action", "my_news");
        map.put("token", getToken());
        map.put("page", String.valueOf(page));
        // One NetworkRequest is created on first use and reused for every page and refresh.
        if (networkRequest == null) networkRequest = new NetworkRequest(this, this);
        networkRequest.addReqParams(map);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String info) {
        // The response text must parse to a JSON array; each element becomes a MessageBean through
        // Gson.
        JsonArray array = new JsonParser().parse(info).getAsJsonArray();
        boolean isLoadMore;
        Gson gson = new Gson();
        if (page == 1) MESSAGE_DATA.clear();
        for (JsonElement element : array) {
            MessageBean bean = gson.fromJson(element, MessageBean.class);
            MESSAGE_DATA.add(bean);
        }
        // Example: a first page of 5 rows enables load-more, and 4 rows turns it off. On page 2,
        // size 5 against a list of 8 keeps load-more on, while an empty page gives 5 < 5, which is
        // false, and ends it.
        if (page == 1) {
            isLoadMore = MESSAGE_DATA.size() >= 5;
            generalRefresh.setLoadMoreEnable(isLoadMore);
        } else {
            isLoadMore = size < MESSAGE_DATA.size();
            generalRefresh.loadMoreComplete(isLoadMore);
        }
        // The adapter sees the new rows only from here, after the comparison above has used the
        // old count.
        size = MESSAGE_DATA.size();
        adapter.notifyDataSetChanged();
        // An empty result shows the empty-state view; anything else hides it.
        if (size == 0) onShowNone(); else onHideNone();
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String info) {
        // Undoes the increment from onLoadMore, so the next load-more asks for the same page
        // again.
        if (page > 1) page--;
        showWarming(info);
    }

    @Override
    public void onFailure() {
        // Same page rollback as onError, but with a generic failure snackbar instead of the server
        // text.
        if (page > 1) page--;
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Ends the pull-to-refresh animation and hides the loading indicator shown by onInitView.
        generalRefresh.refreshComplete();
        onHideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press finishes the activity and consumes the event; other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            finish(); return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the list, adapter and request, destroying the request first. Removal from
        // ExitApp pairs with onAddActivity in onCreate.
        MESSAGE_DATA.clear();
        MESSAGE_DATA = null;
        adapter = null;
        if (networkRequest != null) networkRequest.destroy();
        networkRequest = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }

    /**
     * Row view holder; ButterKnife fills its two text views from the inflated item_message row.
     */
    static class HelpCenterHolder {
        @BindView(R.id.messageContent) TextView messageContent;
        @BindView(R.id.messageDate) TextView messageDate;
        HelpCenterHolder(View view) { ButterKnife.bind(this, view); }
    }
}
