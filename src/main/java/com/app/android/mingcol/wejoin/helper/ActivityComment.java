/*
 * Shows every comment on one article in a paged, pull-to-refresh list. Opening the screen or
 * pulling to refresh requests page 1, and reaching the end of the list requests the next page.
 * Both go through one request method that posts the article id from the intent and the current
 * page number. onSuccess parses a JSON array of comments, replaces or extends the shared list, and
 * only then publishes the new count to the adapter. A failed page request steps the page counter
 * back, so the same page is asked for again.
 */
package com.app.android.mingcol.wejoin.helper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.app.android.mingcol.facility.entity.CommentEntity;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.app.android.mingcol.widget.refresh.loadmore.OnLoadMoreListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.stat.StatService;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.x;

/**
 * Desc：全部评论界面
 */
public class ActivityComment extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.generalTitle)
    TextView generalTitle;

    @BindView(R.id.generalRefresh)
    MyCommonRefreshView generalRefresh;

    @BindView(R.id.generalList)
    ListView generalList;

    private NetworkRequest networkRequest;
    private ArrayList<CommentEntity> CommentData = new ArrayList<>();
    /**
     * size is the count the adapter reports, and it is copied from CommentData only after a
     * response has been fully merged. page is the number sent with the next request and starts at
     * 1.
     */
    private int size = 0, page = 1;
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return CommentData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentHolder commentHolder;
            // A new row inflates the layout and keeps its holder as the view tag. A recycled row
            // reuses that holder and wipes its old values first, so nothing from the previous
            // comment, its avatar included, stays while this row is filled.
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityComment.this).inflate(R.layout.item_event_comment, parent, false);
                commentHolder = new CommentHolder(convertView);
                convertView.setTag(commentHolder);
            } else {
                commentHolder = (CommentHolder) convertView.getTag();
                commentHolder.onInitView();
            }
            commentHolder.commentNick.setText(CommentData.get(position).getNick());
            commentHolder.commentDate.setText(CommentData.get(position).getDate());
            commentHolder.commentContent.setText(CommentData.get(position).getContent());
            // The avatar is loaded from the comment's profile address using the application
            // context rather than this activity.
            Glide.with(x.app()).load(CommentData.get(position).getProfile()).into(commentHolder.commentProfile);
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

    /**
     * 初始化控件
     */
    private void onInitView() {
        generalTitle.setText("全部评论");
        generalList.setAdapter(adapter);
        // An empty ColorDrawable removes the visible press highlight on rows.
        generalList.setSelector(new ColorDrawable());

        //设置刷新和加载更多监听事件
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

        //开始请求数据
        onShowLoading();
        onPageOne();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "全部评论页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "全部评论页面");
    }

    /**
     * 请求第一页数据
     */
    private void onPageOne() {
        // Resetting to 1 makes onSuccess discard the old list instead of appending to it.
        page = 1;
        onReqStart();
    }

    /**
     * 请求下一页数据
     */
    private void onLoadMore() {
        // The page number moves forward before the request is sent, and onError or onFailure move
        // it back if the request does not succeed.
        page++;
        onReqStart();
    }

    /**
     * 网络请求开始
     */
    private void onReqStart() {
        Map<String, Object> postParams = SignUtil.getRequestParams();
        postParams.put("action", "social_comments");
        postParams.put("id", getIntent().getStringExtra("ArticleID"));
        postParams.put("page", String.valueOf(page));
        // One NetworkRequest is created lazily and reused for every page, with fresh parameters
        // added before each request.
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        networkRequest.addReqParams(postParams);
        networkRequest.request();
    }

    /**
     * 评论holder类
     */
    static class CommentHolder {
        @BindView(R.id.commentProfile)
        MyCircleImageView commentProfile;

        @BindView(R.id.commentNick)
        EmojiconTextView commentNick;

        @BindView(R.id.commentDate)
        TextView commentDate;

        @BindView(R.id.commentContent)
        EmojiconTextView commentContent;

        CommentHolder(View view) {
            ButterKnife.bind(this, view);
            // The content text gets its fixed grey colour once, when the holder is created, so
            // recycled rows keep that colour.
            commentContent.setTextColor(Color.parseColor("#999999"));
        }

        /**
         * 初始化控件
         */
        public void onInitView() {
            commentProfile.setImageDrawable(null);
            commentNick.setText(null);
            commentDate.setText(null);
            commentContent.setText(null);
        }
    }

    @Override
    public void onSuccess(String result) {
        // The response body must be a JSON array, and each element becomes one CommentEntity.
        JsonArray commentArray = new JsonParser().parse(result).getAsJsonArray();
        Gson gson = new Gson();
        if (page == 1) {
            CommentData.clear();
        }
        for (JsonElement element : commentArray) {
            CommentEntity comment = gson.fromJson(element, CommentEntity.class);
            CommentData.add(comment);
        }
        // On the first page, load-more is enabled only if at least 5 comments came back, so a page
        // of 3 leaves it off. On later pages the flag passed is whether this page added anything:
        // with 10 comments held before, a page adding 0 gives 10 < 10, which is false.
        if (page == 1) {
            generalRefresh.setLoadMoreEnable(CommentData.size() >= 5);
        } else {
            generalRefresh.loadMoreComplete(size < CommentData.size());
        }
        // size changes only here, after the list is complete, and then the adapter is told to
        // redraw.
        size = CommentData.size();
        adapter.notifyDataSetChanged();

        /*****更新无数据布局*****/
        if (size == 0) {
            onShowNone();
        } else {
            onHideNone();
        }
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String message) {
        // Stepping back keeps the counter on the last page that loaded. If page 3 fails, page
        // returns to 2, and the next load-more asks for page 3 again. Page 1 is never reduced.
        if (page > 1) {
            page--;
        }
        showWarming(message);
    }

    @Override
    public void onFailure() {
        if (page > 1) {
            page--;
        }
        //请求失败
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Runs after any outcome and ends both the refresh animation and the first-load indicator.
        generalRefresh.refreshComplete();
        onHideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes this screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list and adapter are dropped and the request object is destroyed. The activity also
        // leaves the ExitApp registry it joined in onCreate.
        CommentData.clear();
        CommentData = null;
        adapter = null;
        if (networkRequest != null) {
            networkRequest.destroy();
        }
        networkRequest = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
