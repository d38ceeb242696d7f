/*
 * Looks up MainApply's three views by id in the inflated layout and stores them in its fields;
 * findRequiredViewAsType fails if an id is missing or a view has another type. unbind clears those
 * fields and the target, and a second call throws IllegalStateException.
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

public class MainApply_ViewBinding implements Unbinder {
  private MainApply target;

  @UiThread
  public MainApply_ViewBinding(MainApply target, View source) {
    this.target = target;

    target.orderTitle = Utils.findRequiredViewAsType(source, R.id.orderTitle, "field 'orderTitle'", TextView.class);
    target.orderIndicator = Utils.findRequiredViewAsType(source, R.id.orderIndicator, "field 'orderIndicator'", MagicIndicator.class);
    target.orderPager = Utils.findRequiredViewAsType(source, R.id.orderPager, "field 'orderPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainApply target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderTitle = null;
    target.orderIndicator = null;
    target.orderPager = null;
  }
}
