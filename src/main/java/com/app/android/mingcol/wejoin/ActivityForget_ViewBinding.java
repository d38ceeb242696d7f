/*
 * Assigns the reset screen's five view fields from a root view by id, and sets them back to null
 * on unbind. When only the activity is given, the window's decor view serves as the root.
 */
package com.app.android.mingcol.wejoin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.widget.edittext.MyEditText;

public class ActivityForget_ViewBinding implements Unbinder {
  private ActivityForget target;

  @UiThread
  public ActivityForget_ViewBinding(ActivityForget target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityForget_ViewBinding(ActivityForget target, View source) {
    this.target = target;

    // Each lookup requires a view with that id under the root, of the field's type.
    target.forgetTitle = Utils.findRequiredViewAsType(source, R.id.forgetTitle, "field 'forgetTitle'", TextView.class);
    target.forgetCode = Utils.findRequiredViewAsType(source, R.id.forgetCode, "field 'forgetCode'", MyEditText.class);
    target.forgetPassword = Utils.findRequiredViewAsType(source, R.id.forgetPassword, "field 'forgetPassword'", MyEditText.class);
    target.forgetEnsure = Utils.findRequiredViewAsType(source, R.id.forgetEnsure, "field 'forgetEnsure'", MyEditText.class);
    target.forgetGain = Utils.findRequiredViewAsType(source, R.id.forgetGain, "field 'forgetGain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityForget target = this.target;
    // A second unbind is rejected; the target reference is dropped before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.forgetTitle = null;
    target.forgetCode = null;
    target.forgetPassword = null;
    target.forgetEnsure = null;
    target.forgetGain = null;
  }
}
