/*
 * Binds the title field, content field and picture grid of ActivityDeliver into its fields when
 * constructed, and sets them back to null in unbind. Each lookup must find a view with that id and
 * type, or the constructor fails. A binding can be unbound only once, because the first unbind
 * sets target to null and a second call then throws.
 */
package com.app.android.mingcol.wejoin.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyGridView;

public class ActivityDeliver_ViewBinding implements Unbinder {
  private ActivityDeliver target;

  @UiThread
  public ActivityDeliver_ViewBinding(ActivityDeliver target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityDeliver_ViewBinding(ActivityDeliver target, View source) {
    this.target = target;

    target.deliverTitle = Utils.findRequiredViewAsType(source, R.id.deliverTitle, "field 'deliverTitle'", EditText.class);
    target.deliverContent = Utils.findRequiredViewAsType(source, R.id.deliverContent, "field 'deliverContent'", EditText.class);
    target.deliverPictures = Utils.findRequiredViewAsType(source, R.id.deliverPictures, "field 'deliverPictures'", MyGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityDeliver target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deliverTitle = null;
    target.deliverContent = null;
    target.deliverPictures = null;
  }
}
