/*
 * Fills OrderLend's debitRefresh and debitList fields from an inflated view, failing if either
 * view is missing or of the wrong type, and sets both back to null on unbind.
 */
package com.app.android.mingcol.wejoin.fragment.orderform;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class OrderLend_ViewBinding implements Unbinder {
  private OrderLend target;

  @UiThread
  public OrderLend_ViewBinding(OrderLend target, View source) {
    this.target = target;

    target.debitRefresh = Utils.findRequiredViewAsType(source, R.id.debitRefresh, "field 'debitRefresh'", MyCommonRefreshView.class);
    target.debitList = Utils.findRequiredViewAsType(source, R.id.debitList, "field 'debitList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderLend target = this.target;
    // The target is dropped on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.debitRefresh = null;
    target.debitList = null;
  }
}
