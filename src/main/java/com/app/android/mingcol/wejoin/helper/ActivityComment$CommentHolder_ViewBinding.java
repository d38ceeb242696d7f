/*
 * Copies the four row views of one comment list item into a CommentHolder's fields and clears them
 * again. The constructor looks up each view by id inside the inflated row and fills the holder.
 * unbind then nulls those same fields, and it can run only once, because it drops its holder
 * reference before clearing them.
 */
package com.app.android.mingcol.wejoin.helper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyCircleImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

public class ActivityComment$CommentHolder_ViewBinding implements Unbinder {
  private ActivityComment.CommentHolder target;

  @UiThread
  public ActivityComment$CommentHolder_ViewBinding(ActivityComment.CommentHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the row layout lacks the id or holds a view of a different
    // type, so no field is left null.
    target.commentProfile = Utils.findRequiredViewAsType(source, R.id.commentProfile, "field 'commentProfile'", MyCircleImageView.class);
    target.commentNick = Utils.findRequiredViewAsType(source, R.id.commentNick, "field 'commentNick'", EmojiconTextView.class);
    target.commentDate = Utils.findRequiredViewAsType(source, R.id.commentDate, "field 'commentDate'", TextView.class);
    target.commentContent = Utils.findRequiredViewAsType(source, R.id.commentContent, "field 'commentContent'", EmojiconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityComment.CommentHolder target = this.target;
    // A second unbind call finds the reference already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentProfile = null;
    target.commentNick = null;
    target.commentDate = null;
    target.commentContent = null;
  }
}
