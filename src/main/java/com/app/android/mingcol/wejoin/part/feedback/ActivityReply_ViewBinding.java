/*
 * Connects ActivityReply's twelve view fields to views in a layout by id, and clears them again.
 * The one-argument constructor uses the window's decor view as the root, and the two-argument one
 * looks up each id under the given root. Each lookup is required and type-checked, so a missing
 * view or a view of the wrong class throws while binding rather than later. unbind clears the
 * target link first and then each field, so a second call throws.
 */
package com.app.android.mingcol.wejoin.part.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

public class ActivityReply_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null means the bindings are already cleared.
   */
  private ActivityReply target;

  @UiThread
  public ActivityReply_ViewBinding(ActivityReply target) {
    // The decor view is the root of the whole window, so every id in the content layout can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityReply_ViewBinding(ActivityReply target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message when the view is missing or has a
    // different type.
    target.replyRefresh = Utils.findRequiredViewAsType(source, R.id.replyRefresh, "field 'replyRefresh'", MyCommonRefreshView.class);
    target.replyTitle = Utils.findRequiredViewAsType(source, R.id.replyTitle, "field 'replyTitle'", EmojiconTextView.class);
    target.replyType = Utils.findRequiredViewAsType(source, R.id.replyType, "field 'replyType'", TextView.class);
    target.replyStatus = Utils.findRequiredViewAsType(source, R.id.replyStatus, "field 'replyStatus'", TextView.class);
    target.replyName = Utils.findRequiredViewAsType(source, R.id.replyName, "field 'replyName'", TextView.class);
    target.replyInsertDate = Utils.findRequiredViewAsType(source, R.id.replyInsertDate, "field 'replyInsertDate'", TextView.class);
    target.replyContent = Utils.findRequiredViewAsType(source, R.id.replyContent, "field 'replyContent'", EmojiconTextView.class);
    target.replyDate = Utils.findRequiredViewAsType(source, R.id.replyDate, "field 'replyDate'", TextView.class);
    target.replyAnswer = Utils.findRequiredViewAsType(source, R.id.replyAnswer, "field 'replyAnswer'", EmojiconTextView.class);
    target.replyPicture = Utils.findRequiredViewAsType(source, R.id.replyPicture, "field 'replyPicture'", ImageView.class);
    target.replyProfile = Utils.findRequiredViewAsType(source, R.id.replyProfile, "field 'replyProfile'", MyCircleImageView.class);
    target.replyHolder = Utils.findRequiredViewAsType(source, R.id.replyHolder, "field 'replyHolder'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityReply target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the activity's references to its views.
    target.replyRefresh = null;
    target.replyTitle = null;
    target.replyType = null;
    target.replyStatus = null;
    target.replyName = null;
    target.replyInsertDate = null;
    target.replyContent = null;
    target.replyDate = null;
    target.replyAnswer = null;
    target.replyPicture = null;
    target.replyProfile = null;
    target.replyHolder = null;
  }
}
