/*
 * Fills the five view fields of the order review screen from its layout and clears them again. The
 * one-argument constructor searches the activity's whole window, and the two-argument one searches
 * a given root view. Either way, every field ends up set, or the constructor fails. unbind nulls
 * the same fields and works only once, because it drops its reference to the screen before
 * clearing them.
 */
package com.app.android.mingcol.wejoin.helper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.willy.ratingbar.ScaleRatingBar;

import io.github.rockerhieu.emojicon.EmojiconEditText;

public class ActivityCommentUser_ViewBinding implements Unbinder {
  private ActivityCommentUser target;

  @UiThread
  public ActivityCommentUser_ViewBinding(ActivityCommentUser target) {
    // The window's decor view is the root of the whole screen, so every id in the activity's
    // layout can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityCommentUser_ViewBinding(ActivityCommentUser target, View source) {
    this.target = target;

    // A missing view, or one of a different type, raises an error here, and the message names the
    // field.
    target.userCommentGrade = Utils.findRequiredViewAsType(source, R.id.userCommentGrade, "field 'userCommentGrade'", ScaleRatingBar.class);
    target.userCommentContent = Utils.findRequiredViewAsType(source, R.id.userCommentContent, "field 'userCommentContent'", EmojiconEditText.class);
    target.orderCommentBookCan = Utils.findRequiredViewAsType(source, R.id.orderCommentBookCan, "field 'orderCommentBookCan'", LinearLayout.class);
    target.bookCommentRating = Utils.findRequiredViewAsType(source, R.id.bookCommentRating, "field 'bookCommentRating'", ScaleRatingBar.class);
    target.bookCommentSum = Utils.findRequiredViewAsType(source, R.id.bookCommentSum, "field 'bookCommentSum'", EmojiconEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityCommentUser target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userCommentGrade = null;
    target.userCommentContent = null;
    target.orderCommentBookCan = null;
    target.bookCommentRating = null;
    target.bookCommentSum = null;
  }
}
