package com.app.android.mingcol.wejoin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host here: the stand-in server runs, the manifest's launcher activity
 * opens as Android would open it, and each screen the app itself opens next is opened and
 * printed (what it shows), until the app opens no more. Run: mvn -B test -Dtest=WeJoinStart
 */
public class WeJoinStart extends StartTestBase {

    @Test
    public void startsAndReachesTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        boolean main = false;
        Dialog shownDialog = null;
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            main |= activity instanceof ActivityMain;
            intent = null;
            // The screen's entry plays and its replies arrive; then what it shows is printed.
            for (int i = 0; i < 50; i++) {
                playAnimations(activity.getWindow().getDecorView());
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
                    if (next.getComponent() == null) {
                        // Not a screen of the app: Android's own (the permission request, ...).
                        System.out.println("WeJoin: " + screen.getSimpleName() + " asks Android: " + next.getAction());
                    } else if (intent == null) {
                        intent = next;
                    }
                }
            }
            System.out.println("WeJoin: " + screen.getSimpleName() + ": " + shown(activity.getWindow().getDecorView()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                System.out.println("WeJoin: " + screen.getSimpleName() + ", a dialog over it: " + shown(dialog.getWindow().getDecorView()));
                shownDialog = dialog;
            }
        }
        assertTrue(main);
    }
}
