/*
 * Links a ShelfHolder's two view fields to the views with the matching ids inside a row. If either
 * view is missing or has the wrong type, Utils.findRequiredViewAsType fails, and the field text
 * passed in names the field in that error. unbind sets both fields back to null and drops the
 * holder, and a second unbind throws IllegalStateException.
 */
package com.app.android.mingcol.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;

public class WeJoinAddView$ShelfHolder_ViewBinding implements Unbinder {
    private WeJoinAddView.ShelfHolder target;

    @UiThread
    public WeJoinAddView$ShelfHolder_ViewBinding(WeJoinAddView.ShelfHolder target, View source) {
        this.target = target;

        target.releaseGridIcon = Utils.findRequiredViewAsType(source, R.id.releaseGridIcon, "field 'releaseGridIcon'", ImageView.class);
        target.releaseGridText = Utils.findRequiredViewAsType(source, R.id.releaseGridText, "field 'releaseGridText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeJoinAddView.ShelfHolder target = this.target;
        // Reading target into a local first makes the null check and the clearing act on the same
        // holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.releaseGridIcon = null;
        target.releaseGridText = null;
    }
}
