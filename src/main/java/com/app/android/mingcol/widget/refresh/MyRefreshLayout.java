package com.app.android.mingcol.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 下拉刷新布局: wraps one content child; pulling it down while it is at its top starts a refresh
 * (the pull itself is SmartRefreshLayout's), which lasts until refreshComplete().
 */
public class MyRefreshLayout extends SmartRefreshLayout {

    /** True from onRefresh until refreshComplete. */
    boolean refreshing;

    public MyRefreshLayout(Context context) {
        super(context);
    }

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshing = true;
                listener.onRefresh(MyRefreshLayout.this);
            }
        });
    }

    /** Ends the current refresh; harmless when none is running. */
    public void refreshComplete() {
        refreshing = false;
        finishRefresh();
    }
}
