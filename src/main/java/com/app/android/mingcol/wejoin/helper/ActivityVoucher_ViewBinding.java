/*
 * Fills ActivityVoucher's seven view fields from the layout and clears them on unbind. The lookups
 * must run after setContentView, because the one-argument constructor searches the activity's
 * window decor view.
 */
package com.app.android.mingcol.wejoin.helper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;

public class ActivityVoucher_ViewBinding implements Unbinder {
  private ActivityVoucher target;

  @UiThread
  public ActivityVoucher_ViewBinding(ActivityVoucher target) {
    // Delegates to the two-argument form with the window's decor view as root, so every voucher id
    // is searched in the whole activity hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityVoucher_ViewBinding(ActivityVoucher target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the named class, and the
    // message names the field.
    target.voucherRoot = Utils.findRequiredViewAsType(source, R.id.voucherRoot, "field 'voucherRoot'", LinearLayout.class);
    target.voucherName = Utils.findRequiredViewAsType(source, R.id.voucherName, "field 'voucherName'", TextView.class);
    target.voucherDesc = Utils.findRequiredViewAsType(source, R.id.voucherDesc, "field 'voucherDesc'", TextView.class);
    target.voucherDead = Utils.findRequiredViewAsType(source, R.id.voucherDead, "field 'voucherDead'", TextView.class);
    target.voucherInsert = Utils.findRequiredViewAsType(source, R.id.voucherInsert, "field 'voucherInsert'", TextView.class);
    target.voucherUse = Utils.findRequiredViewAsType(source, R.id.voucherUse, "field 'voucherUse'", TextView.class);
    target.voucherStatus = Utils.findRequiredViewAsType(source, R.id.voucherStatus, "field 'voucherStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityVoucher target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeat call hit the check above instead of nulling the fields
    // twice.
    this.target = null;

    target.voucherRoot = null;
    target.voucherName = null;
    target.voucherDesc = null;
    target.voucherDead = null;
    target.voucherInsert = null;
    target.voucherUse = null;
    target.voucherStatus = null;
  }
}
