/*
 * Connects ActivityBookCheck's annotated fields to the views in its layout and routes taps on six
 * views to its click methods, using ButterKnife helpers. The constructor looks up each view by id,
 * checks its type and assigns it to the target; unbind later nulls those fields and detaches every
 * listener. The six clickable views are also kept in this object's own fields so unbind can reach
 * them. Three of them (share, deliver, all comments) have no field in the activity and are bound
 * only for their click methods.
 */
package com.app.android.mingcol.wejoin.novel.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.MyExpandableTextView;
import com.app.android.mingcol.widget.MyListView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

public class ActivityBookCheck_ViewBinding implements Unbinder {
  private ActivityBookCheck target;

  private View booksCover;
  private View booksHandle;
  private View booksComment;
  private View booksShare;
  private View booksDeliver;
  private View booksCommentAll;

  @UiThread
  public ActivityBookCheck_ViewBinding(ActivityBookCheck target) {
    // With no explicit source, views are found in the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityBookCheck_ViewBinding(final ActivityBookCheck target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent from the layout, and the description string
    // names the field or method in that error.
    target.booksRefresh = Utils.findRequiredViewAsType(source, R.id.booksRefresh, "field 'booksRefresh'", MyCommonRefreshView.class);
    view = Utils.findRequiredView(source, R.id.booksCover, "field 'booksCover' and method 'onBookPhotoCheck'");
    // castView checks that the found view is an ImageView before assigning it.
    target.booksCover = Utils.castView(view, R.id.booksCover, "field 'booksCover'", ImageView.class);
    booksCover = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not open the photo
    // viewer twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on as the method's argument.
        target.onBookPhotoCheck(p0);
      }
    });
    target.booksProfile = Utils.findRequiredViewAsType(source, R.id.booksProfile, "field 'booksProfile'", MyCircleImageView.class);
    target.booKsTitle = Utils.findRequiredViewAsType(source, R.id.booKsTitle, "field 'booKsTitle'", TextView.class);
    target.booksName = Utils.findRequiredViewAsType(source, R.id.booksName, "field 'booksName'", TextView.class);
    target.booksAuthor = Utils.findRequiredViewAsType(source, R.id.booksAuthor, "field 'booksAuthor'", TextView.class);
    target.booksPrice = Utils.findRequiredViewAsType(source, R.id.booksPrice, "field 'booksPrice'", TextView.class);
    target.booksPublishDate = Utils.findRequiredViewAsType(source, R.id.booksPublishDate, "field 'booksPublishDate'", TextView.class);
    target.booksPublisher = Utils.findRequiredViewAsType(source, R.id.booksPublisher, "field 'booksPublisher'", TextView.class);
    target.booksDeposit = Utils.findRequiredViewAsType(source, R.id.booksDeposit, "field 'booksDeposit'", TextView.class);
    target.booksSummary = Utils.findRequiredViewAsType(source, R.id.booksSummary, "field 'booksSummary'", MyExpandableTextView.class);
    view = Utils.findRequiredView(source, R.id.booksHandle, "field 'booksHandle' and method 'onBookHandle'");
    target.booksHandle = Utils.castView(view, R.id.booksHandle, "field 'booksHandle'", TextView.class);
    booksHandle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onBookHandle takes no view, so the click argument is dropped here.
        target.onBookHandle();
      }
    });
    target.booksRelease = Utils.findRequiredViewAsType(source, R.id.booksRelease, "field 'booksRelease'", LinearLayout.class);
    target.booksUserName = Utils.findRequiredViewAsType(source, R.id.booksUserName, "field 'booksUserName'", EmojiconTextView.class);
    target.booksApart = Utils.findRequiredViewAsType(source, R.id.booksApart, "field 'booksApart'", TextView.class);
    target.booksCommentCan = Utils.findRequiredViewAsType(source, R.id.booksCommentCan, "field 'booksCommentCan'", LinearLayout.class);
    target.booksCommentList = Utils.findRequiredViewAsType(source, R.id.booksCommentList, "field 'booksCommentList'", MyListView.class);
    target.booksCommentNone = Utils.findRequiredViewAsType(source, R.id.booksCommentNone, "field 'booksCommentNone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.booksComment, "field 'booksComment' and method 'onBookComment'");
    target.booksComment = Utils.castView(view, R.id.booksComment, "field 'booksComment'", LinearLayout.class);
    booksComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBookComment(p0);
      }
    });
    // The share view is looked up only to attach its click method; the activity has no field for
    // it.
    view = Utils.findRequiredView(source, R.id.booksShare, "method 'onBookShare'");
    booksShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBookShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.booksDeliver, "method 'onBookRelease'");
    booksDeliver = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBookRelease(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.booksCommentAll, "method 'onBookCommentAll'");
    booksCommentAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBookCommentAll(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityBookCheck target = this.target;
    // A second unbind throws. Clearing target right after the check is what makes any later call
    // fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field in the activity is set back to null so it no longer refers to the layout's
    // views.
    target.booksRefresh = null;
    target.booksCover = null;
    target.booksProfile = null;
    target.booKsTitle = null;
    target.booksName = null;
    target.booksAuthor = null;
    target.booksPrice = null;
    target.booksPublishDate = null;
    target.booksPublisher = null;
    target.booksDeposit = null;
    target.booksSummary = null;
    target.booksHandle = null;
    target.booksRelease = null;
    target.booksUserName = null;
    target.booksApart = null;
    target.booksCommentCan = null;
    target.booksCommentList = null;
    target.booksCommentNone = null;
    target.booksComment = null;

    // Removing each listener stops these views from calling back into the activity after
    // unbinding.
    booksCover.setOnClickListener(null);
    booksCover = null;
    booksHandle.setOnClickListener(null);
    booksHandle = null;
    booksComment.setOnClickListener(null);
    booksComment = null;
    booksShare.setOnClickListener(null);
    booksShare = null;
    booksDeliver.setOnClickListener(null);
    booksDeliver = null;
    booksCommentAll.setOnClickListener(null);
    booksCommentAll = null;
  }
}
