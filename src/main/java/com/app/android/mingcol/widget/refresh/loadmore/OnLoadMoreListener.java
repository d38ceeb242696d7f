package com.app.android.mingcol.widget.refresh.loadmore;

/**
 * 加载更多回调: called when the list's footer comes into view (or is tapped); the screen loads the
 * next page and then calls loadMoreComplete(hasMore).
 */
public interface OnLoadMoreListener {

    void loadMore();
}
