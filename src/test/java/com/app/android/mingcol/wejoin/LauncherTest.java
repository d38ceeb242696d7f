/*
 * Tests for the launcher's ad step. ad stores a launch ad whose start and end times are offsets
 * from now. launch opens ActivityLauncher with a MAIN intent and plays its entry animations, after
 * which the ad request runs. Each test then waits for the ad view or for the launcher to finish,
 * and reads the started intents to see where the launcher went.
 */
package com.app.android.mingcol.wejoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.android.mingcol.wejoin.party.ActivityWebPage;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import appserver.Store;

/** The launcher plays its entry, asks for launch_ad and shows a current ad or goes on. */
public class LauncherTest extends StartTestBase {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. The L suffix keeps the result a
     * long, which sums like -2 * DAY and the currentTimeMillis offsets also use.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private Store.LaunchAd ad(long fromNow, long toNow) {
        // The dates are stored as "yyyy-MM-dd HH:mm:ss" text in the local time zone. For example,
        // ad(-DAY, DAY) spans from this time yesterday to this time tomorrow.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Store.LaunchAd ad = new Store.LaunchAd();
        ad.startDate = format.format(new Date(System.currentTimeMillis() + fromNow));
        ad.endDate = format.format(new Date(System.currentTimeMillis() + toNow));
        ad.image1 = "uploads/launch_ad.png";
        ad.href = server.host() + "/apis/info_ad/1";
        server.store.launchAd = ad;
        return ad;
    }

    /** Opens the launcher as Android would and plays its entry; the ad request follows. */
    private ActivityLauncher launch() {
        ActivityLauncher launcher = open(ActivityLauncher.class, new Intent(Intent.ACTION_MAIN));
        // The ad request is expected only after the entry animations run, so this step is needed
        // before waiting for the ad.
        playAnimations(launcher.getWindow().getDecorView());
        return launcher;
    }

    private static void opened(Intent intent, Class<?> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aCurrentAdShowsWithItsCountdownAndATapOpensItsPageOverTheMainScreen() throws Exception {
        Store.LaunchAd ad = ad(-DAY, DAY);
        ActivityLauncher launcher = launch();
        View can = launcher.findViewById(R.id.launcherADCan);
        waitFor(() -> can.getVisibility() == View.VISIBLE);
        // The countdown reads 3 s when the ad appears (the skip test clicks that text) and 2 s
        // after 1000 ms, so it drops one per second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("跳过广告 2 s", ((TextView) launcher.findViewById(R.id.launcherDelay)).getText().toString());

        launcher.findViewById(R.id.launcherAD).performClick();
        // The last screen started (the ad's page) comes first: it opens over the main screen.
        Intent page = started(launcher);
        opened(page, ActivityWebPage.class);
        assertEquals(ad.href, page.getStringExtra("WEB_URL"));
        assertEquals("广告", page.getStringExtra("WEB_TITLE"));
        // The main screen was started first, so it is read second.
        opened(started(launcher), ActivityMain.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void skippingOrWaitingOutTheAdOpensTheMainScreen() throws Exception {
        ad(-DAY, DAY);
        ActivityLauncher skipped = launch();
        waitFor(() -> skipped.findViewById(R.id.launcherADCan).getVisibility() == View.VISIBLE);
        click(skipped, "跳过广告 3 s");
        opened(started(skipped), ActivityMain.class);
        assertTrue(skipped.isFinishing());

        ActivityLauncher waited = launch();
        waitFor(() -> waited.findViewById(R.id.launcherADCan).getVisibility() == View.VISIBLE);
        // 4100 ms is more than the 3 s the countdown starts from, so the launcher goes on by
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        opened(started(waited), ActivityMain.class);
        assertTrue(waited.isFinishing());
    }

    @Test
    public void anAdOutOfItsDatesOrAFailedRequestGoesStraightToTheMainScreen() throws Exception {
        // This ad's window ended yesterday, so it must never become visible.
        ad(-2 * DAY, -DAY);
        ActivityLauncher expired = launch();
        waitFor(expired::isFinishing);
        assertEquals(View.GONE, expired.findViewById(R.id.launcherADCan).getVisibility());
        opened(started(expired), ActivityMain.class);

        // Nothing answers at this address.
        System.setProperty("wejoin.host", "http://127.0.0.1:1");
        ActivityLauncher failed = launch();
        waitFor(failed::isFinishing);
        opened(started(failed), ActivityMain.class);
    }
}
