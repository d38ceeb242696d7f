/*
 * ButterKnife binding for DebitLend: the constructor looks up the refresh view and the list by id
 * in source and assigns them to the target's fields, throwing if either is missing or of the wrong
 * type; unbind clears both fields.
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

public class DebitLend_ViewBinding implements Unbinder {
  private DebitLend target;

  @UiThread
  public DebitLend_ViewBinding(DebitLend target, View source) {
    this.target = target;

    target.debitRefresh = Utils.findRequiredViewAsType(source, R.id.debitRefresh, "field 'debitRefresh'", MyCommonRefreshView.class);
    target.debitList = Utils.findRequiredViewAsType(source, R.id.debitList, "field 'debitList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DebitLend target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind call throws.
    this.target = null;

    target.debitRefresh = null;
    target.debitList = null;
  }
}
