package com.app.android.mingcol.widget.refresh.interfaces;

import com.app.android.mingcol.widget.refresh.MyRefreshLayout;

/**
 * 下拉刷新回调: called once per pull (or autoRefresh); the screen reloads and then calls
 * refreshComplete().
 */
public interface OnRefreshListener {

    void onRefresh(MyRefreshLayout refreshLayout);
}
