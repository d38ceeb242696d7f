/*
 * Binds the two views that ActivityLocate needs, an EditText into locateText and a LinearLayout
 * into locateSelect, and clears them again on unbind. Both lookups are required, so a layout that
 * lacks either id fails while the binding is built rather than later through a null field.
 */
package com.app.android.mingcol.wejoin.novel.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;

public class ActivityLocate_ViewBinding implements Unbinder {
    private ActivityLocate target;

    @UiThread
    public ActivityLocate_ViewBinding(ActivityLocate target) {
        // With no source view given, views are searched from the window's decor view, so the
        // activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityLocate_ViewBinding(ActivityLocate target, View source) {
        this.target = target;

        target.locateText = Utils.findRequiredViewAsType(source, R.id.locateText, "field 'locateText'", EditText.class);
        target.locateSelect = Utils.findRequiredViewAsType(source, R.id.locateSelect, "field 'locateSelect'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivityLocate target = this.target;
        // A second unbind throws, because the target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.locateText = null;
        target.locateSelect = null;
    }
}
