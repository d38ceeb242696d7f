/*
 * Connects the eight view fields of the settings activity to views under a root view, and clears
 * them again. The one-argument constructor uses the window's decor view as the root. Each lookup
 * is required and type-checked, and it throws with the quoted field description if the id is
 * absent or the view has a different type. unbind sets every field to null and can succeed only
 * once.
 */
package com.app.android.mingcol.wejoin.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;

public class ActivitySetting_ViewBinding implements Unbinder {
  private ActivitySetting target;

  @UiThread
  public ActivitySetting_ViewBinding(ActivitySetting target) {
    // The decor view spans the whole window, so any view in the content layout can be found,
    // provided setContentView has already run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySetting_ViewBinding(ActivitySetting target, View source) {
    this.target = target;

    target.settingVersion = Utils.findRequiredViewAsType(source, R.id.settingVersion, "field 'settingVersion'", TextView.class);
    target.settingFeedback = Utils.findRequiredViewAsType(source, R.id.settingFeedback, "field 'settingFeedback'", LinearLayout.class);
    target.settingExit = Utils.findRequiredViewAsType(source, R.id.settingExit, "field 'settingExit'", TextView.class);
    target.settingCopyright = Utils.findRequiredViewAsType(source, R.id.settingCopyright, "field 'settingCopyright'", TextView.class);
    target.settingVerify = Utils.findRequiredViewAsType(source, R.id.settingVerify, "field 'settingVerify'", LinearLayout.class);
    target.settingAlter = Utils.findRequiredViewAsType(source, R.id.settingAlter, "field 'settingAlter'", LinearLayout.class);
    target.settingSet = Utils.findRequiredViewAsType(source, R.id.settingSet, "field 'settingSet'", LinearLayout.class);
    target.settingSetAddress = Utils.findRequiredViewAsType(source, R.id.settingSetAddress, "field 'settingSetAddress'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySetting target = this.target;
    // target is set to null on the first unbind, so a second call throws here instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingVersion = null;
    target.settingFeedback = null;
    target.settingExit = null;
    target.settingCopyright = null;
    target.settingVerify = null;
    target.settingAlter = null;
    target.settingSet = null;
    target.settingSetAddress = null;
  }
}
