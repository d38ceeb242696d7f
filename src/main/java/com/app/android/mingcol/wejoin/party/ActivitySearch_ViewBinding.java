/*
 * Binds ActivitySearch's four view fields to views found by id and clears them on unbind. The
 * one-argument constructor searches the activity's decor view; the two-argument one searches the
 * given root. Each lookup must find a view of the stated type, or binding fails. unbind may run
 * once; a second call throws IllegalStateException.
 */
package com.app.android.mingcol.wejoin.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.edittext.MyEditText;
import com.app.android.mingcol.widget.tagview.MyTagLayout;

public class ActivitySearch_ViewBinding implements Unbinder {
  private ActivitySearch target;

  @UiThread
  public ActivitySearch_ViewBinding(ActivitySearch target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySearch_ViewBinding(ActivitySearch target, View source) {
    this.target = target;

    // The quoted field name is used in the error message if the id is missing from source or the
    // view found has a different type.
    target.searchTypeText = Utils.findRequiredViewAsType(source, R.id.searchTypeText, "field 'searchTypeText'", TextView.class);
    target.searchTypeCan = Utils.findRequiredViewAsType(source, R.id.searchTypeCan, "field 'searchTypeCan'", LinearLayout.class);
    target.searchType = Utils.findRequiredViewAsType(source, R.id.searchType, "field 'searchType'", MyTagLayout.class);
    target.searchEnter = Utils.findRequiredViewAsType(source, R.id.searchEnter, "field 'searchEnter'", MyEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySearch target = this.target;
    // target is nulled just below, which is how a second unbind is detected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchTypeText = null;
    target.searchTypeCan = null;
    target.searchType = null;
    target.searchEnter = null;
  }
}
