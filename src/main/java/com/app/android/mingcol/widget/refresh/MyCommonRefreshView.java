package com.app.android.mingcol.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.loadmore.OnLoadMoreListener;

/**
 * 下拉刷新 + 加载更多: a MyRefreshLayout around one ListView. While load-more is enabled the list
 * ends with a footer; when the footer comes into view (or is tapped) the listener's loadMore() is
 * called, once, until loadMoreComplete(hasMore) reports the page. A refreshComplete() that ends a
 * load without loadMoreComplete (the request failed) leaves the footer waiting for a tap.
 */
public class MyCommonRefreshView extends MyRefreshLayout implements AbsListView.OnScrollListener {

    private OnLoadMoreListener loadMoreListener;
    private TextView footer;
    private boolean loadMoreEnable;
    private boolean hasMore;
    private boolean loading;
    /** The last load failed: wait for a tap on the footer. */
    private boolean waitTap;

    public MyCommonRefreshView(Context context) {
        super(context);
    }

    public MyCommonRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCommonRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Shows (true) or removes (false) the load-more footer; true also means there may be more.
     */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        hasMore = true;
        loading = false;
        waitTap = false;
        ListView list = getList();
        if (list == null) return;
        if (footer == null) {
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            footer = new TextView(getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(padding, padding, padding, padding);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    waitTap = false;
                    startLoadMore();
                }
            });
            list.setOnScrollListener(this);
        }
        list.removeFooterView(footer);
        if (enable) list.addFooterView(footer, null, false);
        showState();
    }

    /** Ends a load-more: hasMore false leaves the footer saying there is no more. */
    public void loadMoreComplete(boolean hasMore) {
        this.hasMore = hasMore;
        loading = false;
        waitTap = false;
        showState();
    }

    @Override
    public void refreshComplete() {
        super.refreshComplete();
        if (loading) {
            loading = false;
            waitTap = true;
            showState();
        }
    }

    private ListView getList() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return content instanceof ListView ? (ListView) content : null;
    }

    private void startLoadMore() {
        if (!loadMoreEnable || !hasMore || loading || refreshing || loadMoreListener == null) return;
        loading = true;
        showState();
        loadMoreListener.loadMore();
    }

    private void showState() {
        if (footer == null) return;
        footer.setText(loading ? R.string.refresh_loading
                : !hasMore ? R.string.refresh_no_more : R.string.refresh_tap_more);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Checked after the current callback or layout pass, never inside the caller's own code.
        removeCallbacks(checkEnd);
        post(checkEnd);
    }

    /** The footer is the last item: load when it is in view. */
    private final Runnable checkEnd = new Runnable() {
        @Override
        public void run() {
            ListView list = getList();
            if (list != null && !waitTap && list.getChildCount() > 0
                    && list.getLastVisiblePosition() >= list.getCount() - 1) {
                startLoadMore();
            }
        }
    };
}
