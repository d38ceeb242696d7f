package com.app.android.mingcol.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 加载提示文字 (BaseLoadingText in activity_base). A plain TextView; callers only set the label.
 */
public class MyLoadingTextView extends AppCompatTextView {

    public MyLoadingTextView(Context context) {
        super(context);
    }

    public MyLoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
