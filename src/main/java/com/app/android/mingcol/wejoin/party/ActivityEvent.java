/*
 * Shows one event's details, fetched by the ArticleID extra, and lets the user like the event and
 * post or reply to comments. Every request goes through one shared NetworkRequest, and reqIndex
 * records which kind was sent last so onSuccess knows how to read the answer: 1 for the detail
 * load, 2 for a like, 3 for a comment. The detail load runs at start, on pull-to-refresh and after
 * each posted comment. It fills the header views, the nine-grid pictures and the comment adapter.
 * onFinished closes the loading indicators whatever the outcome.
 */
package com.app.android.mingcol.wejoin.party;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.adapter.MyEventCommentAdapter;
import com.app.android.mingcol.facility.popup.PopupComment;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.helper.ActivityComment;
import com.app.android.mingcol.wejoin.helper.ActivityWatcher;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.MyListView;
import com.app.android.mingcol.widget.fabulous.FabulousView;
import com.app.android.mingcol.widget.fabulous.OnLikeListener;
import com.app.android.mingcol.widget.ninegrid.MyNineGridView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * <p>活动详情</p>
 */

public class ActivityEvent extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.eventsTitle)
    TextView eventsTitle;
    @BindView(R.id.eventsRefresh)
    MyCommonRefreshView eventsRefresh;
    @BindView(R.id.eventsFabulous)
    FabulousView eventsFabulous;
    @BindView(R.id.eventsPicture)
    MyNineGridView eventsPicture;
    @BindView(R.id.evensTopic)
    TextView evensTopic;
    @BindView(R.id.eventsProfile)
    MyCircleImageView eventsProfile;
    @BindView(R.id.eventsUserName)
    TextView eventsUserName;
    @BindView(R.id.eventsDate)
    TextView eventsDate;
    @BindView(R.id.eventsBrowse)
    TextView eventsBrowse;
    @BindView(R.id.eventsContent)
    TextView eventsContent;
    @BindView(R.id.eventsComment)
    TextView eventsComment;
    @BindView(R.id.eventsLike)
    TextView eventsLike;
    @BindView(R.id.eventsCommentNone)
    TextView eventsCommentNone;
    @BindView(R.id.eventsCommentList)
    MyListView eventsCommentList;
    /**
     * Hidden until a detail response arrives; onSuccess case 1 makes it visible.
     */
    @BindView(R.id.eventsEntity)
    LinearLayout eventsEntity;
    /**
     * Built on first use by onComment and reused, so its listener is attached only once.
     */
    private PopupComment comment;
    /**
     * Shared by all three request kinds; onInitEvent creates it during onCreate, before any like
     * or comment callback can use it.
     */
    private NetworkRequest networkRequest;
    /**
     * 1 means detail load, 2 means like, 3 means comment post; it is set just before each
     * request() and read in onSuccess.
     */
    private int reqIndex; //请求网络序号
    /**
     * Refilled from the response's images array on each detail load, and handed to the photo
     * viewer as an array.
     */
    private List<String> pictureLists = new ArrayList<>();//九宫格图片列表
    /**
     * Created on the first successful detail load and reused on each refresh; its references are
     * cleared in onDestroy.
     */
    private MyEventCommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        // Binding must come before onInitView, which uses the bound views.
        ButterKnife.bind(this);
        onInitView();
    }

    /**
     * 初始化界面
     */
    private void onInitView() {
        eventsFabulous.setIconSizeDp(18);
        eventsFabulous.setLiked(false);
        //设置下拉刷新
        eventsRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                onInitEvent();
            }
        });
        //设置评论点击评论某人
        eventsCommentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a comment aims the box at that comment's author, so the posted reply
                // carries that ID as parent_id.
                onComment(adapter.getNick(position), adapter.getId(position));
            }
        });
        eventsCommentList.setFocusable(false);
        //图片点击放大
        eventsPicture.setOnImageClickListener(new MyNineGridView.ImageClickListener() {
            @Override
            public void onImageClick(int index) {
                intent.setClass(ActivityEvent.this, ActivityWatcher.class);
                intent.putExtra("WatcherPhotos", pictureLists.toArray(new String[0]));
                // The viewer opens at the tapped picture, e.g. index 2 shows the third URL of
                // pictureLists.
                intent.putExtra("WatcherIndex", index);
                startActivity(intent);
            }
        });
        // The listener only calls networkRequest on a user tap, and by then onInitEvent below has
        // created it.
        onSetLikeListener();
        onShowLoading();
        onInitEvent();
    }

    /**
     * Opens a top-level comment (empty name and ID) only when the stored account_realname flag is
     * "1". A missing flag reads as "0" and leads to the authentication prompt instead.
     */
    public void onCommentEvent(View view) {
        if(AccountInfo.getString("account_realname", "0").equals("1")){
            onComment("", "");
        } else {
            showAuthentication();
        }
    }

    /**
     * 回复评论
     *
     * @param name 回复人名
     * @param id   回复人ID
     */
    private void onComment(String name, String id) {
        // Popup and listener are set up once; later calls only re-aim and show it.
        if (comment == null) {
            comment = new PopupComment(this);
            comment.setOnEventCommentListener(new PopupComment.EventCommentListener() {
                @Override
                public void onComment(String content, String parentID) {
                    Map<String, Object> map = SignUtil.getRequestParams();
                    map.put("action", "social_comment_post");
                    map.put("token", getToken());
                    map.put("id", getIntent().getStringExtra("ArticleID"));
                    map.put("content", content);
                    // parentID comes from the popup as aimed by setAim, and is empty for a
                    // top-level comment.
                    map.put("parent_id", parentID);
                    showLoading("正在提交你的评论", true);
                    networkRequest.addReqParams(map);
                    // Set before request() so the matching onSuccess takes the comment branch.
                    reqIndex = 3;
                    networkRequest.request();
                }
            });
        }
        comment.setAim(name, id);
        comment.show();
    }

    /**
     * 初始化活动
     */
    private void onInitEvent() {
        Map<String, Object> map = SignUtil.getRequestParams();
        // IS_PRIVATE true asks for social_detail, while false or absent asks for social_info;
        // onSuccess case 1 parses both replies the same way.
        map.put("action", getIntent().getBooleanExtra("IS_PRIVATE", false) ? "social_detail" : "social_info");
        map.put("id", getIntent().getStringExtra("ArticleID"));
        // Created on the first load and reused for every later request.
        if (networkRequest == null) networkRequest = new NetworkRequest(ActivityEvent.this, ActivityEvent.this);
        networkRequest.addReqParams(map);
        reqIndex = 1;
        networkRequest.request();
    }

    /**
     * 设置点赞监听
     */
    private void onSetLikeListener() {
        eventsFabulous.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(FabulousView v) {
                Map<String, Object> map = SignUtil.getRequestParams();
                map.put("action", "social_like");
                map.put("token", getToken());
                map.put("id", getIntent().getStringExtra("ArticleID"));
                networkRequest.addReqParams(map);
                reqIndex = 2;
                networkRequest.request();
            }

            @Override
            public void unLiked(FabulousView v) {
                // social_like toggles: the same request takes the like back.
                liked(v);
            }
        });
    }

    /**
     * 查看全部回复
     */
    public void onEventCommentAll(View view) {
        intent.setClass(this, ActivityComment.class);
        intent.putExtra("ArticleID", getIntent().getStringExtra("ArticleID"));
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result) {
        // The callback carries only the body, so it dispatches on the kind of request sent last.
        switch (reqIndex) {
            case 1://活动信息
                try {
                    // The entity is shown before parsing, so a JSONException partway leaves the
                    // views filled up to that point.
                    eventsEntity.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject(result);
                    // Event fields sit under content. content.comment is shown as text, while the
                    // comment list itself is the top-level comment array.
                    JSONObject jsonContent = jsonObject.getJSONObject("content");
                    eventsTitle.setText(jsonContent.getString("name"));
                    eventsBrowse.setText(jsonContent.getString("view"));
                    evensTopic.setText(jsonContent.getString("name"));//活动主题
                    eventsUserName.setText(jsonContent.getString("customer_nickname"));//活动主办方
                    eventsDate.setText(jsonContent.getString("date"));//活动时间
                    eventsContent.setText(jsonContent.getString("content"));
                    eventsComment.setText(jsonContent.getString("comment"));
                    eventsLike.setText(jsonContent.getString("like"));
                    Glide.with(x.app()).load(jsonContent.getString("customer_image")).into(eventsProfile);
                    //九宫格图片
                    JSONArray imgs = jsonContent.getJSONArray("images");
                    int size = imgs.length();
                    // Cleared first so a refresh replaces the pictures instead of appending to the
                    // old ones.
                    pictureLists.clear();
                    for (int i = 0; i < size; i++) {
                        pictureLists.add(imgs.getString(i));
                    }
                    eventsPicture.setUrlList(pictureLists);
                    if (adapter == null) {
                        adapter = new MyEventCommentAdapter(this);
                        eventsCommentList.setAdapter(adapter);
                    }
                    adapter.setData(jsonObject.getJSONArray("comment"));
                    // The empty-comments hint follows the adapter's isNone once the new data is
                    // set.
                    eventsCommentNone.setVisibility(adapter.isNone() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2://点赞响应
                // The reply to a like is not read.
                break;
            case 3:
                Toast.makeText(this, "您的评论已经成功提交，请耐心等待我们的审核。", Toast.LENGTH_LONG).show();
                // Reloads the details so the list is current; this also sets reqIndex back to 1.
                onInitEvent();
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
        onShowSnackBar(true, R.string.prompt_load_failure);
    }

    @Override
    public void onFinished() {
        // Hides both loading indicators and ends the pull refresh, whichever request just ended.
        onHideLoading();
        hideLoading();
        eventsRefresh.refreshComplete();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down finishes this screen and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared request and the adapter's references, then unregisters from ExitApp
        // to match onAddActivity in onCreate.
        if (networkRequest != null) networkRequest.destroy();
        networkRequest = null;
        pictureLists.clear();
        pictureLists = null;
        if (adapter != null) adapter.onClearRef();
        adapter = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }

}
