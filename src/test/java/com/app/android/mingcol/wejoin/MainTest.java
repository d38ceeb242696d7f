/*
 * Robolectric tests for ActivityMain outside its tabs' content: the first-start terms and
 * recommendation, the notification prompt, a logged-in start, an expired token, tab switching, and
 * the double-back exit. The first-start flags live in the AppAssets preferences, read through
 * assets(), and the session in the account preferences from accountInfo(). Most tests call
 * startedBefore first, and the first-start tests then set or leave these flags to choose which
 * dialogs appear. shownTab finds the visible tab, since switching hides and shows fragments.
 */
package com.app.android.mingcol.wejoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.app.android.mingcol.wejoin.fragment.MainApply;
import com.app.android.mingcol.wejoin.fragment.MainEvent;
import com.app.android.mingcol.wejoin.fragment.MainHome;
import com.app.android.mingcol.wejoin.fragment.MainMine;
import com.app.android.mingcol.wejoin.fragment.MainOrder;
import com.app.android.mingcol.wejoin.fragment.MainSearch;
import com.app.android.mingcol.wejoin.party.ActivityProtocol;
import com.app.android.mingcol.wejoin.party.ActivityWebPage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import appserver.Store;
import cn.jpush.android.api.JPushInterface;

/** The main screen's tabs, first start, notification prompt, logged-in start and exit. */
public class MainTest extends StartTestBase {

    /** AppAssets, where the main screen keeps its first-start flags. */
    private static SharedPreferences assets() {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppAssets", 0);
    }

    /**
     * Returns the first fragment in manager order that is added and not hidden, or null if there
     * is none.
     */
    private static Fragment shownTab(ActivityMain main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void firstStartShowsTheTermsAndTheRecommendationOnce() throws Exception {
        // No startedBefore here, so this is a true first start: the recommendation dialog shows
        // and the terms screen is started.
        ActivityMain main = open(ActivityMain.class, new Intent());
        assertTrue(dialogText().contains(main.getString(R.string.main_recommend_content)));
        Dialog recommend = ShadowDialog.getLatestDialog();
        ActivityProtocol protocol = open(ActivityProtocol.class, started(main));
        click(protocol, "同意并进入");
        assertTrue(protocol.isFinishing());
        // Agreeing to the terms stores agree_item in AppAssets.
        assertTrue(assets().getBoolean("agree_item", false));

        recommend.findViewById(R.id.recommendDismiss).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recommend.isShowing());
        // Dismissing the recommendation clears new_install, which keeps it from showing on the
        // next start.
        assertFalse(assets().getBoolean("new_install", true));

        // Clearing the dialog record means a null below proves the second start showed no dialog.
        // The null intent shows it did not start the terms again.
        ShadowDialog.reset();
        ActivityMain again = open(ActivityMain.class, new Intent());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(started(again));
    }

    @Test
    public void theRecommendationLeadsToLogInWhenLoggedOut() throws Exception {
        startedBefore();
        // Forces the recommendation to show again even though startedBefore ran.
        assets().edit().putBoolean("new_install", true).commit();
        ActivityMain main = open(ActivityMain.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.recommendConfirm).performClick();
        assertEquals(ActivityLogin.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void theNotificationPromptShowsWhenNotificationsAreOff() {
        startedBefore();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        open(ActivityMain.class, new Intent());
        assertTrue(dialogText().contains(app.getString(R.string.main_notify_content)));
        ShadowDialog.getLatestDialog().findViewById(R.id.notifyOpen).performClick();
        // The prompt's button leads to the system's notification settings for the app.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aLoggedInStartKeepsTheProfileAndSetsThePushAlias() throws Exception {
        startedBefore();
        Store.Account account = account("13800000021", "book2019");
        account.nickname = "书虫";
        account.points = "120";
        logIn(account.telephone);
        // The token is read before start so the renewal on the server can be checked by key.
        String token = accountInfo().getString("account_token", "");
        assets().edit().putString("open_day", "").commit();

        open(ActivityMain.class, new Intent());
        // The push alias is "customer_" plus the account id. Its appearance shows the start has
        // loaded the account.
        waitFor(() -> ("customer_" + account.id).equals(JPushInterface.getAlias()));
        // The profile fields are copied from the server into the account preferences.
        assertEquals(account.id, accountInfo().getString("account_id", ""));
        assertEquals("书虫", accountInfo().getString("account_nickname", ""));
        assertEquals("120", accountInfo().getString("account_points", ""));
        waitFor(() -> server.store.renewedTokens.containsKey(token));

        // The id kept is the one a news push puts in its page's address.
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"news\",\"data\":{\"id\":\"3\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent news = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityWebPage.class.getName(), news.getComponent().getClassName());
        // For example, a push with id "3" must open a page whose address ends
        // "/cnews/id/3/customer_id/" plus the stored account id.
        assertTrue(news.getStringExtra("WEB_URL").endsWith("/cnews/id/3/customer_id/" + account.id));
    }

    @Test
    public void anExpiredLoginAtStartLeadsToLogIn() throws Exception {
        startedBefore();
        // A token the server does not accept. The start must send the user to login and empty the
        // stored token.
        accountInfo().edit().putString("account_token", "expired").commit();
        ActivityMain main = open(ActivityMain.class, new Intent());
        assertEquals(ActivityLogin.class.getName(), started(main).getComponent().getClassName());
        assertEquals("", accountInfo().getString("account_token", ""));
    }

    @Test
    public void theSixTabsSwitch() {
        startedBefore();
        ActivityMain main = open(ActivityMain.class, new Intent());
        assertTrue(shownTab(main) instanceof MainHome);
        // Each row pairs a tab button with the fragment it shows. The table ends on home, so the
        // loop leaves the home tab showing.
        Object[][] tabs = {{R.id.mainSearch, MainSearch.class}, {R.id.mainEvent, MainEvent.class},
                {R.id.mainOrder, MainOrder.class}, {R.id.mainApply, MainApply.class},
                {R.id.mainMine, MainMine.class}, {R.id.mainHome, MainHome.class}};
        int active = main.getResources().getColor(R.color.colorTabActive);
        for (Object[] tab : tabs) {
            main.findViewById((Integer) tab[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab[1], shownTab(main).getClass());
            TextView label = main.findViewById((Integer) tab[0]).findViewById(R.id.navigationText);
            assertEquals(active, label.getCurrentTextColor());
            // The label checked as inactive is home's, or mine's when home is the tab just tapped.
            TextView other = main.findViewById(tab[0].equals(R.id.mainHome) ? R.id.mainMine : R.id.mainHome).findViewById(R.id.navigationText);
            assertEquals(main.getResources().getColor(R.color.colorText), other.getCurrentTextColor());
        }
        // Other screens switch the tab by its number (helper.ActivityResult posts "5").
        EventBus.getDefault().post("5");
        shadowOf(Looper.getMainLooper()).idle();
        // Tab number "5" shows MainApply.
        assertTrue(shownTab(main) instanceof MainApply);
    }

    @Test
    public void backTwiceExits() {
        startedBefore();
        ActivityMain main = open(ActivityMain.class, new Intent());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed: it shows the exit toast and does not finish the
        // screen.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // Turns System.exit into a SecurityException carrying the status, so the JVM survives the
        // second press. The empty checkPermission lets every other check pass, including putting
        // the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Restores the previous manager whether or not exit was reached.
            System.setSecurityManager(before);
        }
        // The second press exits with status 0 after finishing the screen.
        assertEquals("exit 0", exit);
        assertTrue(main.isFinishing());
    }
}
