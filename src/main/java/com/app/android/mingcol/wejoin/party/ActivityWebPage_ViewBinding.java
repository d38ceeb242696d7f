/*
 * Binds ActivityWebPage's four view fields to views found by id and clears them on unbind. The
 * one-argument constructor searches the activity's decor view; the two-argument one searches the
 * given root. Each lookup must find a view of the stated type, or binding fails. unbind may run
 * only once; a second call throws IllegalStateException.
 */
package com.app.android.mingcol.wejoin.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyWebView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ActivityWebPage_ViewBinding implements Unbinder {
  private ActivityWebPage target;

  @UiThread
  public ActivityWebPage_ViewBinding(ActivityWebPage target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityWebPage_ViewBinding(ActivityWebPage target, View source) {
    this.target = target;

    // Fails with the quoted field name if pageRefresh is absent from source or is not a
    // SmartRefreshLayout. The other three lookups follow the same rule.
    target.pageRefresh = Utils.findRequiredViewAsType(source, R.id.pageRefresh, "field 'pageRefresh'", SmartRefreshLayout.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", MyWebView.class);
    target.pageProgress = Utils.findRequiredViewAsType(source, R.id.pageProgress, "field 'pageProgress'", ProgressBar.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.pageTitle, "field 'pageTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityWebPage target = this.target;
    // target is nulled just below, so a repeated unbind stops here before touching the activity's
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageRefresh = null;
    target.pageContent = null;
    target.pageProgress = null;
    target.pageTitle = null;
  }
}
