/*
 * Butter Knife binding for ActivityHelpCenter. The constructor finds the refresh view, list and
 * title under a root view and stores them in the activity's fields, and unbind sets those fields
 * back to null. Each lookup throws if its id is absent or the view has another type, so the layout
 * must contain all three.
 */
package com.app.android.mingcol.wejoin.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class ActivityHelpCenter_ViewBinding implements Unbinder {
  private ActivityHelpCenter target;

  @UiThread
  public ActivityHelpCenter_ViewBinding(ActivityHelpCenter target) {
    // Binds against the window's decor view, so the activity must already have called
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityHelpCenter_ViewBinding(ActivityHelpCenter target, View source) {
    this.target = target;

    target.generalRefresh = Utils.findRequiredViewAsType(source, R.id.generalRefresh, "field 'generalRefresh'", MyCommonRefreshView.class);
    target.generalList = Utils.findRequiredViewAsType(source, R.id.generalList, "field 'generalList'", ListView.class);
    target.generalTitle = Utils.findRequiredViewAsType(source, R.id.generalTitle, "field 'generalTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityHelpCenter target = this.target;
    // A binding can be cleared only once; a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.generalRefresh = null;
    target.generalList = null;
    target.generalTitle = null;
  }
}
