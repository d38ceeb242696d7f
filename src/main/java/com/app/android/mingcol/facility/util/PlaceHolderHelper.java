/*
 * Builds parameters for the Broccoli skeleton library. Each call makes a new grey GradientDrawable
 * for the given view, shaped as a rectangle or an oval. Only the text variant adds an animation,
 * and the image and avatar variants stay still.
 */
package com.app.android.mingcol.facility.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import me.samlss.broccoli.PlaceholderParameter;

/**
 * 列表骨架占位：灰色矩形（文字用，带闪烁）、灰色矩形（图片用）、灰色圆形（头像用）。
 */
public class PlaceHolderHelper {

    /**
     * Parsed once and shared by all three shapes.
     */
    private static final int PLACEHOLDER_COLOR = Color.parseColor("#DDDDDD");

    public static PlaceholderParameter getRectAnimParameter(View view) {
        // Fades from full opacity to 40% over 600 ms and back, repeating without end, which
        // produces the pulse.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.4f);
        animation.setDuration(600);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return new PlaceholderParameter(view, shape(GradientDrawable.RECTANGLE), animation);
    }

    public static PlaceholderParameter getRectParameter(View view) {
        return new PlaceholderParameter(view, shape(GradientDrawable.RECTANGLE), null);
    }

    public static PlaceholderParameter getOvalParameter(View view) {
        return new PlaceholderParameter(view, shape(GradientDrawable.OVAL), null);
    }

    /**
     * A new drawable on each call, so no two views share one placeholder drawable.
     */
    private static GradientDrawable shape(int shape) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(PLACEHOLDER_COLOR);
        return drawable;
    }
}
