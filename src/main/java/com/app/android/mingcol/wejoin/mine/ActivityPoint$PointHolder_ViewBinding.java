/*
 * Butter Knife binding for a PointHolder row. The constructor finds the total, description and
 * date text views under the given row view and stores them in the holder, and unbind sets them
 * back to null. A missing id or a view of another type makes a lookup throw, so the row layout
 * must supply all three.
 */
package com.app.android.mingcol.wejoin.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;

public class ActivityPoint$PointHolder_ViewBinding implements Unbinder {
  private ActivityPoint.PointHolder target;

  @UiThread
  public ActivityPoint$PointHolder_ViewBinding(ActivityPoint.PointHolder target, View source) {
    this.target = target;

    target.pointTotal = Utils.findRequiredViewAsType(source, R.id.pointTotal, "field 'pointTotal'", TextView.class);
    target.pointDesc = Utils.findRequiredViewAsType(source, R.id.pointDesc, "field 'pointDesc'", TextView.class);
    target.pointDate = Utils.findRequiredViewAsType(source, R.id.pointDate, "field 'pointDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityPoint.PointHolder target = this.target;
    // Unbinding twice throws IllegalStateException rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointTotal = null;
    target.pointDesc = null;
    target.pointDate = null;
  }
}
