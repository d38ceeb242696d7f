/*
 * Connects a comment row's holder to the views of its layout and later disconnects it: the
 * constructor looks up five views by id and stores them in the holder's fields, and unbind clears
 * those fields once.
 */
package com.app.android.mingcol.facility.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.rating.RatingBarView;

public class MyEventCommentAdapter$CommentHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, and nulling it there makes any second
   * unbind throw.
   */
  private MyEventCommentAdapter.CommentHolder target;

  @UiThread
  public MyEventCommentAdapter$CommentHolder_ViewBinding(
      MyEventCommentAdapter.CommentHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view has another type, so a layout without all five views never yields a half-bound holder.
    target.commentProfile = Utils.findRequiredViewAsType(source, R.id.commentProfile, "field 'commentProfile'", MyCircleImageView.class);
    target.commentNick = Utils.findRequiredViewAsType(source, R.id.commentNick, "field 'commentNick'", TextView.class);
    target.commentDate = Utils.findRequiredViewAsType(source, R.id.commentDate, "field 'commentDate'", TextView.class);
    target.commentContent = Utils.findRequiredViewAsType(source, R.id.commentContent, "field 'commentContent'", TextView.class);
    target.commentRating = Utils.findRequiredViewAsType(source, R.id.commentRating, "field 'commentRating'", RatingBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyEventCommentAdapter.CommentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentProfile = null;
    target.commentNick = null;
    target.commentDate = null;
    target.commentContent = null;
    target.commentRating = null;
  }
}
