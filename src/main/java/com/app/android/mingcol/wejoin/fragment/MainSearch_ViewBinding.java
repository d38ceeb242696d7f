/*
 * Finds MainSearch's refresh view and list by id, then wires its search-header and classify views
 * to onSearch and onSearchClassify through debouncing click listeners. unbind reverses this once
 * and throws if it is called again.
 */
package com.app.android.mingcol.wejoin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class MainSearch_ViewBinding implements Unbinder {
  private MainSearch target;

  /**
   * Kept so unbind can remove the click listener from the search header view.
   */
  private View view2131297034;

  private View view2131297031;

  @UiThread
  public MainSearch_ViewBinding(final MainSearch target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or of another type; the string names the field in that error.
    target.searchRefresh = Utils.findRequiredViewAsType(source, R.id.searchRefresh, "field 'searchRefresh'", MyCommonRefreshView.class);
    target.searchList = Utils.findRequiredViewAsType(source, R.id.searchList, "field 'searchList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.searchHeaderSearch, "method 'onSearch'");
    view2131297034 = view;
    // The debouncing listener filters quick repeated clicks before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchClassify, "method 'onSearchClassify'");
    view2131297031 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClassify();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSearch target = this.target;
    // target serves as the bound flag, so clearing it makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchRefresh = null;
    target.searchList = null;

    view2131297034.setOnClickListener(null);
    view2131297034 = null;
    view2131297031.setOnClickListener(null);
    view2131297031 = null;
  }
}
