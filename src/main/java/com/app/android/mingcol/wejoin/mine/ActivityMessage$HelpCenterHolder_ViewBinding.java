/*
 * Butter Knife binding for one HelpCenterHolder row in ActivityMessage. The constructor finds the
 * date and content text views under the row view and stores them in the holder, and unbind nulls
 * them. There is only the two-argument constructor, so the caller must pass the inflated row.
 */
package com.app.android.mingcol.wejoin.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;

public class ActivityMessage$HelpCenterHolder_ViewBinding implements Unbinder {
  private ActivityMessage.HelpCenterHolder target;

  @UiThread
  public ActivityMessage$HelpCenterHolder_ViewBinding(ActivityMessage.HelpCenterHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another type makes this lookup throw.
    target.messageDate = Utils.findRequiredViewAsType(source, R.id.messageDate, "field 'messageDate'", TextView.class);
    target.messageContent = Utils.findRequiredViewAsType(source, R.id.messageContent, "field 'messageContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityMessage.HelpCenterHolder target = this.target;
    // Unbinding twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageDate = null;
    target.messageContent = null;
  }
}
