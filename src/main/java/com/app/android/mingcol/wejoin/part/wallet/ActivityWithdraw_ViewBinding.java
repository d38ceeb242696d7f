/*
 * Binds ActivityWithdraw's balance text, amount field, card icon, card name and card code views by
 * ID into its fields, and clears all five on unbind. The one-argument constructor looks them up
 * under the window's decor view, and the two-argument one under a given root.
 */
package com.app.android.mingcol.wejoin.part.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.edittext.MyEditText;

public class ActivityWithdraw_ViewBinding implements Unbinder {
  private ActivityWithdraw target;

  @UiThread
  public ActivityWithdraw_ViewBinding(ActivityWithdraw target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityWithdraw_ViewBinding(ActivityWithdraw target, View source) {
    this.target = target;

    // Each lookup throws if its ID is missing or its view has another type, naming the field in
    // the message.
    target.withdrawBalance = Utils.findRequiredViewAsType(source, R.id.withdrawBalance, "field 'withdrawBalance'", TextView.class);
    // The amount field must be a MyEditText, because ActivityWithdraw reads it with getTextEnter.
    target.withdrawSum = Utils.findRequiredViewAsType(source, R.id.withdrawSum, "field 'withdrawSum'", MyEditText.class);
    target.withdrawIcon = Utils.findRequiredViewAsType(source, R.id.withdrawIcon, "field 'withdrawIcon'", ImageView.class);
    target.withdrawType = Utils.findRequiredViewAsType(source, R.id.withdrawType, "field 'withdrawType'", TextView.class);
    target.withdrawTypeHint = Utils.findRequiredViewAsType(source, R.id.withdrawTypeHint, "field 'withdrawTypeHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityWithdraw target = this.target;
    // Throws if unbind runs twice, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.withdrawBalance = null;
    target.withdrawSum = null;
    target.withdrawIcon = null;
    target.withdrawType = null;
    target.withdrawTypeHint = null;
  }
}
