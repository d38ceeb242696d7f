/*
 * Binds ActivityAppendEnter's ISBN field by id, failing if it is missing or has the wrong type.
 * unbind clears the field and may run only once.
 */
package com.app.android.mingcol.wejoin.part.append;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.edittext.MyEditText;

public class ActivityAppendEnter_ViewBinding implements Unbinder {
  private ActivityAppendEnter target;

  @UiThread
  public ActivityAppendEnter_ViewBinding(ActivityAppendEnter target) {
    // The one-argument form searches the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityAppendEnter_ViewBinding(ActivityAppendEnter target, View source) {
    this.target = target;

    target.enterISBN = Utils.findRequiredViewAsType(source, R.id.enterISBN, "field 'enterISBN'", MyEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityAppendEnter target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enterISBN = null;
  }
}
