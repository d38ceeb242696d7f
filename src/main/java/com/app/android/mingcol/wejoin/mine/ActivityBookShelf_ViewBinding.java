/*
 * Looks up each listed view in a layout root, stores it in the matching field of the bookshelf
 * activity, and routes taps on the profile image to the activity's onBookshelfProfile handler. The
 * one-argument constructor uses the window's decor view as the root, so the activity's content
 * view must already be set. unbind nulls every field and detaches the click listener. It may run
 * only once per binding.
 */
package com.app.android.mingcol.wejoin.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.AccountIndicator;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.MyGradientScrollView;
import com.app.android.mingcol.widget.MyListView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.tencent.tencentmap.mapsdk.maps.MapView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

public class ActivityBookShelf_ViewBinding implements Unbinder {
  private ActivityBookShelf target;

  /**
   * The profile view is kept here so that unbind can remove its click listener, even though it
   * also clears the activity's own field.
   */
  private View bookshelfProfileView;

  @UiThread
  public ActivityBookShelf_ViewBinding(ActivityBookShelf target) {
    // Searching from the decor view covers the whole window. If no content view is set yet, the
    // first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityBookShelf_ViewBinding(final ActivityBookShelf target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has a different type. The
    // quoted text names the field in that error.
    target.bookshelfToolBar = Utils.findRequiredViewAsType(source, R.id.bookshelfToolBar, "field 'bookshelfToolBar'", FrameLayout.class);
    target.bookshelfGradient = Utils.findRequiredViewAsType(source, R.id.bookshelfGradient, "field 'bookshelfGradient'", MyGradientScrollView.class);
    target.bookshelfRefresh = Utils.findRequiredViewAsType(source, R.id.bookshelfRefresh, "field 'bookshelfRefresh'", MyCommonRefreshView.class);
    target.bookshelfBanner = Utils.findRequiredViewAsType(source, R.id.bookshelfBanner, "field 'bookshelfBanner'", ImageView.class);
    // The view is fetched first and cast afterwards because the same instance is needed both for
    // the field and for the listener. The description names both uses, so a failure reports each
    // of them.
    View view = Utils.findRequiredView(source, R.id.bookshelfProfile, "field 'bookshelfProfile' and method 'onBookshelfProfile'");
    target.bookshelfProfile = Utils.castView(view, R.id.bookshelfProfile, "field 'bookshelfProfile'", MyCircleImageView.class);
    bookshelfProfileView = view;
    // The debouncing listener drops further taps until it resets, so a quick double tap calls the
    // handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBookshelfProfile(clicked);
      }
    });
    target.bookshelfName = Utils.findRequiredViewAsType(source, R.id.bookshelfName, "field 'bookshelfName'", EmojiconTextView.class);
    target.bookshelfBooks = Utils.findRequiredViewAsType(source, R.id.bookshelfBooks, "field 'bookshelfBooks'", MyListView.class);
    target.bookshelfNone = Utils.findRequiredViewAsType(source, R.id.bookshelfNone, "field 'bookshelfNone'", TextView.class);
    target.bookshelfApartCan = Utils.findRequiredViewAsType(source, R.id.bookshelfApartCan, "field 'bookshelfApartCan'", LinearLayout.class);
    target.bookshelfMap = Utils.findRequiredViewAsType(source, R.id.bookshelfMap, "field 'bookshelfMap'", MapView.class);
    target.bookshelfBookList = Utils.findRequiredViewAsType(source, R.id.bookshelfBookList, "field 'bookshelfBookList'", AccountIndicator.class);
    target.bookshelfComment = Utils.findRequiredViewAsType(source, R.id.bookshelfComment, "field 'bookshelfComment'", AccountIndicator.class);
    target.bookshelfDataNone = Utils.findRequiredViewAsType(source, R.id.bookshelfDataNone, "field 'bookshelfDataNone'", TextView.class);
    target.bookShelfTitle = Utils.findRequiredViewAsType(source, R.id.bookShelfTitle, "field 'bookShelfTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityBookShelf target = this.target;
    // A second unbind finds the target already nulled and throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookshelfToolBar = null;
    target.bookshelfGradient = null;
    target.bookshelfRefresh = null;
    target.bookshelfBanner = null;
    target.bookshelfProfile = null;
    target.bookshelfName = null;
    target.bookshelfBooks = null;
    target.bookshelfNone = null;
    target.bookshelfApartCan = null;
    target.bookshelfMap = null;
    target.bookshelfBookList = null;
    target.bookshelfComment = null;
    target.bookshelfDataNone = null;
    target.bookShelfTitle = null;

    // Removing the anonymous listener drops its reference to the activity, which it captured as
    // target.
    bookshelfProfileView.setOnClickListener(null);
    bookshelfProfileView = null;
  }
}
