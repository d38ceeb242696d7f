/*
 * Looks up the title, refresh container and list of the comments screen by id and stores them in
 * its fields, then nulls them on unbind. Lookup starts from the window's decor view unless a root
 * view is given, and unbind can be called only once.
 */
package com.app.android.mingcol.wejoin.helper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class ActivityComment_ViewBinding implements Unbinder {
  private ActivityComment target;

  @UiThread
  public ActivityComment_ViewBinding(ActivityComment target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityComment_ViewBinding(ActivityComment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or belongs to a view of a different type.
    target.generalRefresh = Utils.findRequiredViewAsType(source, R.id.generalRefresh, "field 'generalRefresh'", MyCommonRefreshView.class);
    target.generalList = Utils.findRequiredViewAsType(source, R.id.generalList, "field 'generalList'", ListView.class);
    target.generalTitle = Utils.findRequiredViewAsType(source, R.id.generalTitle, "field 'generalTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityComment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.generalRefresh = null;
    target.generalList = null;
    target.generalTitle = null;
  }
}
