/*
 * Connects a category-list row holder to its views. The constructor looks up the indicator and the
 * name text in the row view and stores them on the holder. unbind nulls both again and forgets its
 * target, so a second unbind finds nothing and throws.
 */
package com.app.android.mingcol.wejoin.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;

public class ActivityClassify$ParentHolder_ViewBinding implements Unbinder {
  private ActivityClassify.ParentHolder target;

  @UiThread
  public ActivityClassify$ParentHolder_ViewBinding(ActivityClassify.ParentHolder target,
      View source) {
    this.target = target;

    target.parentIndicator = Utils.findRequiredView(source, R.id.parentIndicator, "field 'parentIndicator'");
    target.parentDesc = Utils.findRequiredViewAsType(source, R.id.parentDesc, "field 'parentDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityClassify.ParentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentIndicator = null;
    target.parentDesc = null;
  }
}
