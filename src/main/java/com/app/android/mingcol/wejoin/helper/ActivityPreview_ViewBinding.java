/*
 * Butter Knife binding for ActivityPreview. Construction looks up previewPhoto in the given root,
 * the window's decor view by default, and fails if that id is missing or has another type. unbind
 * clears the field and may run only once.
 */
package com.app.android.mingcol.wejoin.helper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.github.chrisbanes.photoview.PhotoView;

public class ActivityPreview_ViewBinding implements Unbinder {
    private ActivityPreview target;

    @UiThread
    public ActivityPreview_ViewBinding(ActivityPreview target) {
        // Searches the whole decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityPreview_ViewBinding(ActivityPreview target, View source) {
        this.target = target;

        target.previewPhoto = Utils.findRequiredViewAsType(source, R.id.previewPhoto, "field 'previewPhoto'", PhotoView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivityPreview target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.previewPhoto = null;
    }
}
