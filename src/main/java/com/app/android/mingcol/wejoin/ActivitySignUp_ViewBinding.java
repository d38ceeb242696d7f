/*
 * Wires the sign-up screen's five views into ActivitySignUp's fields and clears them again.
 * Construction looks up each view by id under a source view and fails if one is absent or of the
 * wrong type. Unbind nulls the same fields and may be called only once.
 */
package com.app.android.mingcol.wejoin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.widget.edittext.MyEditText;

public class ActivitySignUp_ViewBinding implements Unbinder {
  private ActivitySignUp target;

  @UiThread
  public ActivitySignUp_ViewBinding(ActivitySignUp target) {
    // With no source given, lookups search the whole window through its decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySignUp_ViewBinding(ActivitySignUp target, View source) {
    this.target = target;

    target.signUpTitle = Utils.findRequiredViewAsType(source, R.id.signUpTitle, "field 'signUpTitle'", TextView.class);
    target.signUpCode = Utils.findRequiredViewAsType(source, R.id.signUpCode, "field 'signUpCode'", MyEditText.class);
    target.signUpPassword = Utils.findRequiredViewAsType(source, R.id.signUpPassword, "field 'signUpPassword'", MyEditText.class);
    target.signUpEnsure = Utils.findRequiredViewAsType(source, R.id.signUpEnsure, "field 'signUpEnsure'", MyEditText.class);
    target.signUpGain = Utils.findRequiredViewAsType(source, R.id.signUpGain, "field 'signUpGain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySignUp target = this.target;
    // A second unbind throws instead of passing silently, because target is nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signUpTitle = null;
    target.signUpCode = null;
    target.signUpPassword = null;
    target.signUpEnsure = null;
    target.signUpGain = null;
  }
}
