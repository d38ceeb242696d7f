/*
 * Connects each annotated field of ActivityOrderLend to its view in the layout, and later clears
 * those links. The constructor looks up each id under the given root view, checks that it has the
 * expected type and assigns it to the matching field. unbind drops the link to the activity and
 * sets every bound field to null. It throws if it is called a second time.
 */
package com.app.android.mingcol.wejoin.novel.book.orders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyContentOrderInfoView;
import com.app.android.mingcol.widget.MyContentOrderView;
import com.app.android.mingcol.widget.MyPositionView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class ActivityOrderLend_ViewBinding implements Unbinder {
    private ActivityOrderLend target;

    @UiThread
    public ActivityOrderLend_ViewBinding(ActivityOrderLend target) {
        // Without a given root, the lookup searches the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityOrderLend_ViewBinding(ActivityOrderLend target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception that names the field when the id is
        // missing or the view has another type, so a broken layout shows up here.
        target.orderLendContent = Utils.findRequiredViewAsType(source, R.id.orderLendContent, "field 'orderLendContent'", MyContentOrderView.class);
        target.orderLendLocate = Utils.findRequiredViewAsType(source, R.id.orderLendLocate, "field 'orderLendLocate'", MyPositionView.class);
        target.orderLendInfo = Utils.findRequiredViewAsType(source, R.id.orderLendInfo, "field 'orderLendInfo'", MyContentOrderInfoView.class);
        target.orderLendExpress = Utils.findRequiredViewAsType(source, R.id.orderLendExpress, "field 'orderLendExpress'", MyContentOrderInfoView.class);
        target.orderLendHistory = Utils.findRequiredViewAsType(source, R.id.orderLendHistory, "field 'orderLendHistory'", MyContentOrderInfoView.class);
        target.orderLendDeal = Utils.findRequiredViewAsType(source, R.id.orderLendDeal, "field 'orderLendDeal'", RelativeLayout.class);
        target.orderLendBtn = Utils.findRequiredViewAsType(source, R.id.orderLendBtn, "field 'orderLendBtn'", TextView.class);
        target.orderLendRefresh = Utils.findRequiredViewAsType(source, R.id.orderLendRefresh, "field 'orderLendRefresh'", MyCommonRefreshView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivityOrderLend target = this.target;
        // A null target means unbind already ran, and a second call is reported as an error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.orderLendContent = null;
        target.orderLendLocate = null;
        target.orderLendInfo = null;
        target.orderLendExpress = null;
        target.orderLendHistory = null;
        target.orderLendDeal = null;
        target.orderLendBtn = null;
        target.orderLendRefresh = null;
    }
}
