package com.app.android.mingcol.wejoin;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** What the tests of the profile, wallet, feedback and photo screens do on those screens. */
public final class Screens {

    private Screens() {
    }

    /** The rows of the list with this id. */
    public static String rows(Activity activity, int listId) {
        return rows((ListView) activity.findViewById(listId));
    }

    /** The text of every row of a list (not its footer), one row a line. */
    public static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemViewType(i) >= 0) {
                rows.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
            }
        }
        return rows.toString();
    }

    /** Taps the row of a list that shows this text. */
    public static void tapRow(Activity activity, int listId, String text) {
        ListView list = activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (list.getAdapter().getItemViewType(i) >= 0 && texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row shows " + text);
    }

    /** Hands the result of a screen that has finished to the screen that started it for one. */
    public static void result(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(to).getNextStartedActivityForResult();
        shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button of the dialog shown last that shows this text. */
    public static void tapDialog(String text) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertTrue("no dialog button shows " + text, button != null);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the positive button of the confirm dialog shown last. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isClickable() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Pulls a view down with a finger from y = from to y = to, as to refresh it. */
    public static void pull(View view, float from, float to) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (float y = from; y <= to; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, to, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls a list to its end, where its load-more footer is, as a finger would. */
    public static void scrollToEnd(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        for (int i = 0; i < list.getCount() && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a JPEG photo of this size, as a camera or a crop would. */
    public static void writePhoto(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** All the text a view shows. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
