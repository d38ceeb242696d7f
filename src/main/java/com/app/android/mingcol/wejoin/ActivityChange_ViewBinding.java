/*
 * Binds the password screen's fields to views looked up by id in a given root, and clears them
 * again on unbind. The one-argument constructor uses the activity window's decor view as the root.
 * unbind may run only once and throws on a second call.
 */
package com.app.android.mingcol.wejoin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.widget.edittext.MyEditText;

public class ActivityChange_ViewBinding implements Unbinder {
  private ActivityChange target;

  @UiThread
  public ActivityChange_ViewBinding(ActivityChange target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityChange_ViewBinding(ActivityChange target, View source) {
    this.target = target;

    // Each lookup requires the id to exist under the root and the view to have the field's type;
    // the quoted text names the field in the error.
    target.changePre = Utils.findRequiredViewAsType(source, R.id.changePre, "field 'changePre'", MyEditText.class);
    target.changeNew = Utils.findRequiredViewAsType(source, R.id.changeNew, "field 'changeNew'", MyEditText.class);
    target.changeEnsure = Utils.findRequiredViewAsType(source, R.id.changeEnsure, "field 'changeEnsure'", MyEditText.class);
    target.changeTitle = Utils.findRequiredViewAsType(source, R.id.changeTitle, "field 'changeTitle'", TextView.class);
    target.preCan = Utils.findRequiredViewAsType(source, R.id.preCan, "field 'preCan'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityChange target = this.target;
    // The target reference is dropped before the fields are nulled, so a repeated call hits this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changePre = null;
    target.changeNew = null;
    target.changeEnsure = null;
    target.changeTitle = null;
    target.preCan = null;
  }
}
