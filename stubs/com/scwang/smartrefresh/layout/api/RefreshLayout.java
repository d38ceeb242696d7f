/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, a library not served here),
 * written from its callers: the refresh layout as seen by an OnRefreshListener.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Ends the current refresh. */
    RefreshLayout finishRefresh();

    /** Starts a refresh as if the user had pulled; false when one is already running. */
    boolean autoRefresh();
}
