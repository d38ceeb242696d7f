/*
 * Wires ActivitySelect's title TextView and MyListView fields to views found by id, either under
 * the activity's window decor view or under a given root, and unbind clears both fields again. A
 * missing or mistyped view fails the lookup at construction. unbind may run only once: a second
 * call throws IllegalStateException.
 */
package com.app.android.mingcol.wejoin.helper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyListView;

public class ActivitySelect_ViewBinding implements Unbinder {
  private ActivitySelect target;

  @UiThread
  public ActivitySelect_ViewBinding(ActivitySelect target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySelect_ViewBinding(ActivitySelect target, View source) {
    this.target = target;

    target.selectTitle = Utils.findRequiredViewAsType(source, R.id.selectTitle, "field 'selectTitle'", TextView.class);
    target.selectList = Utils.findRequiredViewAsType(source, R.id.selectList, "field 'selectList'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySelect target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectTitle = null;
    target.selectList = null;
  }
}
