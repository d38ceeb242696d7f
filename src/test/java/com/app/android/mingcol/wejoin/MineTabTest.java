/*
 * Robolectric tests for the mine tab of ActivityMain. An account is seeded in the test server's
 * store and logged in, then mineTab opens the main screen and switches to the tab. The tests read
 * the profile figures, tap each entry through tapEntry, and check the intent it starts and its
 * extras. Other tests refresh by pulling the tab down, and drive the screen's lifecycle around a
 * logout to check the figures are cleared. With no account, entries that need a login lead to
 * ActivityLogin.
 */
package com.app.android.mingcol.wejoin;

import static com.app.android.mingcol.wejoin.Screens.pull;
import static com.app.android.mingcol.wejoin.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.wejoin.mine.ActivityCoupon;
import com.app.android.mingcol.wejoin.mine.ActivityEditInfo;
import com.app.android.mingcol.wejoin.mine.ActivityMessage;
import com.app.android.mingcol.wejoin.mine.ActivityPoint;
import com.app.android.mingcol.wejoin.mine.ActivitySetting;
import com.app.android.mingcol.wejoin.novel.address.ActivityAddress;
import com.app.android.mingcol.wejoin.novel.book.ActivityMyBooks;
import com.app.android.mingcol.wejoin.novel.comment.ActivityComment;
import com.app.android.mingcol.wejoin.part.wallet.ActivityWallet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import appserver.Store;
import cn.jpush.android.api.JPushInterface;

/** The mine tab shows the account and opens its screens; logged out it leads to login. */
public class MineTabTest extends StartTestBase {

    /**
     * Returns the intent the tap started, or whatever started yields when nothing was started.
     */
    private static Intent tapEntry(ActivityMain main, int id) {
        main.findViewById(id).performClick();
        // ButterKnife takes the next tap only once the main thread has gone on.
        shadowOf(Looper.getMainLooper()).idle();
        return started(main);
    }

    /**
     * A null account means a logged-out start. Otherwise it waits for the push alias, which shows
     * the account has loaded, before opening the tab.
     */
    private ActivityMain mineTab(Store.Account account) throws Exception {
        startedBefore();
        ActivityMain main = open(ActivityMain.class, new Intent());
        if (account != null) {
            waitFor(() -> ("customer_" + account.id).equals(JPushInterface.getAlias()));
        }
        main.findViewById(R.id.mainMine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void mineShowsTheAccountAndOpensEachOfItsScreens() throws Exception {
        Store.Account account = account("13800000051", "book2019");
        account.nickname = "书虫";
        account.selfIntroduce = "爱读书";
        account.points = "120";
        account.balance = "35.50";
        logIn(account.telephone);
        ActivityMain main = mineTab(account);
        assertEquals("书虫", text(main, R.id.mineName));
        assertEquals("爱读书", text(main, R.id.mineAutograph));
        assertEquals("120", text(main, R.id.minePointContent));
        // The balance shows in the app's money format, so the expected text comes from the same
        // formatter.
        assertEquals(Manipulate.onFormatFareWithRMB("35.50"), text(main, R.id.mineBalance));

        Intent points = tapEntry(main, R.id.minePointCan);
        assertEquals(ActivityPoint.class.getName(), points.getComponent().getClassName());
        // The points entry opens ActivityPoint with the my_points action.
        assertEquals("my_points", points.getStringExtra("POINT_ACTION"));
        Intent books = tapEntry(main, R.id.mineBookshelf);
        assertEquals(ActivityMyBooks.class.getName(), books.getComponent().getClassName());
        assertTrue(books.getBooleanExtra("isMine", false));
        Intent received = tapEntry(main, R.id.mineCmtReceive);
        assertEquals(ActivityComment.class.getName(), received.getComponent().getClassName());
        // The default passed is true, so reading false proves the extra was really set to false.
        assertEquals(false, received.getBooleanExtra("IS_RELEASE", true));
        assertEquals(true, tapEntry(main, R.id.mineCmtRelease).getBooleanExtra("IS_RELEASE", false));
        // Entries that carry no extras; only the opened screen is checked.
        Object[][] plain = {{R.id.mineWallet, ActivityWallet.class}, {R.id.mineAddress, ActivityAddress.class},
                {R.id.mineCoupon, ActivityCoupon.class}, {R.id.mineMessage, ActivityMessage.class},
                {R.id.mineSetting, ActivitySetting.class}, {R.id.mineCan, ActivityEditInfo.class}};
        for (Object[] entry : plain) {
            assertEquals(((Class<?>) entry[1]).getName(), tapEntry(main, (Integer) entry[0]).getComponent().getClassName());
        }
    }

    @Test
    public void pullingMineDownShowsTheServersNewFigures() throws Exception {
        Store.Account account = account("13800000052", "book2019");
        account.points = "10";
        logIn(account.telephone);
        ActivityMain main = mineTab(account);
        assertEquals("10", text(main, R.id.minePointContent));
        // Changes only the server's copy. The screen must show it after the pull, not before.
        account.points = "30";
        pull(main.findViewById(R.id.mineRefresh), 10, 800);
        waitFor(() -> "30".equals(text(main, R.id.minePointContent)));
    }

    @Test
    public void aLogOutElsewhereLeavesNoFiguresOnReturn() throws Exception {
        Store.Account account = account("13800000053", "book2019");
        account.points = "120";
        account.balance = "35.50";
        logIn(account.telephone);
        startedBefore();
        // Built through a controller rather than open so the test can step the screen through
        // pause, stop and restart itself.
        ActivityController<ActivityMain> screen = Robolectric.buildActivity(ActivityMain.class, new Intent()).setup();
        ActivityMain main = screen.get();
        waitFor(() -> ("customer_" + account.id).equals(JPushInterface.getAlias()));
        main.findViewById(R.id.mainMine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("120", text(main, R.id.minePointContent));
        screen.pause().stop();
        // Logging out in settings clears AccountInfo.
        accountInfo().edit().clear().commit();
        // The restart and resume after the accounts are cleared must drop the old figures from the
        // tab.
        screen.restart().start().resume();
        assertEquals("未登录", text(main, R.id.mineName));
        assertEquals("", text(main, R.id.minePointContent));
        assertEquals("", text(main, R.id.mineBalance));
    }

    @Test
    public void loggedOutMineLeadsToLogInButSettingsOpen() throws Exception {
        ActivityMain main = mineTab(null);
        assertEquals("未登录", text(main, R.id.mineName));
        // Logged out, the wallet leads to login and shows the prompt_without_login toast.
        assertEquals(ActivityLogin.class.getName(), tapEntry(main, R.id.mineWallet).getComponent().getClassName());
        assertEquals(main.getString(R.string.prompt_without_login), ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityLogin.class.getName(), tapEntry(main, R.id.minePointCan).getComponent().getClassName());
        // Settings open even when logged out.
        assertEquals(ActivitySetting.class.getName(), tapEntry(main, R.id.mineSetting).getComponent().getClassName());
    }
}
