/*
 * Binds the refresh container, the list and the empty-state layout of ActivityDynamic into its
 * fields, and sets them back to null in unbind. The one-argument form searches from the window's
 * decor view, so the content view must already be set, and each view must exist with the stated
 * type. A binding can be unbound only once; a second call throws.
 */
package com.app.android.mingcol.wejoin.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class ActivityDynamic_ViewBinding implements Unbinder {
  private ActivityDynamic target;

  @UiThread
  public ActivityDynamic_ViewBinding(ActivityDynamic target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityDynamic_ViewBinding(ActivityDynamic target, View source) {
    this.target = target;

    target.dynamicRefresh = Utils.findRequiredViewAsType(source, R.id.dynamicRefresh, "field 'dynamicRefresh'", MyCommonRefreshView.class);
    target.dynamicList = Utils.findRequiredViewAsType(source, R.id.dynamicList, "field 'dynamicList'", ListView.class);
    target.dynamicNone = Utils.findRequiredViewAsType(source, R.id.dynamicNone, "field 'dynamicNone'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityDynamic target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding drops its hold on the activity before the view fields are
    // reset.
    this.target = null;

    target.dynamicRefresh = null;
    target.dynamicList = null;
    target.dynamicNone = null;
  }
}
