/*
 * Binds ActivityWatcher's title, toolbar frame and MyViewPager to views by id and releases them in
 * unbind. ActivityWatcher's onInitView and onHideToolBar read these fields, so binding must happen
 * before them.
 */
package com.app.android.mingcol.wejoin.helper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyViewPager;

public class ActivityWatcher_ViewBinding implements Unbinder {
  private ActivityWatcher target;

  @UiThread
  public ActivityWatcher_ViewBinding(ActivityWatcher target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityWatcher_ViewBinding(ActivityWatcher target, View source) {
    this.target = target;

    // A missing id, or a view of another class, fails here at construction before any field is
    // used.
    target.watcherTitle = Utils.findRequiredViewAsType(source, R.id.watcherTitle, "field 'watcherTitle'", TextView.class);
    target.watcherToolBar = Utils.findRequiredViewAsType(source, R.id.watcherToolBar, "field 'watcherToolBar'", FrameLayout.class);
    target.watcherPager = Utils.findRequiredViewAsType(source, R.id.watcherPager, "field 'watcherPager'", MyViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityWatcher target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target marks the bindings cleared, so a second unbind throws.
    this.target = null;

    target.watcherTitle = null;
    target.watcherToolBar = null;
    target.watcherPager = null;
  }
}
