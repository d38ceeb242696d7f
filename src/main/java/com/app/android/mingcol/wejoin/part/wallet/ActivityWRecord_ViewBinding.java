/*
 * Binds ActivityWRecord's refresh view, list and title by ID into its fields, and clears them
 * again on unbind. The one-argument constructor looks them up under the window's decor view, and
 * the two-argument one under a given root.
 */
package com.app.android.mingcol.wejoin.part.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class ActivityWRecord_ViewBinding implements Unbinder {
  private ActivityWRecord target;

  @UiThread
  public ActivityWRecord_ViewBinding(ActivityWRecord target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityWRecord_ViewBinding(ActivityWRecord target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent or the view has another type, naming the field in the
    // message.
    target.generalRefresh = Utils.findRequiredViewAsType(source, R.id.generalRefresh, "field 'generalRefresh'", MyCommonRefreshView.class);
    target.generalList = Utils.findRequiredViewAsType(source, R.id.generalList, "field 'generalList'", ListView.class);
    target.generalTitle = Utils.findRequiredViewAsType(source, R.id.generalTitle, "field 'generalTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityWRecord target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.generalRefresh = null;
    target.generalList = null;
    target.generalTitle = null;
  }
}
