/*
 * Connects the activity's five view fields to views in its layout, matched by resource id. Each
 * lookup fails at once with a message naming the field if its view is missing or has the wrong
 * type. unbind then sets those fields to null again.
 */
package com.app.android.mingcol.wejoin.novel.book.apply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyContentOrderInfoView;
import com.app.android.mingcol.widget.MyContentOrderView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class ActivityApplyBorrow_ViewBinding implements Unbinder {
  private ActivityApplyBorrow target;

  @UiThread
  public ActivityApplyBorrow_ViewBinding(ActivityApplyBorrow target) {
    // Without an explicit root view, the window's decor view is searched, which covers the
    // activity's whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityApplyBorrow_ViewBinding(ActivityApplyBorrow target, View source) {
    this.target = target;

    // findRequiredViewAsType fails rather than returning null, so after this constructor every
    // bound field in the activity is set.
    target.applyBorrowContent = Utils.findRequiredViewAsType(source, R.id.applyBorrowContent, "field 'applyBorrowContent'", MyContentOrderView.class);
    target.applyBorrowInfo = Utils.findRequiredViewAsType(source, R.id.applyBorrowInfo, "field 'applyBorrowInfo'", MyContentOrderInfoView.class);
    target.applyBorrowExpress = Utils.findRequiredViewAsType(source, R.id.applyBorrowExpress, "field 'applyBorrowExpress'", MyContentOrderInfoView.class);
    target.borrowRefresh = Utils.findRequiredViewAsType(source, R.id.borrowRefresh, "field 'borrowRefresh'", MyCommonRefreshView.class);
    target.borrowDealCan = Utils.findRequiredViewAsType(source, R.id.borrowDealCan, "field 'borrowDealCan'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityApplyBorrow target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views, and any later use of them
    // fails with a null pointer.
    target.applyBorrowContent = null;
    target.applyBorrowInfo = null;
    target.applyBorrowExpress = null;
    target.borrowRefresh = null;
    target.borrowDealCan = null;
  }
}
