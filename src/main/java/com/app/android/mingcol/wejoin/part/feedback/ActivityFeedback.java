/*
 * Shows the feedback entries for the current token as a paged list with pull-to-refresh and
 * load-more, and opens a reply screen for a tapped entry. onPageOne and onLoadMore set page and
 * then call onReqStart, which sends an advice_list request through one reused NetworkRequest;
 * results come back through the NetworkRequestCallBack methods. onSuccess replaces FEEDBACK_DATA
 * on page 1 and appends to it on later pages, then copies its length into size, which is the count
 * the adapter reports. onError and onFailure roll page back, and onFinished closes the loading
 * indicators.
 */
package com.app.android.mingcol.wejoin.part.feedback;

import android.content.SharedPreferences;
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
import com.app.android.mingcol.facility.bean.FeedbackBean;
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

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*****************

 反馈列表页

 ******************/

public class ActivityFeedback extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    /**
     * Created on the first request and reused for every page after that; onDestroy destroys it.
     */
    private NetworkRequest networkRequest;

    @BindView(R.id.feedbackList)
    ListView feedbackList;
    @BindView(R.id.feedbackRefresh)
    MyCommonRefreshView feedbackRefresh;

    /**
     * Every row loaded so far, across all pages, in response order; the adapter reads it only at
     * positions below size.
     */
    private ArrayList<FeedbackBean> FEEDBACK_DATA = new ArrayList<>();

    /**
     * Row count last published to the adapter. While onSuccess runs it still holds the count from
     * before the latest page, which is how a load-more tells whether rows were added.
     */
    private int size = 0;
    /**
     * Page sent with the next request, starting at 1; page 1 means the response replaces the list
     * instead of extending it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        ButterKnife.bind(this);

        onInitView();
    }

    private void onInitView() {
        feedbackList.setAdapter(adapter);
        // A blank ColorDrawable replaces the default selector, so tapped rows get no built-in
        // press highlight.
        feedbackList.setSelector(new ColorDrawable());

        feedbackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // intent is not declared here, so it comes from the base class and is reused for
                // each launch; setClass retargets it and putExtra overwrites the same key each
                // time.
                intent.setClass(ActivityFeedback.this, ActivityReply.class);
                // The position indexes FEEDBACK_DATA directly, because the adapter hands out items
                // and ids by position.
                intent.putExtra("Feedback_ID", FEEDBACK_DATA.get(position).getId());
                startActivity(intent);
            }
        });

        feedbackRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                onPageOne();
            }
        });
        feedbackRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });

        // The loading overlay shown here is hidden again in onFinished once the first request
        // ends.
        onShowLoading();
        onPageOne();
    }

    /**
     * Public with a View parameter, the form used by a layout onClick attribute; nothing in this
     * class registers it as a listener.
     */
    public void onFeedbackAppend(View view){
        intent.setClass(this, ActivityOpinion.class);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with trackEndPage in onPause under the same page name, so each visible stretch
        // counts as one page view.
        StatService.trackBeginPage(this, "反馈列表页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "反馈列表页");
    }

    /**
     * Both the first load and pull-to-refresh go through here, so a refresh always clears the old
     * rows in onSuccess.
     */
    private void onPageOne(){
        page = 1;
        onReqStart();
    }

    private void onLoadMore(){
        // Advance the page before requesting, so onSuccess sees page > 1 and appends instead of
        // clearing. onError and onFailure take it back.
        page++;
        onReqStart();
    }

    private void onReqStart(){
        // Starts from the map SignUtil.getRequestParams returns and adds the action, the token and
        // the current page as a string.
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "advice_list");
        params.put("token", getToken());
        params.put("page", String.valueOf(page));

        if(networkRequest == null){
            networkRequest = new NetworkRequest(this, this);
        }
        networkRequest.addReqParams(params);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String response) {
        // Expects a JSON object whose types and lists fields are strings, lists holding a JSON
        // array of feedback records. A missing key throws JSONException before anything is
        // cleared, and the catch only prints it.
        try {
            JSONObject data = new JSONObject(response);
            onLoadType(data.getString("types"));

            JsonArray jsonArray = new JsonParser().parse(data.getString("lists")).getAsJsonArray();
            Gson gson = new Gson();

            // Clearing happens after parsing has succeeded, so a malformed page-1 response leaves
            // the old rows on screen.
            if(page == 1){
                FEEDBACK_DATA.clear();
            }

            for(JsonElement bean : jsonArray){
                FeedbackBean feedbackBean = gson.fromJson(bean, FeedbackBean.class);
                FEEDBACK_DATA.add(feedbackBean);
            }

            // On page 1, load-more is enabled only when at least 5 rows came back, so 3 rows turns
            // it off. On later pages size still holds the earlier count: 10 before and 10 after an
            // empty page passes false, 10 before and 15 after passes true.
            if(page == 1){
                feedbackRefresh.setLoadMoreEnable(FEEDBACK_DATA.size() >= 5);
            }else {
                feedbackRefresh.loadMoreComplete(size < FEEDBACK_DATA.size());
            }

            // size is updated before notifyDataSetChanged so getCount already matches the new list
            // when the ListView re-reads it.
            size = FEEDBACK_DATA.size();
            adapter.notifyDataSetChanged();

            // The empty view depends on the total row count, so an empty later page still shows
            // rows.
            if(size == 0){
                onShowNone();
            }else {
                onHideNone();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地化意见反馈类型
     * @param type 服务器端返回的意见反馈类型
     */
    private void onLoadType(String type){
        // AppAssets is a SharedPreferences instance from the base class. The value under
        // Feedback_Type is overwritten on every successful page, and apply writes it without
        // blocking the UI thread.
        SharedPreferences.Editor editor = AppAssets.edit();

        editor.putString("Feedback_Type", type);

        editor.apply();
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String response) {
        // Undoes the increment from onLoadMore so the next load-more asks for the same page again;
        // page 1 is never lowered.
        if(page > 1){
            page--;
        }
        showWarming(response);
    }

    @Override
    public void onFailure() {
        if(page > 1){
            page--;
        }
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Both indicators are closed here, whether the request came from the first load, a refresh
        // or a load-more.
        feedbackRefresh.refreshComplete();
        onHideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly and consumes the key.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports size rather than FEEDBACK_DATA.size(), so rows appear only after onSuccess publishes
     * the new count.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return FEEDBACK_DATA.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position; the click handler looks the entry up by position too.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            FeedbackHolder holder;

            // A new row inflates its layout and stores a holder in the tag. A recycled row reuses
            // that holder and blanks its four texts before they are set again.
            if(convertView == null){
                convertView = LayoutInflater.from(ActivityFeedback.this).inflate(R.layout.item_feedback, parent, false);
                holder = new FeedbackHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (FeedbackHolder) convertView.getTag();
                holder.onInitView();
            }

            holder.feedbackDate.setText(FEEDBACK_DATA.get(position).getDate());
            // The title is passed to Manipulate.mosaicString along with the fixed "Q / A：" prefix
            // and shown in an emoji-capable text view.
            holder.feedbackTitle.setText(Manipulate.mosaicString("Q / A：", FEEDBACK_DATA.get(position).getTitle()));
            holder.feedbackType.setText(FEEDBACK_DATA.get(position).getType());
            // Status 1 shows the pending label; any other value shows the replied label.
            holder.feedbackStatic.setText(FEEDBACK_DATA.get(position).getStatus() == 1 ? "待处理" : "已回复");

            return convertView;
        }
    };

    /**
     * Keeps the four text views of one row, found once when the row is inflated, so rebinding
     * needs no findViewById calls.
     */
    private static class FeedbackHolder{

        private TextView feedbackDate;
        private EmojiconTextView feedbackTitle;
        private TextView feedbackType;
        private TextView feedbackStatic;

        FeedbackHolder(View view){
            this.feedbackDate = view.findViewById(R.id.feedbackDate);
            this.feedbackTitle = view.findViewById(R.id.feedbackTitle);
            this.feedbackType = view.findViewById(R.id.feedbackType);
            this.feedbackStatic = view.findViewById(R.id.feedbackStatic);
        }

        public void onInitView(){
            this.feedbackDate.setText(null);
            this.feedbackTitle.setText(null);
            this.feedbackType.setText(null);
            this.feedbackStatic.setText(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The row list and adapter are dropped and the request is destroyed, releasing what this
        // screen holds.
        FEEDBACK_DATA.clear();
        FEEDBACK_DATA = null;
        adapter = null;

        if(networkRequest != null){
            networkRequest.destroy();
        }
        networkRequest = null;

        // Matches onAddActivity in onCreate, so ExitApp stops tracking this screen.
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
