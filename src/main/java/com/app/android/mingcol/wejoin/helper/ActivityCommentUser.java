/*
 * Lets the user rate and review an order, with a second rating and review for the book when the
 * intent marks the order as a borrow. The two rating bars write their latest values into fields
 * through listeners. The submit handler, which receives the clicked View, checks the text fields,
 * builds one request and shows a loading message. The network callbacks then close the screen with
 * a result code on success or show a message on failure, and onFinished removes the loading
 * message either way.
 */
package com.app.android.mingcol.wejoin.helper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.tencent.stat.StatService;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.Map;

/**
 * Desc：用户评论界面
 */
public class ActivityCommentUser extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.userCommentGrade)
    ScaleRatingBar userCommentGrade;

    @BindView(R.id.userCommentContent)
    EmojiconEditText userCommentContent;

    @BindView(R.id.orderCommentBookCan)
    LinearLayout orderCommentBookCan;

    @BindView(R.id.bookCommentRating)
    ScaleRatingBar bookCommentRating;

    @BindView(R.id.bookCommentSum)
    EmojiconEditText bookCommentSum;

    private NetworkRequest networkRequest;
    /**
     * Both ratings start at 5, so submitting without touching a bar sends 5.
     */
    private float rating = 5f, bookRating = 5f;
    /**
     * Read once from the IS_BORROW extra. It decides whether the book section is shown, whether a
     * book review is required, and which action and fields are posted.
     */
    private boolean isBorrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comment);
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
        isBorrow = getIntent().getBooleanExtra("IS_BORROW", false);
        orderCommentBookCan.setVisibility(isBorrow ? View.VISIBLE : View.GONE);
        userCommentGrade.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float v, boolean b) {
                rating = v;
            }
        });
        bookCommentRating.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float v, boolean b) {
                bookRating = v;
            }
        });
    }

    /**
     * 提交评论
     */
    public void onUserCommentSubmit(View btn) {
        // Checks run in order: an empty order review is reported first, and an empty book review
        // counts only when the order is a borrow.
        if (TextUtils.isEmpty(userCommentContent.getText().toString())) {
            //没有填写评论内容
            onShowSnackBar(true, R.string.order_comment_user_hint);
        } else if (isBorrow && TextUtils.isEmpty(bookCommentSum.getText().toString())) {
            //没有填写书籍评价
            onShowSnackBar(true, R.string.order_comment_book_hint);
        } else {
            if (networkRequest == null) {
                networkRequest = new NetworkRequest(this, this);
            }
            Map<String, Object> postParams = SignUtil.getRequestParams();
            // Borrow and rent orders post to different actions, but both send the same token and
            // order id.
            postParams.put("action", isBorrow ? "order_borrow_review" : "order_rent_review");
            postParams.put("token", getToken());
            postParams.put("id", getIntent().getStringExtra("ORDER_ID"));
            // The float rating is cast to int, which drops any fraction, so a half-star value of
            // 4.5 is sent as 4.
            postParams.put("customer_rating", String.valueOf((int) rating));
            postParams.put("customer_review", userCommentContent.getText().toString());
            if (isBorrow) {
                postParams.put("book_rating", String.valueOf((int) bookRating));
                postParams.put("book_review", bookCommentSum.getText().toString());
            }
            networkRequest.addReqParams(postParams);
            // The message shown here is removed in onFinished, whatever the outcome.
            showLoading("正在提交您的评论，请稍候", false);
            networkRequest.request();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "评价页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "评价页面");
    }

    @Override
    public void onSuccess(String result) {
        onShowToast(R.string.book_comment_success);
        // The result code tells the calling screen that a comment was posted, before this one
        // closes.
        setResult(ErrorCode.BOOK_COMMENT);
        finish();
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String message) {
        showWarming(message);
    }

    @Override
    public void onFailure() {
        //评论提交失败
        onShowSnackBar(true, R.string.prompt_submit_failure);
    }

    @Override
    public void onFinished() {
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkRequest != null) {
            networkRequest.destroy();
        }
        networkRequest = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
