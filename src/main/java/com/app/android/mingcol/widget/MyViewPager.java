/*
 * Wraps both touch entry points of ViewPager, so an IllegalArgumentException from its own handling
 * turns into a plain false return instead of reaching the caller.
 */
package com.app.android.mingcol.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 大图浏览用的 ViewPager：双指缩放图片时 ViewPager 可能收到它无法处理的多指事件
 * （pointerIndex out of range），这类事件在此丢弃，不让页面崩溃。
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False means the pager does not take over the gesture, so the child keeps getting the
            // events.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event is reported as not handled, and the pager's state for it is left as the
            // exception left it.
            return false;
        }
    }
}
