/*
 * Binds ActivityWallet's balance text view by ID, looked up under the window's decor view by the
 * one-argument constructor or under a given root, and clears it on unbind.
 */
package com.app.android.mingcol.wejoin.part.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;

public class ActivityWallet_ViewBinding implements Unbinder {
  private ActivityWallet target;

  @UiThread
  public ActivityWallet_ViewBinding(ActivityWallet target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityWallet_ViewBinding(ActivityWallet target, View source) {
    this.target = target;

    // Throws if walletBalance is missing or is not a TextView.
    target.walletBalance = Utils.findRequiredViewAsType(source, R.id.walletBalance, "field 'walletBalance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityWallet target = this.target;
    // Throws on a repeated unbind, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.walletBalance = null;
  }
}
