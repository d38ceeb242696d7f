/*
 * Binds ActivityAppend's avatar view by id, failing if it is missing or has the wrong type. unbind
 * clears it and may run only once.
 */
package com.app.android.mingcol.wejoin.part.append;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyCircleImageView;

public class ActivityAppend_ViewBinding implements Unbinder {
  private ActivityAppend target;

  @UiThread
  public ActivityAppend_ViewBinding(ActivityAppend target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityAppend_ViewBinding(ActivityAppend target, View source) {
    this.target = target;

    target.appendProfile = Utils.findRequiredViewAsType(source, R.id.appendProfile, "field 'appendProfile'", MyCircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityAppend target = this.target;
    // A repeated unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appendProfile = null;
  }
}
