/*
 * Connects ActivityAppendCard's four view fields to views in a layout by id and clears them again.
 * The one-argument constructor searches under the window's decor view. Each lookup is required and
 * type-checked, so a missing view or one of the wrong class throws while binding. unbind clears
 * the target link before nulling the fields, and a second call throws.
 */
package com.app.android.mingcol.wejoin.part.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.edittext.MyEditText;

public class ActivityAppendCard_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private ActivityAppendCard target;

  @UiThread
  public ActivityAppendCard_ViewBinding(ActivityAppendCard target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityAppendCard_ViewBinding(ActivityAppendCard target, View source) {
    this.target = target;

    target.appendCardName = Utils.findRequiredViewAsType(source, R.id.appendCardName, "field 'appendCardName'", TextView.class);
    target.appendCardCode = Utils.findRequiredViewAsType(source, R.id.appendCardCode, "field 'appendCardCode'", MyEditText.class);
    target.appendHolder = Utils.findRequiredViewAsType(source, R.id.appendHolder, "field 'appendHolder'", MyEditText.class);
    target.appendCardIcon = Utils.findRequiredViewAsType(source, R.id.appendCardIcon, "field 'appendCardIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityAppendCard target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appendCardName = null;
    target.appendCardCode = null;
    target.appendHolder = null;
    target.appendCardIcon = null;
  }
}
