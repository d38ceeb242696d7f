/*
 * Binds ActivityAddress's refresh view and list by id to its fields, and nulls them on unbind; a
 * second unbind throws IllegalStateException. The one-argument constructor searches the window's
 * decor view, and a missing or wrongly typed view makes findRequiredViewAsType throw.
 */
package com.app.android.mingcol.wejoin.novel.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyListView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class ActivityAddress_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a repeated call is detected.
   */
  private ActivityAddress target;

  @UiThread
  public ActivityAddress_ViewBinding(ActivityAddress target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityAddress_ViewBinding(ActivityAddress target, View source) {
    this.target = target;

    target.addressRefresh = Utils.findRequiredViewAsType(source, R.id.addressRefresh, "field 'addressRefresh'", MyCommonRefreshView.class);
    target.addressList = Utils.findRequiredViewAsType(source, R.id.addressList, "field 'addressList'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityAddress target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressRefresh = null;
    target.addressList = null;
  }
}
