/*
 * Finds the four views that ActivityMyBooks binds and stores them in its fields, failing if a
 * required id is missing or has the wrong type. Calling unbind sets those fields back to null.
 */
package com.app.android.mingcol.wejoin.novel.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class ActivityMyBooks_ViewBinding implements Unbinder {
  private ActivityMyBooks target;

  @UiThread
  public ActivityMyBooks_ViewBinding(ActivityMyBooks target) {
    // Without an explicit root view, it searches the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityMyBooks_ViewBinding(ActivityMyBooks target, View source) {
    this.target = target;

    target.myBooksRefresh = Utils.findRequiredViewAsType(source, R.id.myBooksRefresh, "field 'myBooksRefresh'", MyCommonRefreshView.class);
    target.myBooksList = Utils.findRequiredViewAsType(source, R.id.myBooksList, "field 'myBooksList'", ListView.class);
    target.myBooksTitle = Utils.findRequiredViewAsType(source, R.id.myBooksTitle, "field 'myBooksTitle'", TextView.class);
    target.myBooksAppend = Utils.findRequiredViewAsType(source, R.id.myBooksAppend, "field 'myBooksAppend'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityMyBooks target = this.target;
    // A second call to unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myBooksRefresh = null;
    target.myBooksList = null;
    target.myBooksTitle = null;
    target.myBooksAppend = null;
  }
}
