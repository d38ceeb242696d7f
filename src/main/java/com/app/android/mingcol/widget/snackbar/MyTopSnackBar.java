/*
 * make finds the content FrameLayout under the given root and builds a centred white TextView,
 * green by default and tagged with the snackbar_text id. setPromptThemBackground recolours it
 * before show. show first removes any bar carrying that id from the same frame, then adds this one
 * at the top. It then slides the bar down from one bar height above over 250 ms and posts its
 * removal after the chosen duration. The shared id is what lets a later show replace an earlier
 * bar before that bar's timer ends.
 */
package com.app.android.mingcol.widget.snackbar;

import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.android.mingcol.wejoin.R;

/**
 * 顶部Snackbar: a coloured text bar that slides in at the top of the page's content and is
 * removed after its duration.
 */
public class MyTopSnackBar {
    /**
     * In show, 0 picks LONG_MILLIS, a positive duration is used as milliseconds, and -1 or any
     * other negative value picks SHORT_MILLIS.
     */
    private static final int SHORT_MILLIS = 1500;   // duration -1
    private static final int LONG_MILLIS = 2750;    // duration 0

    private final FrameLayout parent;
    private final TextView textView;
    private final int duration;

    private MyTopSnackBar(FrameLayout parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        float density = parent.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        textView = new TextView(parent.getContext());
        // This id is how show finds earlier bars to replace; it also lets callers look the bar up
        // in the view tree.
        textView.setId(R.id.snackbar_text);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        // Stays the SUCCESS colour unless setPromptThemBackground is called.
        textView.setBackgroundColor(Prompt.SUCCESS.getBackgroundColor());
        ViewCompat.setElevation(textView, 6 * density);
    }

    /**
     * @param duration        -1 短 (~1.5 s), 0 长 (~2.75 s), >0 毫秒
     * @param appearDirection 0 从上往下 (the only direction the app uses)
     */
    public static MyTopSnackBar make(View root, CharSequence text, int duration, int appearDirection) {
        // root is the window's root view; the bar goes into its content frame.
        return new MyTopSnackBar((FrameLayout) root.findViewById(android.R.id.content), text, duration);
    }

    /**
     * Returns this so the call can be chained between make and show.
     */
    public MyTopSnackBar setPromptThemBackground(Prompt prompt) {
        textView.setBackgroundColor(prompt.getBackgroundColor());
        return this;
    }

    public void show() {
        // 同一时间只显示一条
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            // The loop runs backwards so removing a view does not shift the indices still to be
            // checked.
            if (parent.getChildAt(i).getId() == R.id.snackbar_text) parent.removeViewAt(i);
        }
        // Full width, wrapping its text height, pinned to the top of the content frame.
        parent.addView(textView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // 滑入
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
        // The slide runs from -1 times the bar's own height to 0, so it starts just above its
        // place.
        slide.setDuration(250);
        textView.startAnimation(slide);
        // 到时移除
        int millis = duration > 0 ? duration : (duration == 0 ? LONG_MILLIS : SHORT_MILLIS);
        // Removal fires after the mapped time: -1 gives 1500 ms, 0 gives 2750 ms, and 4000 gives
        // 4000 ms.
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops a slide that may still be running so the view goes at once.
                textView.clearAnimation();
                parent.removeView(textView);
            }
        }, millis);
    }
}
