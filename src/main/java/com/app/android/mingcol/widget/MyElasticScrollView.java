/*
 * Lets the ScrollView overscroll vertically by up to 60dp, replacing whatever vertical limit
 * ScrollView passes in, while the horizontal limit is left as given.
 */
package com.app.android.mingcol.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 弹性ScrollView: allows a short overscroll at either end, which ScrollView springs back.
 */
public class MyElasticScrollView extends ScrollView {
    /**
     * Pixel value computed once from the density and truncated by the cast: density 2.0 gives
     * 120px, and 2.75 gives 165px.
     */
    private int maxOverScroll;

    public MyElasticScrollView(Context context) {
        super(context);
        onInitView(context);
    }

    public MyElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitView(context);
    }

    public MyElasticScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitView(context);
    }

    private void onInitView(Context context) {
        // 最大回弹距离 60dp
        maxOverScroll = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // maxOverScroll stands in for maxOverScrollY; every other argument passes through
        // unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScroll, isTouchEvent);
    }
}
