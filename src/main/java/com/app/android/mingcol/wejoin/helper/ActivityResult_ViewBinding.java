/*
 * Butter Knife binding for ActivityResult. Construction looks up its five views in the given root,
 * the decor view by default, and assigns them to the activity's fields, failing if any id is
 * missing or has another type. unbind nulls all five. Because it clears target on the first call,
 * a second call throws.
 */
package com.app.android.mingcol.wejoin.helper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;

public class ActivityResult_ViewBinding implements Unbinder {
    private ActivityResult target;

    @UiThread
    public ActivityResult_ViewBinding(ActivityResult target) {
        // Searches the whole decor view, so the layout must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityResult_ViewBinding(ActivityResult target, View source) {
        this.target = target;

        target.successIcon = Utils.findRequiredViewAsType(source, R.id.successIcon, "field 'successIcon'", ImageView.class);
        target.successTitle = Utils.findRequiredViewAsType(source, R.id.successTitle, "field 'successTitle'", TextView.class);
        target.successContent = Utils.findRequiredViewAsType(source, R.id.successContent, "field 'successContent'", TextView.class);
        target.resultCheck = Utils.findRequiredViewAsType(source, R.id.resultCheck, "field 'resultCheck'", TextView.class);
        target.successTotal = Utils.findRequiredViewAsType(source, R.id.successTotal, "field 'successTotal'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivityResult target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.successIcon = null;
        target.successTitle = null;
        target.successContent = null;
        target.resultCheck = null;
        target.successTotal = null;
    }
}
