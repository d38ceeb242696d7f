/*
 * Binds the six view fields of `ActivityAuthentication` by looking up each id in a source view,
 * and clears them again on unbind. The one-argument constructor uses the window's decor view as
 * that source, so the content view must already be set. `findRequiredViewAsType` throws when an id
 * is absent or the view has another type, which makes a layout mismatch fail at bind time rather
 * than later as a null field.
 */
package com.app.android.mingcol.wejoin.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyElasticScrollView;
import com.app.android.mingcol.widget.edittext.MyEditText;

public class ActivityAuthentication_ViewBinding implements Unbinder {
    private ActivityAuthentication target;

    @UiThread
    public ActivityAuthentication_ViewBinding(ActivityAuthentication target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityAuthentication_ViewBinding(ActivityAuthentication target, View source) {
        this.target = target;

        target.authenticationName = Utils.findRequiredViewAsType(source, R.id.authenticationName, "field 'authenticationName'", MyEditText.class);
        target.authenticationCode = Utils.findRequiredViewAsType(source, R.id.authenticationCode, "field 'authenticationCode'", MyEditText.class);
        target.authenticationReal = Utils.findRequiredViewAsType(source, R.id.authenticationReal, "field 'authenticationReal'", TextView.class);
        target.authenticationIDCode = Utils.findRequiredViewAsType(source, R.id.authenticationIDCode, "field 'authenticationIDCode'", TextView.class);
        target.authenticationNot = Utils.findRequiredViewAsType(source, R.id.authenticationNot, "field 'authenticationNot'", MyElasticScrollView.class);
        target.authenticationYes = Utils.findRequiredViewAsType(source, R.id.authenticationYes, "field 'authenticationYes'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivityAuthentication target = this.target;
        // A second unbind call throws, because the first call already set `target` to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped first, and then each bound field on the activity is
        // nulled so the views can be released.
        this.target = null;

        target.authenticationName = null;
        target.authenticationCode = null;
        target.authenticationReal = null;
        target.authenticationIDCode = null;
        target.authenticationNot = null;
        target.authenticationYes = null;
    }
}
