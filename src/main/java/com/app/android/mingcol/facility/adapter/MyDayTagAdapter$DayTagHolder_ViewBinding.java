/*
 * Connects a MyDayTagAdapter.DayTagHolder to the four views of its inflated row and releases them
 * later. The constructor looks up each id under source and casts it. It throws if a view is
 * missing or is of another type. unbind can succeed only once and nulls every field.
 */
package com.app.android.mingcol.facility.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyTagView;
import com.app.android.mingcol.widget.SmoothCheckBox;

public class MyDayTagAdapter$DayTagHolder_ViewBinding implements Unbinder {
  private MyDayTagAdapter.DayTagHolder target;

  @UiThread
  public MyDayTagAdapter$DayTagHolder_ViewBinding(MyDayTagAdapter.DayTagHolder target, View source) {
    this.target = target;

    // The quoted field name only appears in the error raised when a lookup fails.
    target.tagView = Utils.findRequiredViewAsType(source, R.id.tagView, "field 'tagView'", MyTagView.class);
    target.handleCan = Utils.findRequiredViewAsType(source, R.id.handleCan, "field 'handleCan'", LinearLayout.class);
    target.handleCheck = Utils.findRequiredViewAsType(source, R.id.handleCheck, "field 'handleCheck'", SmoothCheckBox.class);
    target.handleDesc = Utils.findRequiredViewAsType(source, R.id.handleDesc, "field 'handleDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before the fields are nulled, so any second unbind fails the null check
    // with IllegalStateException.
    MyDayTagAdapter.DayTagHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagView = null;
    target.handleCan = null;
    target.handleCheck = null;
    target.handleDesc = null;
  }
}
