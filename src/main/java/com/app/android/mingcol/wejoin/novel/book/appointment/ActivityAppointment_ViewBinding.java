/*
 * Connects each bound field of ActivityAppointment to its view in a given layout and can later
 * disconnect them. The constructor looks up every view by id and checks its type; the lookup call
 * is given the field's description so that it can name the field. The one-argument constructor
 * uses the activity window's decor view as the root, so the layout must already be set. unbind
 * nulls every field once and keeps no link to the activity afterwards.
 */
package com.app.android.mingcol.wejoin.novel.book.appointment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyGridView;
import com.app.android.mingcol.widget.SmoothCheckBox;

import io.github.rockerhieu.emojicon.EmojiconEditText;

public class ActivityAppointment_ViewBinding implements Unbinder {
  private ActivityAppointment target;

  @UiThread
  public ActivityAppointment_ViewBinding(ActivityAppointment target) {
    // Uses the whole window content as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityAppointment_ViewBinding(ActivityAppointment target, View source) {
    // Kept so unbind can clear the same activity later.
    this.target = target;

    // Each lookup fails when the id is missing or the view has another type, so a layout change
    // that drops or retypes a view shows up here rather than later in the activity.
    target.appointmentCover = Utils.findRequiredViewAsType(source, R.id.appointmentCover, "field 'appointmentCover'", 
        ImageView.class);
    target.appointmentName = Utils.findRequiredViewAsType(source, R.id.appointmentName, "field 'appointmentName'", 
        TextView.class);
    target.appointmentAuthor = Utils.findRequiredViewAsType(source, R.id.appointmentAuthor, "field 'appointmentAuthor'", 
        TextView.class);
    target.appointmentPrice = Utils.findRequiredViewAsType(source, R.id.appointmentPrice, "field 'appointmentPrice'", 
        TextView.class);
    target.appointmentDeposit = Utils.findRequiredViewAsType(source, R.id.appointmentDeposit, "field 'appointmentDeposit'", 
        TextView.class);
    target.appointmentPublisher = Utils.findRequiredViewAsType(source, R.id.appointmentPublisher, "field 'appointmentPublisher'", 
        TextView.class);
    target.appointmentPublishDate = Utils.findRequiredViewAsType(source, R.id.appointmentPublishDate, "field 'appointmentPublishDate'", 
        TextView.class);
    target.appointmentDate = Utils.findRequiredViewAsType(source, R.id.appointmentDate, "field 'appointmentDate'", 
        MyGridView.class);
    target.appointmentRemark = Utils.findRequiredViewAsType(source, R.id.appointmentRemark, "field 'appointmentRemark'", 
        EmojiconEditText.class);
    target.appointmentAddress = Utils.findRequiredViewAsType(source, R.id.appointmentAddress, "field 'appointmentAddress'", 
        TextView.class);
    target.checkUnderLine = Utils.findRequiredViewAsType(source, R.id.checkUnderLine, "field 'checkUnderLine'", 
        SmoothCheckBox.class);
    target.checkExpress = Utils.findRequiredViewAsType(source, R.id.checkExpress, "field 'checkExpress'", 
        SmoothCheckBox.class);
    target.selectAddress = Utils.findRequiredViewAsType(source, R.id.selectAddress, "field 'selectAddress'", 
        LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityAppointment target = this.target;
    // A second call finds target already null and throws, so the bindings are cleared once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so this object no longer holds the activity.
    this.target = null;

    // Nulling every field drops the activity's references to its views; after this, the activity's
    // handlers must not touch them.
    target.appointmentCover = null;
    target.appointmentName = null;
    target.appointmentAuthor = null;
    target.appointmentPrice = null;
    target.appointmentDeposit = null;
    target.appointmentPublisher = null;
    target.appointmentPublishDate = null;
    target.appointmentDate = null;
    target.appointmentRemark = null;
    target.appointmentAddress = null;
    target.checkUnderLine = null;
    target.checkExpress = null;
    target.selectAddress = null;
  }
}
