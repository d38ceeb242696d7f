/*
 * Assigns ActivityNearby's refresh layout, list and title fields from the layout, and clears them
 * in unbind. The one-argument constructor searches the activity's window decor view. A lookup
 * fails with the quoted field name when its view is missing or of another type.
 */
package com.app.android.mingcol.wejoin.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class ActivityNearby_ViewBinding implements Unbinder {
  private ActivityNearby target;

  @UiThread
  public ActivityNearby_ViewBinding(ActivityNearby target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityNearby_ViewBinding(ActivityNearby target, View source) {
    this.target = target;

    target.generalRefresh = Utils.findRequiredViewAsType(source, R.id.generalRefresh, "field 'generalRefresh'", MyCommonRefreshView.class);
    target.generalList = Utils.findRequiredViewAsType(source, R.id.generalList, "field 'generalList'", ListView.class);
    target.generalTitle = Utils.findRequiredViewAsType(source, R.id.generalTitle, "field 'generalTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityNearby target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.generalRefresh = null;
    target.generalList = null;
    target.generalTitle = null;
  }
}
