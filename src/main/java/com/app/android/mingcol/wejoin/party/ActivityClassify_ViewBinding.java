/*
 * Connects ActivityClassify's three view fields. The one-argument constructor searches the
 * window's decor view; the two-argument one searches a given root and assigns the parent list,
 * child list and search icon by id with a required type. unbind nulls those fields and forgets its
 * target, so a second unbind throws.
 */
package com.app.android.mingcol.wejoin.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;

public class ActivityClassify_ViewBinding implements Unbinder {
  private ActivityClassify target;

  @UiThread
  public ActivityClassify_ViewBinding(ActivityClassify target) {
    // Uses the whole window as the lookup root, so it must run after setContentView has installed
    // the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityClassify_ViewBinding(ActivityClassify target, View source) {
    this.target = target;

    target.classifyParent = Utils.findRequiredViewAsType(source, R.id.classifyParent, "field 'classifyParent'", ListView.class);
    target.classifyChild = Utils.findRequiredViewAsType(source, R.id.classifyChild, "field 'classifyChild'", ListView.class);
    target.classifySearch = Utils.findRequiredViewAsType(source, R.id.classifySearch, "field 'classifySearch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityClassify target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.classifyParent = null;
    target.classifyChild = null;
    target.classifySearch = null;
  }
}
