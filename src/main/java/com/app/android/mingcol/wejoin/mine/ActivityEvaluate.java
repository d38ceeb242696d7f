/*
 * Shows a paged, pull-to-refresh list of reviews. The first load and each refresh reset page to 1
 * and replace the accumulated array, while each load-more increments page first and appends its
 * results. Every request is signed through SignUtil and carries the intent's action and id, and
 * one NetworkRequest is reused for the screen's whole life. The callbacks update the list, the
 * load-more state and the empty view, and a failed load-more steps page back so the same page is
 * asked for again.
 */
package com.app.android.mingcol.wejoin.mine;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.adapter.MyEventCommentAdapter;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.app.android.mingcol.widget.refresh.loadmore.OnLoadMoreListener;
import com.tencent.stat.StatService;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Map;

/**
 * All reviews, page by page: those the action in EvaluateAction returns for EvaluateID (a book's
 * reviews with book_reviews, the reviews of a reader's books with view_customer_reviews), under the
 * title EvaluateTitle. Every caller sends EvaluateType 1: reviews of books, with their stars.
 */
public class ActivityEvaluate extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    private MyCommonRefreshView evaluateRefresh;
    private MyEventCommentAdapter adapter;
    private NetworkRequest networkRequest;
    /** Every review loaded so far; each page is added to it and the list shows it whole. */
    private JSONArray reviews = new JSONArray();
    /**
     * The page of the request in flight or last loaded; starts at 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        onInitView();
    }

    private void onInitView() {
        ((TextView) findViewById(R.id.evaluateTitle)).setText(getIntent().getStringExtra("EvaluateTitle"));
        ListView evaluateList = findViewById(R.id.evaluateList);
        adapter = new MyEventCommentAdapter(this);
        evaluateList.setAdapter(adapter);
        evaluateRefresh = findViewById(R.id.evaluateRefresh);
        evaluateRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                onPageOne();
            }
        });
        evaluateRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Incremented before the request so onReqStart asks for the next page. onError and
                // onFailure undo it.
                page++;
                onReqStart();
            }
        });
        // The loading view is shown once here, and onFinished hides it.
        onShowLoading();
        onPageOne();
    }

    private void onPageOne() {
        page = 1;
        onReqStart();
    }

    private void onReqStart() {
        Map<String, Object> params = SignUtil.getRequestParams();
        // The action decides which kind of reviews the server returns for the id.
        params.put("action", getIntent().getStringExtra("EvaluateAction"));
        params.put("id", getIntent().getStringExtra("EvaluateID"));
        params.put("token", getToken());
        params.put("page", String.valueOf(page));
        // Created lazily and kept, so refresh and load-more reuse it until onDestroy releases it.
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        // Parameters are added on each call, because the page, timestamp, nonce and signature
        // change every time.
        networkRequest.addReqParams(params);
        networkRequest.request();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // trackBeginPage here and trackEndPage in onPause pair up to time each visit to this page.
        StatService.trackBeginPage(this, "全部评论页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "全部评论页");
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONArray array = new JSONArray(result);
            // The count before appending, used to tell whether a load-more brought anything new.
            int before = page == 1 ? 0 : reviews.length();
            if (page == 1) {
                // Page 1 starts from an empty array, dropping everything loaded before the
                // refresh.
                reviews = new JSONArray();
            }
            for (int i = 0; i < array.length(); i++) {
                reviews.put(array.getJSONObject(i));
            }
            // The adapter always receives the whole accumulated array, not just the new page.
            adapter.setBookComment(reviews);
            if (page == 1) {
                // After a refresh, load-more is offered only if at least 10 reviews came back, so
                // a first page of 7 turns it off.
                evaluateRefresh.setLoadMoreEnable(reviews.length() >= 10);
            } else {
                // Reports whether this page added any review. An empty page passes false.
                evaluateRefresh.loadMoreComplete(before < reviews.length());
            }
            // The empty view follows the adapter's own check, so a refresh that returns nothing
            // shows it.
            if (adapter.isNone()) {
                onShowNone();
            } else {
                onHideNone();
            }
        } catch (JSONException e) {
            // If the response is not a JSON array, it is only logged, and the list and load-more
            // state stay as they were.
            e.printStackTrace();
        }
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String error) {
        // A failed load-more steps page back, so the next load-more asks for the same page again.
        // Page 1 stays at 1.
        if (page > 1) {
            page--;
        }
        showWarming(error);
    }

    @Override
    public void onFailure() {
        if (page > 1) {
            page--;
        }
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Stops the refresh indicator and hides the loading view once a request ends.
        evaluateRefresh.refreshComplete();
        onHideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes only this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the request and the adapter's references when the screen goes away.
        if (networkRequest != null) {
            networkRequest.destroy();
            networkRequest = null;
        }
        if (adapter != null) {
            adapter.onClearRef();
            adapter = null;
        }
        // Undoes the ExitApp registration made in onCreate.
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
