/*
 * Binds the title text, indicator and pager of MainOrder by id when constructed. unbind nulls
 * these three fields and throws on a second call.
 */
package com.app.android.mingcol.wejoin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MainOrder_ViewBinding implements Unbinder {
  private MainOrder target;

  @UiThread
  public MainOrder_ViewBinding(MainOrder target, View source) {
    this.target = target;

    target.orderIndicator = Utils.findRequiredViewAsType(source, R.id.orderIndicator, "field 'orderIndicator'", MagicIndicator.class);
    target.orderPager = Utils.findRequiredViewAsType(source, R.id.orderPager, "field 'orderPager'", ViewPager.class);
    target.orderTitle = Utils.findRequiredViewAsType(source, R.id.orderTitle, "field 'orderTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainOrder target = this.target;
    // target is cleared on the first unbind, so a repeat call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderIndicator = null;
    target.orderPager = null;
    target.orderTitle = null;
  }
}
