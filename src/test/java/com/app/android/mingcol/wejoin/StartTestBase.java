package com.app.android.mingcol.wejoin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Chronometer;
import android.widget.TextView;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.facility.Manipulate;

import org.robolectric.RuntimeEnvironment;

/** What the start's tests share: a renderer's frames for view animations, and the first-start flags. */
public abstract class StartTestBase extends ServerTestBase {

    /**
     * Plays the view animations under this view to their end, as the frames a renderer draws
     * would (the host here draws none).
     */
    protected static void playAnimations(View view) {
        Animation animation = view.getAnimation();
        if (animation != null && !animation.hasEnded()) {
            Transformation frame = new Transformation();
            long now = AnimationUtils.currentAnimationTimeMillis();
            animation.getTransformation(now, frame);
            animation.getTransformation(now + animation.computeDurationHint() + 1, frame);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                playAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The terms were agreed to and the first-start popup seen, as after an earlier start. */
    protected static void startedBefore() {
        RuntimeEnvironment.getApplication().getSharedPreferences("AppAssets", 0).edit()
                .putBoolean("agree_item", true).putBoolean("new_install", false)
                .putString("open_day", Manipulate.getToday()).commit();
    }

    /** The screen of the app this one started last, or null (does not wait); Android's own are passed over. */
    protected static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null && intent.getAction() != null
                && intent.getAction().endsWith("REQUEST_PERMISSIONS")) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** Touches the view at (x, y) of its own and lets go there, as a finger taps. */
    protected static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The texts a person sees on the screen, one line. */
    protected static String shown(View view) {
        StringBuilder all = new StringBuilder();
        if (view.isShown() && view instanceof TextView && !(view instanceof Chronometer) && ((TextView) view).getText().length() > 0) {
            all.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
