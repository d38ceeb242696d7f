/*
 * Fills the coupon list row holder's fields from one inflated item view, and clears them again on
 * unbind. It has no single-argument constructor, so the caller must pass the row view to search.
 * Every id is required, and a missing or mistyped view throws while the row is being created.
 */
package com.app.android.mingcol.wejoin.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;

public class ActivityCoupon$CouponHolder_ViewBinding implements Unbinder {
  private ActivityCoupon.CouponHolder target;

  /**
   * The source is the row's own root, so each lookup only searches that one item layout.
   */
  @UiThread
  public ActivityCoupon$CouponHolder_ViewBinding(ActivityCoupon.CouponHolder target, View source) {
    this.target = target;

    target.couponTotal = Utils.findRequiredViewAsType(source, R.id.couponTotal, "field 'couponTotal'", TextView.class);
    target.couponName = Utils.findRequiredViewAsType(source, R.id.couponName, "field 'couponName'", TextView.class);
    target.couponStatus = Utils.findRequiredViewAsType(source, R.id.couponStatus, "field 'couponStatus'", TextView.class);
    target.couponDeadline = Utils.findRequiredViewAsType(source, R.id.couponDeadline, "field 'couponDeadline'", TextView.class);
    target.couponYuan = Utils.findRequiredViewAsType(source, R.id.couponYuan, "field 'couponYuan'", TextView.class);
    target.couponPosition = Utils.findRequiredViewAsType(source, R.id.couponPosition, "field 'couponPosition'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityCoupon.CouponHolder target = this.target;
    // Because target is set to null on the first call, a repeated unbind throws here rather than
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.couponTotal = null;
    target.couponName = null;
    target.couponStatus = null;
    target.couponDeadline = null;
    target.couponYuan = null;
    target.couponPosition = null;
  }
}
