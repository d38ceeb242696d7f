/*
 * Fills MainEvent's refresh view, list and empty view from the layout and routes clicks on the
 * Deliver view to onDeliver. Each lookup is required, so a missing id or a wrong view type fails
 * in the constructor. unbind nulls the fields and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.app.android.mingcol.wejoin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

/**
 * Binds MainEvent's views and the Deliver click to onDeliver(). unbind() releases them again.
 */
public class MainEvent_ViewBinding implements Unbinder {
  private MainEvent target;

  /**
   * Kept so that unbind can remove the click listener set on this view.
   */
  private View deliverView;

  @UiThread
  public MainEvent_ViewBinding(MainEvent target, View source) {
    this.target = target;

    target.eventRefresh = Utils.findRequiredViewAsType(source, R.id.eventRefresh, "field 'eventRefresh'", MyCommonRefreshView.class);
    target.eventList = Utils.findRequiredViewAsType(source, R.id.eventList, "field 'eventList'", ListView.class);
    target.eventNone = Utils.findRequiredViewAsType(source, R.id.eventNone, "field 'eventNone'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.Deliver, "method 'onDeliver'");
    deliverView = view;
    // The debouncing listener ignores clicks that follow too quickly, so a double tap runs
    // onDeliver() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeliver();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainEvent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventRefresh = null;
    target.eventList = null;
    target.eventNone = null;

    // Removing the listener also drops the anonymous listener's reference to the target fragment.
    deliverView.setOnClickListener(null);
    deliverView = null;
  }
}
