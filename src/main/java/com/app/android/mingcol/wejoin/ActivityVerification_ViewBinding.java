/*
 * Looks up the verification screen's title, phone field, terms checkbox and terms row by id and
 * stores them in ActivityVerification's fields; unbind clears them. Each lookup fails if its view
 * is missing or has another type. A second unbind throws because the target reference is dropped
 * on the first.
 */
package com.app.android.mingcol.wejoin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.widget.SmoothCheckBox;
import com.app.android.mingcol.widget.edittext.MyEditText;

public class ActivityVerification_ViewBinding implements Unbinder {
  private ActivityVerification target;

  @UiThread
  public ActivityVerification_ViewBinding(ActivityVerification target) {
    // Uses the window's decor view as the search root, which needs the layout set first, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityVerification_ViewBinding(ActivityVerification target, View source) {
    this.target = target;

    target.verificationTitle = Utils.findRequiredViewAsType(source, R.id.verificationTitle, "field 'verificationTitle'", TextView.class);
    target.verificationPhone = Utils.findRequiredViewAsType(source, R.id.verificationPhone, "field 'verificationPhone'", MyEditText.class);
    target.verificationCheck = Utils.findRequiredViewAsType(source, R.id.verificationCheck, "field 'verificationCheck'", SmoothCheckBox.class);
    target.verificationItem = Utils.findRequiredViewAsType(source, R.id.verificationItem, "field 'verificationItem'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityVerification target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verificationTitle = null;
    target.verificationPhone = null;
    target.verificationCheck = null;
    target.verificationItem = null;
  }
}
