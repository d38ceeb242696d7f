/*
 * Binds the nine views that ActivityAddressMap declares with @BindView to its fields by id, and
 * clears them on unbind. The one-argument constructor looks them up in the window's decor view.
 * findRequiredViewAsType throws if an id is missing from the layout or names a view of another
 * type.
 */
package com.app.android.mingcol.wejoin.novel.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.edittext.MyEditText;
import com.tencent.tencentmap.mapsdk.maps.MapView;

public class ActivityAddressMap_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private ActivityAddressMap target;

  @UiThread
  public ActivityAddressMap_ViewBinding(ActivityAddressMap target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityAddressMap_ViewBinding(ActivityAddressMap target, View source) {
    this.target = target;

    target.addressMap = Utils.findRequiredViewAsType(source, R.id.addressMap, "field 'addressMap'", MapView.class);
    target.addressMapName = Utils.findRequiredViewAsType(source, R.id.addressMapName, "field 'addressMapName'", TextView.class);
    target.addressMapDesc = Utils.findRequiredViewAsType(source, R.id.addressMapDesc, "field 'addressMapDesc'", TextView.class);
    target.addressSearch = Utils.findRequiredViewAsType(source, R.id.addressSearch, "field 'addressSearch'", MyEditText.class);
    target.searchSelector = Utils.findRequiredViewAsType(source, R.id.searchSelector, "field 'searchSelector'", ListView.class);
    target.addressMapTitle = Utils.findRequiredViewAsType(source, R.id.addressMapTitle, "field 'addressMapTitle'", TextView.class);
    target.addressSearchHolder = Utils.findRequiredViewAsType(source, R.id.addressSearchHolder, "field 'addressSearchHolder'", LinearLayout.class);
    target.addressMapConfirm = Utils.findRequiredViewAsType(source, R.id.addressMapConfirm, "field 'addressMapConfirm'", TextView.class);
    target.addressQ = Utils.findRequiredViewAsType(source, R.id.addressQ, "field 'addressQ'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityAddressMap target = this.target;
    // A second unbind fails here instead of running again on a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All nine fields are nulled, so the activity no longer holds the bound views through them.
    target.addressMap = null;
    target.addressMapName = null;
    target.addressMapDesc = null;
    target.addressSearch = null;
    target.searchSelector = null;
    target.addressMapTitle = null;
    target.addressSearchHolder = null;
    target.addressMapConfirm = null;
    target.addressQ = null;
  }
}
