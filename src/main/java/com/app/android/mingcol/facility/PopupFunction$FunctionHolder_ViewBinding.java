/*
 * Fills the three view fields of a PopupFunction.FunctionHolder from a row view by resource id,
 * and clears them again when unbind is called.
 */
package com.app.android.mingcol.facility;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;

public class PopupFunction$FunctionHolder_ViewBinding implements Unbinder {
  private PopupFunction.FunctionHolder target;

  @UiThread
  public PopupFunction$FunctionHolder_ViewBinding(PopupFunction.FunctionHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row or its view has a different
    // type; the quoted field name is used in that message.
    target.functionDesc = Utils.findRequiredViewAsType(source, R.id.functionDesc, "field 'functionDesc'", TextView.class);
    target.functionIcon = Utils.findRequiredViewAsType(source, R.id.functionIcon, "field 'functionIcon'", ImageView.class);
    target.functionSelected = Utils.findRequiredViewAsType(source, R.id.functionSelected, "field 'functionSelected'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupFunction.FunctionHolder target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.functionDesc = null;
    target.functionIcon = null;
    target.functionSelected = null;
  }
}
