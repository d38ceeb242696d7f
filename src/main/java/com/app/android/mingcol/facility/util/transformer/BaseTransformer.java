package com.app.android.mingcol.facility.util.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the ViewPager page transformers: each page's transformation is left to onTransform.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }

    /**
     * @param view     the page
     * @param position the page's place relative to the current one: 0 shown, -1 one page left,
     *                 1 one page right
     */
    protected abstract void onTransform(View view, float position);
}
