/*
 * Connects the coupon screen's title, refresh container, list and pick-mode footer to the
 * activity's fields, and clears them on unbind. The one-argument form searches the window's decor
 * view, so it needs the content view to be set first. Every lookup is required and throws on a
 * missing or mistyped view. unbind nulls each field and may run only once.
 */
package com.app.android.mingcol.wejoin.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class ActivityCoupon_ViewBinding implements Unbinder {
  private ActivityCoupon target;

  @UiThread
  public ActivityCoupon_ViewBinding(ActivityCoupon target) {
    // Using the decor view as the root lets the lookup reach any view in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityCoupon_ViewBinding(ActivityCoupon target, View source) {
    this.target = target;

    target.generalRefresh = Utils.findRequiredViewAsType(source, R.id.generalRefresh, "field 'generalRefresh'", MyCommonRefreshView.class);
    target.generalList = Utils.findRequiredViewAsType(source, R.id.generalList, "field 'generalList'", ListView.class);
    target.generalTitle = Utils.findRequiredViewAsType(source, R.id.generalTitle, "field 'generalTitle'", TextView.class);
    target.couponDealCan = Utils.findRequiredViewAsType(source, R.id.couponDealCan, "field 'couponDealCan'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityCoupon target = this.target;
    // Nulling target on the first call makes any later unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.generalRefresh = null;
    target.generalList = null;
    target.generalTitle = null;
    target.couponDealCan = null;
  }
}
