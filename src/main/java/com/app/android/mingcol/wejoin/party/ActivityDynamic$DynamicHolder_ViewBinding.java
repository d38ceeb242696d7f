/*
 * Fills the nine view fields of one ActivityDynamic list row holder from that row's view, and sets
 * them back to null in unbind. There is only a two-argument constructor: a holder has no window,
 * so the caller passes the inflated row as the search root. ButterKnife.bind in the holder's
 * constructor is what reaches this class. Each id must be found with the stated type, or binding
 * the row fails.
 */
package com.app.android.mingcol.wejoin.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyCircleImageView;

public class ActivityDynamic$DynamicHolder_ViewBinding implements Unbinder {
  private ActivityDynamic.DynamicHolder target;

  @UiThread
  public ActivityDynamic$DynamicHolder_ViewBinding(ActivityDynamic.DynamicHolder target,
      View source) {
    this.target = target;

    // The profile picture uses the custom circular image type; dynamicDel is the only plain
    // ImageView bound here.
    target.dynamicProfile = Utils.findRequiredViewAsType(source, R.id.dynamicProfile, "field 'dynamicProfile'", MyCircleImageView.class);
    target.dynamicName = Utils.findRequiredViewAsType(source, R.id.dynamicName, "field 'dynamicName'", TextView.class);
    target.dynamicDate = Utils.findRequiredViewAsType(source, R.id.dynamicDate, "field 'dynamicDate'", TextView.class);
    target.dynamicTitle = Utils.findRequiredViewAsType(source, R.id.dynamicTitle, "field 'dynamicTitle'", TextView.class);
    target.dynamicContent = Utils.findRequiredViewAsType(source, R.id.dynamicContent, "field 'dynamicContent'", TextView.class);
    target.dynamicBrowse = Utils.findRequiredViewAsType(source, R.id.dynamicBrowse, "field 'dynamicBrowse'", TextView.class);
    target.dynamicLike = Utils.findRequiredViewAsType(source, R.id.dynamicLike, "field 'dynamicLike'", TextView.class);
    target.dynamicComment = Utils.findRequiredViewAsType(source, R.id.dynamicComment, "field 'dynamicComment'", TextView.class);
    target.dynamicDel = Utils.findRequiredViewAsType(source, R.id.dynamicDel, "field 'dynamicDel'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityDynamic.DynamicHolder target = this.target;
    // A second unbind is an error rather than a no-op, because the first call already set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the binding no longer refers to the holder even
    // while its fields are being reset.
    this.target = null;

    target.dynamicProfile = null;
    target.dynamicName = null;
    target.dynamicDate = null;
    target.dynamicTitle = null;
    target.dynamicContent = null;
    target.dynamicBrowse = null;
    target.dynamicLike = null;
    target.dynamicComment = null;
    target.dynamicDel = null;
  }
}
