/*
 * Binds CmtFriend's refresh view and list view by id from a given root view; the lookup fails when
 * a view is missing or has the wrong type. unbind clears both fields and can be called only once.
 */
package com.app.android.mingcol.wejoin.novel.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class CmtFriend_ViewBinding implements Unbinder {
  private CmtFriend target;

  @UiThread
  public CmtFriend_ViewBinding(CmtFriend target, View source) {
    this.target = target;

    target.debitRefresh = Utils.findRequiredViewAsType(source, R.id.debitRefresh, "field 'debitRefresh'", MyCommonRefreshView.class);
    target.debitList = Utils.findRequiredViewAsType(source, R.id.debitList, "field 'debitList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CmtFriend target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used before the fields are reset.
    this.target = null;

    target.debitRefresh = null;
    target.debitList = null;
  }
}
