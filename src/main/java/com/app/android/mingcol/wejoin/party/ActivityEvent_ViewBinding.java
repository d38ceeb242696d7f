/*
 * Connects each view field of ActivityEvent to its view in the layout, and releases the fields
 * again. The one-argument constructor searches the activity's window decor view, and the
 * two-argument one searches any given root and sets all fifteen fields. unbind clears the same
 * fields and may run only once per binding.
 */
package com.app.android.mingcol.wejoin.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.MyListView;
import com.app.android.mingcol.widget.fabulous.FabulousView;
import com.app.android.mingcol.widget.ninegrid.MyNineGridView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class ActivityEvent_ViewBinding implements Unbinder {
  /**
   * Held until unbind so the fields can be cleared, and set to null there to mark the binding as
   * spent.
   */
  private ActivityEvent target;

  @UiThread
  public ActivityEvent_ViewBinding(ActivityEvent target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityEvent_ViewBinding(ActivityEvent target, View source) {
    this.target = target;

    // Each lookup finds the id under source and casts the view to the field's type. The quoted
    // field name labels the exception when the view is missing or of another type.
    target.eventsTitle = Utils.findRequiredViewAsType(source, R.id.eventsTitle, "field 'eventsTitle'", TextView.class);
    target.eventsRefresh = Utils.findRequiredViewAsType(source, R.id.eventsRefresh, "field 'eventsRefresh'", MyCommonRefreshView.class);
    target.eventsFabulous = Utils.findRequiredViewAsType(source, R.id.eventsFabulous, "field 'eventsFabulous'", FabulousView.class);
    target.eventsPicture = Utils.findRequiredViewAsType(source, R.id.eventsPicture, "field 'eventsPicture'", MyNineGridView.class);
    target.evensTopic = Utils.findRequiredViewAsType(source, R.id.evensTopic, "field 'evensTopic'", TextView.class);
    target.eventsProfile = Utils.findRequiredViewAsType(source, R.id.eventsProfile, "field 'eventsProfile'", MyCircleImageView.class);
    target.eventsUserName = Utils.findRequiredViewAsType(source, R.id.eventsUserName, "field 'eventsUserName'", TextView.class);
    target.eventsDate = Utils.findRequiredViewAsType(source, R.id.eventsDate, "field 'eventsDate'", TextView.class);
    target.eventsBrowse = Utils.findRequiredViewAsType(source, R.id.eventsBrowse, "field 'eventsBrowse'", TextView.class);
    target.eventsContent = Utils.findRequiredViewAsType(source, R.id.eventsContent, "field 'eventsContent'", TextView.class);
    target.eventsComment = Utils.findRequiredViewAsType(source, R.id.eventsComment, "field 'eventsComment'", TextView.class);
    target.eventsLike = Utils.findRequiredViewAsType(source, R.id.eventsLike, "field 'eventsLike'", TextView.class);
    target.eventsCommentNone = Utils.findRequiredViewAsType(source, R.id.eventsCommentNone, "field 'eventsCommentNone'", TextView.class);
    target.eventsCommentList = Utils.findRequiredViewAsType(source, R.id.eventsCommentList, "field 'eventsCommentList'", MyListView.class);
    target.eventsEntity = Utils.findRequiredViewAsType(source, R.id.eventsEntity, "field 'eventsEntity'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityEvent target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops this activity's references to the views.
    target.eventsTitle = null;
    target.eventsRefresh = null;
    target.eventsFabulous = null;
    target.eventsPicture = null;
    target.evensTopic = null;
    target.eventsProfile = null;
    target.eventsUserName = null;
    target.eventsDate = null;
    target.eventsBrowse = null;
    target.eventsContent = null;
    target.eventsComment = null;
    target.eventsLike = null;
    target.eventsCommentNone = null;
    target.eventsCommentList = null;
    target.eventsEntity = null;
  }
}
