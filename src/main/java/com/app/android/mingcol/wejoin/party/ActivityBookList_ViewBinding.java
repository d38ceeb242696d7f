/*
 * Binds ActivityBookList's refresh container and list view by id and clears them on unbind. The
 * one-argument constructor searches the window's decor view, and findRequiredViewAsType finds each
 * id and casts it to the field's type. unbind nulls both fields.
 */
package com.app.android.mingcol.wejoin.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class ActivityBookList_ViewBinding implements Unbinder {
    private ActivityBookList target;

    @UiThread
    public ActivityBookList_ViewBinding(ActivityBookList target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityBookList_ViewBinding(ActivityBookList target, View source) {
        this.target = target;

        target.bookListRefresh = Utils.findRequiredViewAsType(source, R.id.bookListRefresh, "field 'bookListRefresh'", MyCommonRefreshView.class);
        target.bookListList = Utils.findRequiredViewAsType(source, R.id.bookListList, "field 'bookListList'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivityBookList target = this.target;
        // Because the first unbind nulls target, a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bookListRefresh = null;
        target.bookListList = null;
    }
}
