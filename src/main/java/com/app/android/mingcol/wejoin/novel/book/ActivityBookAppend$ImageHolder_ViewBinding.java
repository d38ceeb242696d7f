/*
 * Connects the two image views of one grid-cell holder to their widgets by resource id and later
 * releases them. The constructor looks up deliverItem and deliverRemove in the cell's root view
 * and fails if either is missing or of another class. unbind clears both references and may run
 * only once.
 */
package com.app.android.mingcol.wejoin.novel.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;

public class ActivityBookAppend$ImageHolder_ViewBinding implements Unbinder {
  private ActivityBookAppend.ImageHolder target;

  @UiThread
  public ActivityBookAppend$ImageHolder_ViewBinding(ActivityBookAppend.ImageHolder target, View source) {
    this.target = target;

    target.deliverItem = Utils.findRequiredViewAsType(source, R.id.deliverItem, "field 'deliverItem'", ImageView.class);
    target.deliverRemove = Utils.findRequiredViewAsType(source, R.id.deliverRemove, "field 'deliverRemove'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityBookAppend.ImageHolder target = this.target;
    // After the first unbind, target is null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deliverItem = null;
    target.deliverRemove = null;
  }
}
