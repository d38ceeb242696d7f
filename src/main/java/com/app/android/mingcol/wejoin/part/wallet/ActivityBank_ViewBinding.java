/*
 * Connects ActivityBank's annotated fields to views in its layout and sends clicks on the append
 * icon to onAppendBankCard; unbind undoes both. The one-argument constructor searches the window's
 * decor view, while the two-argument one accepts any root view. Each lookup is required, so
 * ButterKnife throws if an id is absent or its view has another type.
 */
package com.app.android.mingcol.wejoin.part.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

public class ActivityBank_ViewBinding implements Unbinder {
    private ActivityBank target;

    /**
     * Kept only so that unbind can remove the click listener from this view.
     */
    private View generalAppendView;

    @UiThread
    public ActivityBank_ViewBinding(ActivityBank target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityBank_ViewBinding(final ActivityBank target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.generalAppend, "field 'generalAppend' and method 'onAppendBankCard'");
        target.generalAppend = Utils.castView(view, R.id.generalAppend, "field 'generalAppend'", ImageView.class);
        generalAppendView = view;
        // ButterKnife's debouncing listener drops further clicks until the main thread re-enables
        // it, so a quick double tap opens the add-card screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAppendBankCard();
            }
        });

        target.generalTitle = Utils.findRequiredViewAsType(source, R.id.generalTitle, "field 'generalTitle'", TextView.class);
        target.generalRefresh = Utils.findRequiredViewAsType(source, R.id.generalRefresh, "field 'generalRefresh'", MyCommonRefreshView.class);
        target.generalList = Utils.findRequiredViewAsType(source, R.id.generalList, "field 'generalList'", ListView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        // Works only once: target is cleared first, so a second call throws IllegalStateException
        // before touching any field.
        ActivityBank target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.generalAppend = null;
        target.generalTitle = null;
        target.generalRefresh = null;
        target.generalList = null;

        generalAppendView.setOnClickListener(null);
        generalAppendView = null;

    }
}
