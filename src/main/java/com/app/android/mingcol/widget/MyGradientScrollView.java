package com.app.android.mingcol.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll to its listener, so a screen can fade its title bar in as
 * the header scrolls away.
 */
public class MyGradientScrollView extends ScrollView {

    public interface ScrollChangedListener {
        void onScrollChanged(MyGradientScrollView view, int l, int t, int oldl, int oldt);
    }

    private ScrollChangedListener listener;

    public MyGradientScrollView(Context context) {
        super(context);
    }

    public MyGradientScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGradientScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(ScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
