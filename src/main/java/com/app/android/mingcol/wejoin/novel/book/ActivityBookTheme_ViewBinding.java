/*
 * Connects the eight views of an ActivityBookTheme screen to its fields and clears them again. The
 * one-argument constructor starts its search at the window's decor view. Each lookup in the
 * two-argument constructor must find a view of the stated type. unbind clears its own target
 * reference before nulling the fields, so calling it twice throws.
 */
package com.app.android.mingcol.wejoin.novel.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyGradientScrollView;
import com.app.android.mingcol.widget.MyListView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class ActivityBookTheme_ViewBinding implements Unbinder {
  private ActivityBookTheme target;

  @UiThread
  public ActivityBookTheme_ViewBinding(ActivityBookTheme target) {
    // setContentView must already have run, because every lookup starts from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityBookTheme_ViewBinding(ActivityBookTheme target, View source) {
    this.target = target;

    // A missing id or a view of a different type makes this lookup throw instead of leaving the
    // field null.
    target.bookThemeRefresh = Utils.findRequiredViewAsType(source, R.id.bookThemeRefresh, "field 'bookThemeRefresh'", MyCommonRefreshView.class);
    target.bookThemeGradient = Utils.findRequiredViewAsType(source, R.id.bookThemeGradient, "field 'bookThemeGradient'", MyGradientScrollView.class);
    target.bookThemeImage = Utils.findRequiredViewAsType(source, R.id.bookThemeImage, "field 'bookThemeImage'", ImageView.class);
    target.bookThemeList = Utils.findRequiredViewAsType(source, R.id.bookThemeList, "field 'bookThemeList'", MyListView.class);
    target.bookThemeBar = Utils.findRequiredViewAsType(source, R.id.bookThemeBar, "field 'bookThemeBar'", FrameLayout.class);
    target.bookThemeBack = Utils.findRequiredViewAsType(source, R.id.bookThemeBack, "field 'bookThemeBack'", ImageView.class);
    target.themeDesc = Utils.findRequiredViewAsType(source, R.id.themeDesc, "field 'themeDesc'", TextView.class);
    target.themeSize = Utils.findRequiredViewAsType(source, R.id.themeSize, "field 'themeSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityBookTheme target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound view is released from the activity here.
    target.bookThemeRefresh = null;
    target.bookThemeGradient = null;
    target.bookThemeImage = null;
    target.bookThemeList = null;
    target.bookThemeBar = null;
    target.bookThemeBack = null;
    target.themeDesc = null;
    target.themeSize = null;
  }
}
