/*
 * Looks up the nine detail views of ActivityWDetail and stores them in its annotated fields, and
 * unbind clears the same nine. The one-argument constructor searches the window's decor view,
 * while the two-argument one accepts any root view. No listeners are attached, so unbinding only
 * clears references.
 */
package com.app.android.mingcol.wejoin.part.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;

public class ActivityWDetail_ViewBinding implements Unbinder {
    private ActivityWDetail target;

    @UiThread
    public ActivityWDetail_ViewBinding(ActivityWDetail target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityWDetail_ViewBinding(ActivityWDetail target, View source) {
        this.target = target;

        // Each lookup is required: ButterKnife throws if the id is missing from the layout or the
        // view is not the stated type, and the quoted field name appears in that message.
        target.wDetailSum = Utils.findRequiredViewAsType(source, R.id.wDetailSum, "field 'wDetailSum'", TextView.class);
        target.wDetailMethod = Utils.findRequiredViewAsType(source, R.id.wDetailMethod, "field 'wDetailMethod'", TextView.class);
        target.wDetailAccount = Utils.findRequiredViewAsType(source, R.id.wDetailAccount, "field 'wDetailAccount'", TextView.class);
        target.wDetailNoCan = Utils.findRequiredViewAsType(source, R.id.wDetailNoCan, "field 'wDetailNoCan'", FrameLayout.class);
        target.wDetailNumber = Utils.findRequiredViewAsType(source, R.id.wDetailNumber, "field 'wDetailNumber'", TextView.class);
        target.wDetailStatus = Utils.findRequiredViewAsType(source, R.id.wDetailStatus, "field 'wDetailStatus'", TextView.class);
        target.wDetailCode = Utils.findRequiredViewAsType(source, R.id.wDetailCode, "field 'wDetailCode'", TextView.class);
        target.wDetailResult = Utils.findRequiredViewAsType(source, R.id.wDetailResult, "field 'wDetailResult'", TextView.class);
        target.wDetailDate = Utils.findRequiredViewAsType(source, R.id.wDetailDate, "field 'wDetailDate'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        // Can run once per binding: target is cleared first, so a repeated call throws
        // IllegalStateException instead of clearing the fields again.
        ActivityWDetail target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.wDetailSum = null;
        target.wDetailMethod = null;
        target.wDetailAccount = null;
        target.wDetailNoCan = null;
        target.wDetailNumber = null;
        target.wDetailStatus = null;
        target.wDetailCode = null;
        target.wDetailResult = null;
        target.wDetailDate = null;

    }
}
