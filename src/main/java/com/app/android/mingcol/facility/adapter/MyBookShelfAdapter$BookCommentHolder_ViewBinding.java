/*
 * Fills each view field of a MyBookShelfAdapter.BookCommentHolder from an inflated row and
 * releases those fields again. The constructor looks up every id under the given source view and
 * casts the result to the field's type. unbind drops the holder and sets all twelve fields back to
 * null. It must follow construction and can succeed only once.
 */
package com.app.android.mingcol.facility.adapter;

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
import com.app.android.mingcol.widget.rating.RatingBarView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

public class MyBookShelfAdapter$BookCommentHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. It becomes null once unbind has run, which is how a repeated
   * unbind is detected.
   */
  private MyBookShelfAdapter.BookCommentHolder target;

  @UiThread
  public MyBookShelfAdapter$BookCommentHolder_ViewBinding(MyBookShelfAdapter.BookCommentHolder target, View source) {
    this.target = target;

    // Each lookup searches source for the id and casts what it finds. If the view is missing or is
    // of another class, Utils throws instead of leaving the field null. The quoted text names the
    // field in that error.
    target.bookCoProfile = Utils.findRequiredViewAsType(source, R.id.bookCoProfile, "field 'bookCoProfile'", MyCircleImageView.class);
    target.bookCoNick = Utils.findRequiredViewAsType(source, R.id.bookCoNick, "field 'bookCoNick'", EmojiconTextView.class);
    target.bookCoDate = Utils.findRequiredViewAsType(source, R.id.bookCoDate, "field 'bookCoDate'", TextView.class);
    target.bookCoContent = Utils.findRequiredViewAsType(source, R.id.bookCoContent, "field 'bookCoContent'", EmojiconTextView.class);
    target.bookCoRating = Utils.findRequiredViewAsType(source, R.id.bookCoRating, "field 'bookCoRating'", RatingBarView.class);
    target.bookCoPrice = Utils.findRequiredViewAsType(source, R.id.bookCoPrice, "field 'bookCoPrice'", TextView.class);
    target.bookCoImage = Utils.findRequiredViewAsType(source, R.id.bookCoImage, "field 'bookCoImage'", ImageView.class);
    target.bookCoName = Utils.findRequiredViewAsType(source, R.id.bookCoName, "field 'bookCoName'", TextView.class);
    target.bookCoAuthor = Utils.findRequiredViewAsType(source, R.id.bookCoAuthor, "field 'bookCoAuthor'", TextView.class);
    target.bookCoStatus = Utils.findRequiredViewAsType(source, R.id.bookCoStatus, "field 'bookCoStatus'", TextView.class);
    target.bookCoBook = Utils.findRequiredViewAsType(source, R.id.bookCoBook, "field 'bookCoBook'", RelativeLayout.class);
    target.bookCoComment = Utils.findRequiredViewAsType(source, R.id.bookCoComment, "field 'bookCoComment'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and cleared before the views are nulled. Because of that
    // order, a second call fails the null check and throws IllegalStateException instead of
    // quietly succeeding.
    MyBookShelfAdapter.BookCommentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookCoProfile = null;
    target.bookCoNick = null;
    target.bookCoDate = null;
    target.bookCoContent = null;
    target.bookCoRating = null;
    target.bookCoPrice = null;
    target.bookCoImage = null;
    target.bookCoName = null;
    target.bookCoAuthor = null;
    target.bookCoStatus = null;
    target.bookCoBook = null;
    target.bookCoComment = null;
  }
}
