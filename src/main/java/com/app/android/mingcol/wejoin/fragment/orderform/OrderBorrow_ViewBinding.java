/*
 * Binds OrderBorrow's two @BindView fields to views found by id in the given root, and clears them
 * again in unbind.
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

public class OrderBorrow_ViewBinding implements Unbinder {
  private OrderBorrow target;

  @UiThread
  public OrderBorrow_ViewBinding(OrderBorrow target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type.
    target.debitRefresh = Utils.findRequiredViewAsType(source, R.id.debitRefresh, "field 'debitRefresh'", MyCommonRefreshView.class);
    target.debitList = Utils.findRequiredViewAsType(source, R.id.debitList, "field 'debitList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderBorrow target = this.target;
    // Calling unbind a second time throws, because the target reference is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.debitRefresh = null;
    target.debitList = null;
  }
}
