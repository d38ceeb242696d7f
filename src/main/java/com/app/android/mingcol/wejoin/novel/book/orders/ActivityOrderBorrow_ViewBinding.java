/*
 * Fills the annotated view fields of ActivityOrderBorrow by looking up each id under a root view,
 * and sets them back to null on unbind. ButterKnife.bind in the activity's onCreate creates this
 * binding.
 */
package com.app.android.mingcol.wejoin.novel.book.orders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyContentOrderInfoView;
import com.app.android.mingcol.widget.MyContentOrderView;
import com.app.android.mingcol.widget.MyPositionView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class ActivityOrderBorrow_ViewBinding implements Unbinder {
  private ActivityOrderBorrow target;

  @UiThread
  public ActivityOrderBorrow_ViewBinding(ActivityOrderBorrow target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityOrderBorrow_ViewBinding(ActivityOrderBorrow target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type. The quoted
    // field description names the field in that error.
    target.orderBorrowContent = Utils.findRequiredViewAsType(source, R.id.orderBorrowContent, "field 'orderBorrowContent'", MyContentOrderView.class);
    target.orderBorrowLocate = Utils.findRequiredViewAsType(source, R.id.orderBorrowLocate, "field 'orderBorrowLocate'", MyPositionView.class);
    target.orderBorrowInfo = Utils.findRequiredViewAsType(source, R.id.orderBorrowInfo, "field 'orderBorrowInfo'", MyContentOrderInfoView.class);
    target.orderBorrowExpress = Utils.findRequiredViewAsType(source, R.id.orderBorrowExpress, "field 'orderBorrowExpress'", MyContentOrderInfoView.class);
    target.orderBorrowHistory = Utils.findRequiredViewAsType(source, R.id.orderBorrowHistory, "field 'orderBorrowHistory'", MyContentOrderInfoView.class);
    target.orderBorrowDeal = Utils.findRequiredViewAsType(source, R.id.orderBorrowDeal, "field 'orderBorrowDeal'", RelativeLayout.class);
    target.orderBorrowBtn = Utils.findRequiredViewAsType(source, R.id.orderBorrowBtn, "field 'orderBorrowBtn'", TextView.class);
    target.orderBorrowRefresh = Utils.findRequiredViewAsType(source, R.id.orderBorrowRefresh, "field 'orderBorrowRefresh'", MyCommonRefreshView.class);
    target.orderBorrowCancel = Utils.findRequiredViewAsType(source, R.id.orderBorrowCancel, "field 'orderBorrowCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityOrderBorrow target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes that check fail on later calls; each bound field is then
    // set to null.
    this.target = null;

    target.orderBorrowContent = null;
    target.orderBorrowLocate = null;
    target.orderBorrowInfo = null;
    target.orderBorrowExpress = null;
    target.orderBorrowHistory = null;
    target.orderBorrowDeal = null;
    target.orderBorrowBtn = null;
    target.orderBorrowRefresh = null;
    target.orderBorrowCancel = null;
  }
}
