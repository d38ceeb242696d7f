package com.app.android.mingcol.facility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

/**
 * Covers a screen with a colour (or image) that grows as a circle out of the view that was tapped,
 * then tells the listener, which usually opens the next screen. The cover is taken away again once
 * that screen has come up over it.
 */
public class CircularAnim {

    /** How long the cover stays after the circle has filled the screen. */
    private static final long COVER_KEPT = 1000L;

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public static FullActivityBuilder fullActivity(Activity activity, View triggerView) {
        return new FullActivityBuilder(activity, triggerView);
    }

    public static class FullActivityBuilder {
        private final Activity activity;
        private final View triggerView;
        private int colorOrImageRes = android.R.color.white;
        private long duration = 400L;

        private FullActivityBuilder(Activity activity, View triggerView) {
            this.activity = activity;
            this.triggerView = triggerView;
        }

        public FullActivityBuilder colorOrImageRes(int colorOrImageRes) {
            this.colorOrImageRes = colorOrImageRes;
            return this;
        }

        public FullActivityBuilder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public void go(final OnAnimationEndListener listener) {
            final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            final View cover = new View(activity);
            cover.setBackgroundResource(colorOrImageRes);
            cover.setClickable(true);
            decor.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            final Runnable end = new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                    cover.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            decor.removeView(cover);
                        }
                    }, COVER_KEPT);
                }
            };
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cover.postDelayed(end, duration);
                return;
            }
            cover.post(new Runnable() {
                @Override
                public void run() {
                    // The circle starts at the centre of the tapped view and ends where it reaches
                    // the farthest corner.
                    int[] trigger = new int[2];
                    int[] origin = new int[2];
                    triggerView.getLocationInWindow(trigger);
                    decor.getLocationInWindow(origin);
                    int cx = trigger[0] - origin[0] + triggerView.getWidth() / 2;
                    int cy = trigger[1] - origin[1] + triggerView.getHeight() / 2;
                    int dx = Math.max(cx, decor.getWidth() - cx);
                    int dy = Math.max(cy, decor.getHeight() - cy);
                    float radius = (float) Math.hypot(dx, dy);
                    Animator reveal = ViewAnimationUtils.createCircularReveal(cover, cx, cy,
                            Math.min(triggerView.getWidth(), triggerView.getHeight()) / 2f, radius);
                    reveal.setDuration(duration);
                    reveal.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            end.run();
                        }
                    });
                    reveal.start();
                }
            });
        }
    }
}
