/*
 * Binds DebitBorrow's refresh view and list by id for ButterKnife: the constructor finds each
 * required view in the source view and casts it to the field's type, and unbind clears both fields
 * and the target.
 */
package com.app.android.mingcol.wejoin.fragment.debit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class DebitBorrow_ViewBinding implements Unbinder {
  private DebitBorrow target;

  @UiThread
  public DebitBorrow_ViewBinding(DebitBorrow target, View source) {
    this.target = target;

    target.debitRefresh = Utils.findRequiredViewAsType(source, R.id.debitRefresh, "field 'debitRefresh'", MyCommonRefreshView.class);
    target.debitList = Utils.findRequiredViewAsType(source, R.id.debitList, "field 'debitList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DebitBorrow target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.debitRefresh = null;
    target.debitList = null;
  }
}
