/*
 * Butter Knife binding for ActivityMessage. The constructor finds the refresh view, list and title
 * under a root view and stores them in the activity's @BindView fields, and unbind nulls them.
 * Each required lookup throws if its id is missing or the view is of another type.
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

public class ActivityMessage_ViewBinding implements Unbinder {
  private ActivityMessage target;

  @UiThread
  public ActivityMessage_ViewBinding(ActivityMessage target) {
    // Uses the window's decor view, so it works only once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityMessage_ViewBinding(ActivityMessage target, View source) {
    this.target = target;

    target.generalRefresh = Utils.findRequiredViewAsType(source, R.id.generalRefresh, "field 'generalRefresh'", MyCommonRefreshView.class);
    target.generalList = Utils.findRequiredViewAsType(source, R.id.generalList, "field 'generalList'", ListView.class);
    target.generalTitle = Utils.findRequiredViewAsType(source, R.id.generalTitle, "field 'generalTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityMessage target = this.target;
    // A binding can be cleared once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.generalRefresh = null;
    target.generalList = null;
    target.generalTitle = null;
  }
}
