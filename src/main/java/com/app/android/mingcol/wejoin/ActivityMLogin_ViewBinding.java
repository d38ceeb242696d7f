/*
 * Binds the SMS login screen's phone, code and resend views by id, with type checks, and nulls
 * them on unbind; unbinding twice throws.
 */
package com.app.android.mingcol.wejoin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.widget.edittext.MyEditText;

public class ActivityMLogin_ViewBinding implements Unbinder {
  private ActivityMLogin target;

  @UiThread
  public ActivityMLogin_ViewBinding(ActivityMLogin target) {
    // Defaults the lookup source to the window's decor view, which requires setContentView to run
    // first, as ActivityMLogin.onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityMLogin_ViewBinding(ActivityMLogin target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or the view is of another type.
    target.messagePhone = Utils.findRequiredViewAsType(source, R.id.messagePhone, "field 'messagePhone'", MyEditText.class);
    target.messageCode = Utils.findRequiredViewAsType(source, R.id.messageCode, "field 'messageCode'", MyEditText.class);
    target.messageGain = Utils.findRequiredViewAsType(source, R.id.messageGain, "field 'messageGain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityMLogin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messagePhone = null;
    target.messageCode = null;
    target.messageGain = null;
  }
}
