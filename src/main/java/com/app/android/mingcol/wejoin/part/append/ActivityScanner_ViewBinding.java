/*
 * Binds ActivityScanner's scanning view and flashlight checkbox by id, failing if either is
 * missing or has the wrong type. unbind clears both fields and may run only once.
 */
package com.app.android.mingcol.wejoin.part.append;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.app.android.mingcol.wejoin.R;

public class ActivityScanner_ViewBinding implements Unbinder {
  private ActivityScanner target;

  @UiThread
  public ActivityScanner_ViewBinding(ActivityScanner target) {
    // Delegates to the two-argument constructor, with the window's decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityScanner_ViewBinding(ActivityScanner target, View source) {
    this.target = target;

    target.scannerView = Utils.findRequiredViewAsType(source, R.id.scannerView, "field 'scannerView'", ZXingView.class);
    target.scannerFlash = Utils.findRequiredViewAsType(source, R.id.scannerFlash, "field 'scannerFlash'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityScanner target = this.target;
    // Throws when the binding was already cleared, so a double unbind is caught.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops both view references so the activity no longer holds its views.
    target.scannerView = null;
    target.scannerFlash = null;
  }
}
