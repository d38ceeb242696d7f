/*
 * Fills the four annotated view fields of ActivityPlaceOrder by looking each id up in a source
 * view, and clears them again on unbind. The one-argument constructor uses the activity window's
 * decor view as the source. Each lookup is required, so a missing id or a wrong view type fails
 * when binding.
 */
package com.app.android.mingcol.wejoin.novel.book.appointment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyListView;

public class ActivityPlaceOrder_ViewBinding implements Unbinder {
    private ActivityPlaceOrder target;

    @UiThread
    public ActivityPlaceOrder_ViewBinding(ActivityPlaceOrder target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityPlaceOrder_ViewBinding(ActivityPlaceOrder target, View source) {
        this.target = target;

        target.placeBookName = Utils.findRequiredViewAsType(source, R.id.placeBookName, "field 'placeBookName'", TextView.class);
        target.placeBookDesc = Utils.findRequiredViewAsType(source, R.id.placeBookDesc, "field 'placeBookDesc'", TextView.class);
        target.placeTip = Utils.findRequiredViewAsType(source, R.id.placeTip, "field 'placeTip'", TextView.class);
        target.placeBookData = Utils.findRequiredViewAsType(source, R.id.placeBookData, "field 'placeBookData'", MyListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivityPlaceOrder target = this.target;
        // unbind works only once: target is cleared first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null, so nothing may touch them once unbound.
        target.placeBookName = null;
        target.placeBookDesc = null;
        target.placeTip = null;
        target.placeBookData = null;
    }
}
