/*
 * Connects a picture-grid cell holder to its picture and remove-button images. The constructor
 * finds both by id and type in the cell view. unbind nulls them and forgets its target, so calling
 * it twice throws.
 */
package com.app.android.mingcol.wejoin.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;

public class ActivityDeliver$DeliverHolder_ViewBinding implements Unbinder {
  private ActivityDeliver.DeliverHolder target;

  @UiThread
  public ActivityDeliver$DeliverHolder_ViewBinding(ActivityDeliver.DeliverHolder target,
      View source) {
    this.target = target;

    target.deliverItem = Utils.findRequiredViewAsType(source, R.id.deliverItem, "field 'deliverItem'", ImageView.class);
    target.deliverRemove = Utils.findRequiredViewAsType(source, R.id.deliverRemove, "field 'deliverRemove'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityDeliver.DeliverHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deliverItem = null;
    target.deliverRemove = null;
  }
}
