/*
 * Shows the detail of one feedback entry and its reply. onCreate binds the views, then onInitView
 * fills the user's nickname and avatar, builds a signed GET request for the id passed in the
 * launching intent, and sends it both at once and on each pull-to-refresh. The activity is its own
 * xUtils callback: onSuccess parses the JSON into the views, error codes lead to expiry handling,
 * a server message or a generic snackbar, and onFinished stops both loading indicators.
 * ButterKnife.bind must run before onInitView, because onInitView writes to bound views.
 */
package com.app.android.mingcol.wejoin.part.feedback;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.helper.ActivityWatcher;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.tencent.stat.StatService;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类名：ActivityReply
 * 描述：意见反馈回复.
 *
 */
public class ActivityReply extends ActivityBase implements Callback.CommonCallback<String> {

    @BindView(R.id.replyRefresh)
    MyCommonRefreshView replyRefresh;

    @BindView(R.id.replyTitle)
    EmojiconTextView replyTitle;

    @BindView(R.id.replyType)
    TextView replyType;

    @BindView(R.id.replyStatus)
    TextView replyStatus;

    @BindView(R.id.replyName)
    TextView replyName;

    @BindView(R.id.replyInsertDate)
    TextView replyInsertDate;

    @BindView(R.id.replyContent)
    EmojiconTextView replyContent;

    @BindView(R.id.replyDate)
    TextView replyDate;

    @BindView(R.id.replyAnswer)
    EmojiconTextView replyAnswer;

    /**
     * Besides showing the image, its tag holds the image URL that onCheckReplyImage passes to the
     * viewer.
     */
    @BindView(R.id.replyPicture)
    ImageView replyPicture;

    @BindView(R.id.replyProfile)
    MyCircleImageView replyProfile;

    /**
     * Wraps the reply text and reply date, and is visible only when status is 2.
     */
    @BindView(R.id.replyHolder)
    RelativeLayout replyHolder;

    /**
     * Built once in onInitView with a fixed token and feedback id. Every refresh reuses it, and
     * onDestroy clears it.
     */
    private RequestParams requestParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        // Registered here and removed in onDestroy, so the two calls stay paired.
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        // 初始化视图框架
        ButterKnife.bind(this);
        // 绑定数据
        onInitView();
    }

    /**
     * Method onInitView : 绑定数据.
     */
    private void onInitView() {
        // 初始化基础信息
        replyName.setText(AccountInfo.getString("account_nickname", ""));
        Glide.with(x.app()).load(AccountInfo.getString("account_profile", "")).into(replyProfile);
        // 获取基本请求参数
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "advice_detail");
        params.put("token", getToken());
        params.put("id", getIntent().getStringExtra("Feedback_ID"));
        this.requestParams = new RequestParams(Manipulate.gainReqURL(params));
        // 监听下拉刷新
        replyRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout frame) {
                // A pull-to-refresh resends the same stored request, so it reloads the same entry.
                onInitData();
            }
        });
        // 显示加载动画
        onShowLoading();
        // 请求网络
        onInitData();
    }

    /**
     * Method onInitData : 请求网络.
     */
    private void onInitData() {
        // Passing this activity as the callback sends results to onSuccess or onError, followed by
        // onFinished.
        x.http().get(requestParams, this);
    }

    /**
     * Method onCheckReplyImage : 点击查看回复图片.
     *
     * @param view 控件
     */
    public void onCheckReplyImage(View view) {
        // The tag is set only in onSuccess when an image URL is present, which is also the only
        // case where the picture is visible and can be tapped.
        intent.setClass(this, ActivityWatcher.class);
        intent.putExtra("WatcherPath", (String) replyPicture.getTag());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Begin and end tracking use the same page name, so onResume and onPause must stay
        // matched.
        StatService.trackBeginPage(this, "反馈详情页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "反馈详情页");
    }

    @Override
    public void onSuccess(String result) {
        // An empty body counts as a failed request.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getBoolean("success")) {
                    // From here on, jsonObject refers to the "data" payload, not the outer
                    // response.
                    jsonObject = jsonObject.getJSONObject("data");

                    replyTitle.setText(jsonObject.getString("title"));
                    replyType.setText(jsonObject.getString("type"));
                    replyContent.setText(jsonObject.getString("content"));
                    replyInsertDate.setText(jsonObject.getString("date"));

                    // Status 1 shows the red pending label, and any other value shows the green
                    // replied label. For example, status 3 shows the replied label, but the reply
                    // section stays hidden because the check below needs exactly 2.
                    int status = jsonObject.getInt("status");
                    this.replyStatus.setText(status == 1 ? "待处理" : "已回复");
                    this.replyStatus.setTextColor(Color.parseColor(status == 1 ? "#ff0000" : "#00c587"));

                    if (status == 2) {
                        replyAnswer.setText(jsonObject.getString("reply"));
                        replyDate.setText(jsonObject.getString("reply_date"));
                        replyHolder.setVisibility(View.VISIBLE);
                    } else {
                        replyHolder.setVisibility(View.GONE);
                    }

                    // getString throws when "img" is missing, which leads to the catch below. An
                    // empty string hides the picture.
                    if (!TextUtils.isEmpty(jsonObject.getString("img"))) {
                        Glide.with(x.app()).load(jsonObject.getString("img")).into(replyPicture);
                        replyPicture.setTag(jsonObject.getString("img"));
                        replyPicture.setVisibility(View.VISIBLE);
                    } else {
                        replyPicture.setVisibility(View.GONE);
                    }

                } else {
                    // Code 4 starts the expired-session flow, code 1000 shows the server's own
                    // error_text, and every other code shows the generic failure message.
                    switch (jsonObject.getInt("error_code")) {
                        // 信息过期
                        case 4:
                            onInfoExpired();
                            break;
                        // 显示服务器返回的错误信息
                        case 1000:
                            showWarming(jsonObject.getString("error_text"));
                            break;
                        // 未知异常
                        default:
                            onShowSnackBar(true, R.string.prompt_request_failure);
                            break;
                    }
                }
            } catch (JSONException e) {
                // Any missing key or wrong type ends up here. Views already filled before the
                // failing key keep their new values.
                e.printStackTrace();
                onShowSnackBar(true, R.string.prompt_request_failure);
            }
        } else {
            onShowSnackBar(true, R.string.prompt_request_failure);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    /**
     * A cancelled request needs no message, and onFinished still stops the indicators.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
        // Runs after every outcome, so both the pull-to-refresh header and the first loading
        // animation are always dismissed.
        replyRefresh.refreshComplete();
        onHideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back simply closes the activity and consumes the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestParams = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }

}
