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
    private static final int SHORT_MILLIS = 1500;   // duration -1
    private static final int LONG_MILLIS = 2750;    // duration 0

    private final ViewGroup parent;
    private final TextView textView;
    private final int duration;
    private final boolean fromTop;

    private MyTopSnackBar(ViewGroup parent, CharSequence text, int duration, int appearDirection) {
        this.parent = parent;
        this.duration = duration;
        this.fromTop = appearDirection == 0;
        float density = parent.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        textView = new TextView(parent.getContext());
        textView.setId(R.id.snackbar_text);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(Prompt.SUCCESS.getBackgroundColor());
        ViewCompat.setElevation(textView, 6 * density);
    }

    /**
     * @param duration        -1 短 (~1.5 s), 0 长 (~2.75 s), >0 毫秒
     * @param appearDirection 0 从上往下, otherwise from the bottom up
     */
    public static MyTopSnackBar make(View root, CharSequence text, int duration, int appearDirection) {
        return new MyTopSnackBar(findParent(root), text, duration, appearDirection);
    }

    public MyTopSnackBar setPromptThemBackground(Prompt prompt) {
        textView.setBackgroundColor(prompt.getBackgroundColor());
        return this;
    }

    public void show() {
        // 同一时间只显示一条
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i).getId() == R.id.snackbar_text) parent.removeViewAt(i);
        }
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    fromTop ? Gravity.TOP : Gravity.BOTTOM);
            parent.addView(textView, params);
        } else {
            parent.addView(textView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // 滑入
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromTop ? -1f : 1f, Animation.RELATIVE_TO_SELF, 0);
        slide.setDuration(250);
        textView.startAnimation(slide);
        // 到时移除
        int millis = duration > 0 ? duration : (duration == 0 ? LONG_MILLIS : SHORT_MILLIS);
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.clearAnimation();
                parent.removeView(textView);
            }
        }, millis);
    }

    /**
     * The page's content frame (android.R.id.content) below or above root, else the nearest
     * FrameLayout up from root, else root itself.
     */
    private static ViewGroup findParent(View root) {
        View content = root.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) return (ViewGroup) content;
        ViewGroup fallback = null;
        View view = root;
        while (view != null) {
            if (view.getId() == android.R.id.content && view instanceof ViewGroup) return (ViewGroup) view;
            if (fallback == null && view instanceof FrameLayout) fallback = (FrameLayout) view;
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (fallback != null) return fallback;
        if (root instanceof ViewGroup) return (ViewGroup) root;
        throw new IllegalArgumentException("No suitable parent found from the given view.");
    }
}
