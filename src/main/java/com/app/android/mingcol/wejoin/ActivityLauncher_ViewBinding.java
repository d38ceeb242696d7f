/*
 * Fills the launcher's four view fields from a root view by id and nulls them on unbind. The
 * one-argument constructor uses the window's decor view as that root.
 */
package com.app.android.mingcol.wejoin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityLauncher_ViewBinding implements Unbinder {
  private ActivityLauncher target;

  @UiThread
  public ActivityLauncher_ViewBinding(ActivityLauncher target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityLauncher_ViewBinding(ActivityLauncher target, View source) {
    this.target = target;

    // Each lookup requires a view with that id under the root, of the field's type.
    target.launcher = Utils.findRequiredViewAsType(source, R.id.launcher, "field 'launcher'", LinearLayout.class);
    target.launcherADCan = Utils.findRequiredViewAsType(source, R.id.launcherADCan, "field 'launcherADCan'", FrameLayout.class);
    target.launcherAD = Utils.findRequiredViewAsType(source, R.id.launcherAD, "field 'launcherAD'", ImageView.class);
    target.launcherDelay = Utils.findRequiredViewAsType(source, R.id.launcherDelay, "field 'launcherDelay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityLauncher target = this.target;
    // Unbinding twice throws; the stored target is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.launcher = null;
    target.launcherADCan = null;
    target.launcherAD = null;
    target.launcherDelay = null;
  }
}
