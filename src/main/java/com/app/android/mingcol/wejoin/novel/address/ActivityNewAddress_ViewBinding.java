/*
 * Looks up the six views that ActivityNewAddress uses, a title, the area TextView and four
 * MyEditText inputs, and writes them into its package-visible fields. unbind clears all six. Each
 * lookup is required, so a missing id or a wrong view type fails when the binding is created.
 */
package com.app.android.mingcol.wejoin.novel.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.edittext.MyEditText;

public class ActivityNewAddress_ViewBinding implements Unbinder {
    private ActivityNewAddress target;

    @UiThread
    public ActivityNewAddress_ViewBinding(ActivityNewAddress target) {
        // Searches from the window's decor view, so setContentView must have run first, as it does
        // in onCreate.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityNewAddress_ViewBinding(ActivityNewAddress target, View source) {
        this.target = target;

        // The string argument names the field in the error message when the view is missing or has
        // the wrong type.
        target.newTitle = Utils.findRequiredViewAsType(source, R.id.newTitle, "field 'newTitle'", TextView.class);
        target.newName = Utils.findRequiredViewAsType(source, R.id.newName, "field 'newName'", MyEditText.class);
        target.newPhone = Utils.findRequiredViewAsType(source, R.id.newPhone, "field 'newPhone'", MyEditText.class);
        target.newPostcode = Utils.findRequiredViewAsType(source, R.id.newPostcode, "field 'newPostcode'", MyEditText.class);
        target.newArea = Utils.findRequiredViewAsType(source, R.id.newArea, "field 'newArea'", TextView.class);
        target.newAddress = Utils.findRequiredViewAsType(source, R.id.newAddress, "field 'newAddress'", MyEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivityNewAddress target = this.target;
        // Clearing target first makes a second unbind fail here instead of writing nulls again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be released even if the activity object is still
        // referenced.
        target.newTitle = null;
        target.newName = null;
        target.newPhone = null;
        target.newPostcode = null;
        target.newArea = null;
        target.newAddress = null;
    }
}
