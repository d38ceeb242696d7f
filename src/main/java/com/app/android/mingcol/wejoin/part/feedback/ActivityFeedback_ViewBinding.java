/*
 * Connects ActivityFeedback's two annotated view fields, the refresh view and the list, to views
 * in its layout, and clears them again on unbind. The one-argument constructor searches the
 * window's decor view, and findRequiredViewAsType looks up each ID and casts it to the field's
 * type.
 */
package com.app.android.mingcol.wejoin.part.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class ActivityFeedback_ViewBinding implements Unbinder {
  private ActivityFeedback target;

  @UiThread
  public ActivityFeedback_ViewBinding(ActivityFeedback target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityFeedback_ViewBinding(ActivityFeedback target, View source) {
    this.target = target;

    target.feedbackRefresh = Utils.findRequiredViewAsType(source, R.id.feedbackRefresh, "field 'feedbackRefresh'", MyCommonRefreshView.class);
    target.feedbackList = Utils.findRequiredViewAsType(source, R.id.feedbackList, "field 'feedbackList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityFeedback target = this.target;
    // target is cleared on the first call, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackRefresh = null;
    target.feedbackList = null;
  }
}
