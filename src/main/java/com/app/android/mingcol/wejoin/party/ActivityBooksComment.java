/*
 * Screen for writing a review of one book. The title, author and cover come from intent extras;
 * the user types text and picks a star rating, and onBookCommentSubmit posts both for the book id
 * in the BOOK_ID extra. The rating field starts at 5.0 and is overwritten by the rating bar's
 * listener, so an untouched bar submits 5.0. A successful post sets result ErrorCode.BOOK_COMMENT
 * and finishes, which lets the calling screen act on it.
 */
package com.app.android.mingcol.wejoin.party;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

import org.xutils.x;

public class ActivityBooksComment extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {
    @BindView(R.id.bookCommentCover)
    ImageView bookCommentCover;
    @BindView(R.id.bookCommentName)
    TextView bookCommentName;
    @BindView(R.id.bookCommentAuthor)
    TextView bookCommentAuthor;
    @BindView(R.id.bookCommentContent)
    EmojiconEditText bookCommentContent;
    @BindView(R.id.bookCommentStar)
    ScaleRatingBar bookCommentStar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_comment);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onFitStatusText();
        onInitView();
    }

    private void onInitView() {
        Intent intent = getIntent();
        bookCommentName.setText(intent.getStringExtra("BookCommentBookName"));
        bookCommentAuthor.setText(intent.getStringExtra("BookCommentAuthor"));
        x.image().bind(bookCommentCover, intent.getStringExtra("BookCommentCover"));

        // The hint quotes the book title, read from the same extra as the name label.
        String hint = "说一说您对《" + intent.getStringExtra("BookCommentBookName") + "》这本书的看法、见解、或者推荐一下该书的理由....";
        bookCommentContent.setHint(hint);
        bookCommentStar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                // Keeps the latest rating for the next submit, whether or not the user made the
                // change.
                ActivityBooksComment.this.rating = rating;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "书籍评论页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "书籍评论页");
    }

    /**
     * Refuses empty text with a snackbar; otherwise it sends the rating and text. The check is on
     * length only, so text made only of spaces is submitted.
     */
    public void onBookCommentSubmit(View v) {
        if (TextUtils.isEmpty(bookCommentContent.getText().toString())) {
            onShowSnackBar(true, R.string.book_comment_hint);
        } else {
            // Created on the first submit and reused on later submits.
            if (null == networkRequest) {
                networkRequest = new NetworkRequest(this, this);
            }

            Map<String, Object> reqParams = SignUtil.getRequestParams();
            reqParams.put("action", "book_review_post");
            reqParams.put("token", getToken());
            // Sent as the float's string form: 4.5f becomes "4.5", and the default becomes "5.0".
            reqParams.put("rating", String.valueOf(rating));
            reqParams.put("description", bookCommentContent.getText().toString());
            reqParams.put("id", getIntent().getStringExtra("BOOK_ID"));

            networkRequest.addReqParams(reqParams);
            // The overlay is shown before sending and hidden in onFinished.
            showLoading("正在提交您的评论，请稍候", false);
            networkRequest.request();
        }
    }

    /**
     * Submitted as is when the rating bar never reports a change.
     */
    private float rating = 5.0f;
    private NetworkRequest networkRequest;

    @Override
    public void onSuccess(String result) {
        onShowToast(R.string.book_comment_success);
        // The result code tells the caller that a review was posted.
        setResult(ErrorCode.BOOK_COMMENT);
        finish();
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String error) {
        showWarming(error);
    }

    @Override
    public void onFailure() {
        onShowSnackBar(true, R.string.prompt_submit_failure);
    }

    @Override
    public void onFinished() {
        hideLoading();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.ACTION_DOWN == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the request object and unregisters from ExitApp, matching the registration in
        // onCreate.
        if (null != networkRequest) {
            networkRequest.destroy();
        }
        networkRequest = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
