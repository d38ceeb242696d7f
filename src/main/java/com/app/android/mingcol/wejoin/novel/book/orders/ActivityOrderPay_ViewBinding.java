/*
 * Connects each annotated field of ActivityOrderPay to its view from the layout and clears those
 * fields on unbind. The constructor looks up every field once, by resource id and expected type,
 * under a root view. unbind then sets them all back to null and drops the target, so the object
 * can be unbound only once.
 */
package com.app.android.mingcol.wejoin.novel.book.orders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.SmoothCheckBox;

public class ActivityOrderPay_ViewBinding implements Unbinder {
  private ActivityOrderPay target;

  @UiThread
  public ActivityOrderPay_ViewBinding(ActivityOrderPay target) {
    // Uses the activity's window decor view as the root, so all ten ids must be found somewhere in
    // the content set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityOrderPay_ViewBinding(ActivityOrderPay target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or has a different type, and the quoted
    // field name appears in that error.
    target.orderPayWeChat = Utils.findRequiredViewAsType(source, R.id.orderPayWeChat, "field 'orderPayWeChat'", SmoothCheckBox.class);
    target.orderPayAliPay = Utils.findRequiredViewAsType(source, R.id.orderPayAliPay, "field 'orderPayAliPay'", SmoothCheckBox.class);
    target.orderPayCover = Utils.findRequiredViewAsType(source, R.id.orderPayCover, "field 'orderPayCover'", ImageView.class);
    target.payName = Utils.findRequiredViewAsType(source, R.id.payName, "field 'payName'", TextView.class);
    target.payAuthor = Utils.findRequiredViewAsType(source, R.id.payAuthor, "field 'payAuthor'", TextView.class);
    target.payPublisher = Utils.findRequiredViewAsType(source, R.id.payPublisher, "field 'payPublisher'", TextView.class);
    target.payPublishDate = Utils.findRequiredViewAsType(source, R.id.payPublishDate, "field 'payPublishDate'", TextView.class);
    target.orderPayCouponCan = Utils.findRequiredViewAsType(source, R.id.orderPayCouponCan, "field 'orderPayCouponCan'", LinearLayout.class);
    target.orderPayCoupon = Utils.findRequiredViewAsType(source, R.id.orderPayCoupon, "field 'orderPayCoupon'", TextView.class);
    target.orderPayTotal = Utils.findRequiredViewAsType(source, R.id.orderPayTotal, "field 'orderPayTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityOrderPay target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field releases the views, and any later use of them in the activity would hit
    // a null reference.
    target.orderPayWeChat = null;
    target.orderPayAliPay = null;
    target.orderPayCover = null;
    target.payName = null;
    target.payAuthor = null;
    target.payPublisher = null;
    target.payPublishDate = null;
    target.orderPayCouponCan = null;
    target.orderPayCoupon = null;
    target.orderPayTotal = null;
  }
}
