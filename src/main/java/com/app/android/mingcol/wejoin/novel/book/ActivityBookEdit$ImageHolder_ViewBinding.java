/*
 * Binds the two image views of one picture grid cell to an ImageHolder and releases them again.
 * The constructor looks up each view by id inside the cell's inflated view. unbind nulls both
 * fields and the stored target, so a later unbind call finds no target and throws.
 */
package com.app.android.mingcol.wejoin.novel.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;

public class ActivityBookEdit$ImageHolder_ViewBinding implements Unbinder {
    private ActivityBookEdit.ImageHolder target;

    @UiThread
    public ActivityBookEdit$ImageHolder_ViewBinding(ActivityBookEdit.ImageHolder target, View source) {
        this.target = target;

        target.deliverItem = Utils.findRequiredViewAsType(source, R.id.deliverItem, "field 'deliverItem'", ImageView.class);
        target.deliverRemove = Utils.findRequiredViewAsType(source, R.id.deliverRemove, "field 'deliverRemove'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivityBookEdit.ImageHolder target = this.target;
        // A null target means unbind has already run, so a second call fails loudly instead of
        // passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deliverItem = null;
        target.deliverRemove = null;
    }
}
