/*
 * Binds ActivityMain's views for Butter Knife. The constructor looks up each required view by id
 * under the given source view and assigns it to the matching activity field;
 * Utils.findRequiredViewAsType throws if a view is missing or of the wrong type. unbind nulls
 * those same eight fields and drops the target, so calling it a second time throws
 * IllegalStateException.
 */
package com.app.android.mingcol.wejoin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.widget.MainNavigationView;

public class ActivityMain_ViewBinding implements Unbinder {
  private ActivityMain target;

  @UiThread
  public ActivityMain_ViewBinding(ActivityMain target) {
    // Defaults the source to the window's decor view, so ids anywhere in the activity's layout
    // resolve.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityMain_ViewBinding(ActivityMain target, View source) {
    this.target = target;

    target.mainRoot = Utils.findRequiredViewAsType(source, R.id.mainRoot, "field 'mainRoot'", RelativeLayout.class);
    target.mainFitter = Utils.findRequiredViewAsType(source, R.id.mainFitter, "field 'mainFitter'", RelativeLayout.class);
    target.mainHome = Utils.findRequiredViewAsType(source, R.id.mainHome, "field 'mainHome'", MainNavigationView.class);
    target.mainSearch = Utils.findRequiredViewAsType(source, R.id.mainSearch, "field 'mainSearch'", MainNavigationView.class);
    target.mainOrder = Utils.findRequiredViewAsType(source, R.id.mainOrder, "field 'mainOrder'", MainNavigationView.class);
    target.mainEvent = Utils.findRequiredViewAsType(source, R.id.mainEvent, "field 'mainEvent'", MainNavigationView.class);
    target.mainMine = Utils.findRequiredViewAsType(source, R.id.mainMine, "field 'mainMine'", MainNavigationView.class);
    target.mainApply = Utils.findRequiredViewAsType(source, R.id.mainApply, "field 'mainApply'", MainNavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityMain target = this.target;
    // Because target is cleared on the first call, this guard turns a repeated unbind into an
    // explicit error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRoot = null;
    target.mainFitter = null;
    target.mainHome = null;
    target.mainSearch = null;
    target.mainOrder = null;
    target.mainEvent = null;
    target.mainMine = null;
    target.mainApply = null;
  }
}
