/*
 * Finds the views of a MainHome layout by id and stores them into the fragment's fields. It also
 * attaches debounced click listeners that forward taps to homeEmpty, onHomeMore and optimizeMore.
 * The constructor does all of the binding on the UI thread. unbind reverses it by nulling the
 * fields and detaching the three listeners. unbind works once: a second call finds target null and
 * throws.
 */
package com.app.android.mingcol.wejoin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyHorizontalListView;
import com.app.android.mingcol.widget.MyListView;
import com.app.android.mingcol.widget.MyMultiScrollView;
import com.lany.banner.BannerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainHome_ViewBinding implements Unbinder {
  /**
   * Receiver of the bound views and click calls; set to null by unbind, which is how a repeated
   * unbind is detected.
   */
  private MainHome target;

  /**
   * Held only so unbind can remove this listener; homeMore and optimizeMore have no field on
   * MainHome, so these references are the only handle on them.
   */
  private View view2131558689;

  private View view2131558698;

  private View view2131558692;

  @UiThread
  public MainHome_ViewBinding(final MainHome target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the quoted field if the id is missing from source
    // or the view has another type, so a layout change surfaces here rather than as a later null.
    target.homeAds = Utils.findRequiredViewAsType(source, R.id.homeAds, "field 'homeAds'", ImageView.class);
    target.homeNearby = Utils.findRequiredViewAsType(source, R.id.homeNearby, "field 'homeNearby'", MyListView.class);
    target.homeBanner = Utils.findRequiredViewAsType(source, R.id.homeBanner, "field 'homeBanner'", BannerView.class);
    target.homeRefresh = Utils.findRequiredViewAsType(source, R.id.homeRefresh, "field 'homeRefresh'", SmartRefreshLayout.class);
    target.homeScroll = Utils.findRequiredViewAsType(source, R.id.homeScroll, "field 'homeScroll'", MyMultiScrollView.class);
    // homeEmpty is both a field and a click target, so it is looked up once as a plain View, cast
    // for the field, and that same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.homeEmpty, "field 'homeEmpty' and method 'homeEmpty'");
    target.homeEmpty = Utils.castView(view, R.id.homeEmpty, "field 'homeEmpty'", LinearLayout.class);
    view2131558689 = view;
    // The debouncing listener drops a burst of rapid repeat clicks, so a quick double tap does not
    // run homeEmpty twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.homeEmpty();
      }
    });
    target.homeOptimize = Utils.findRequiredViewAsType(source, R.id.homeOptimize, "field 'homeOptimize'", MyHorizontalListView.class);
    target.homeTheme = Utils.findRequiredViewAsType(source, R.id.homeTheme, "field 'homeTheme'", MyListView.class);
    target.homeLocalTip = Utils.findRequiredViewAsType(source, R.id.homeLocalTip, "field 'homeLocalTip'", TextView.class);
    target.homeMoreHint = Utils.findRequiredViewAsType(source, R.id.homeMoreHint, "field 'homeMoreHint'", LinearLayout.class);
    // Only a method is bound for homeMore, so the view is kept in the local reference and never
    // written to the fragment.
    view = Utils.findRequiredView(source, R.id.homeMore, "method 'onHomeMore'");
    view2131558698 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.optimizeMore, "method 'optimizeMore'");
    view2131558692 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.optimizeMore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainHome target = this.target;
    // Refuses a second unbind instead of silently clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeAds = null;
    target.homeNearby = null;
    target.homeBanner = null;
    target.homeRefresh = null;
    target.homeScroll = null;
    target.homeEmpty = null;
    target.homeOptimize = null;
    target.homeTheme = null;
    target.homeLocalTip = null;
    target.homeMoreHint = null;

    // The anonymous listeners capture target, so detaching them lets the fragment be collected
    // even while these views are still alive.
    view2131558689.setOnClickListener(null);
    view2131558689 = null;
    view2131558698.setOnClickListener(null);
    view2131558698 = null;
    view2131558692.setOnClickListener(null);
    view2131558692 = null;
  }
}
