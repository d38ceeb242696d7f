/*
 * Robolectric tests that drive the home tab of ActivityMain against the test server's store and
 * check which screen each tap opens. Each test first calls neighbourhood, which fixes the device's
 * place, sets location permission and providers, and seeds one lending neighbour with one book and
 * one web banner. It then opens ActivityMain and waits for the lists to fill. The owner field
 * links the seeding steps: neighbourhood sets it, and book and the assertions read it. forgetPlace
 * clears the place property after each test.
 */
package com.app.android.mingcol.wejoin;

import static com.app.android.mingcol.wejoin.Screens.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.android.mingcol.wejoin.fragment.MainSearch;
import com.app.android.mingcol.wejoin.mine.ActivityBookShelf;
import com.app.android.mingcol.wejoin.novel.book.ActivityBookCheck;
import com.app.android.mingcol.wejoin.novel.book.ActivityBookTheme;
import com.app.android.mingcol.wejoin.part.append.ActivityAppend;
import com.app.android.mingcol.wejoin.party.ActivityNearby;
import com.app.android.mingcol.wejoin.party.ActivityWebPage;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import appserver.Store;

/** The home tab's banners, books, book lists and neighbours, each opening its screen. */
public class HomeTabTest extends StartTestBase {

    /**
     * The neighbour who lends the books. It is set in neighbourhood before book is called, since
     * book copies owner.id into each book, and it would be null before that.
     */
    private Store.Account owner;

    /**
     * Runs after every test so the place put in a system property by neighbourhood does not carry
     * over into later tests in the same JVM.
     */
    @After
    public void forgetPlace() {
        System.clearProperty(TencentLocationManager.SETTING);
    }

    /** The device is at a place, may tell it, and a neighbour 150 m away lends a book. */
    private void neighbourhood(boolean permitted, boolean locationOn) {
        Application app = RuntimeEnvironment.getApplication();
        // The device's place as "lat,lng". The owner below sits 0.0014 degrees further north,
        // about 0.0014 × 111 km ≈ 155 m, which is the 150 m neighbour.
        System.setProperty(TencentLocationManager.SETTING, "22.5431,114.0579");
        // Without this grant the home tab shows the home_without_location tip, which is the case
        // the last test checks.
        if (permitted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and the network provider follow locationOn, so the no-GPS case has no
        // provider at all.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn);
        owner = account("13800000041", "book2019");
        owner.nickname = "邻居";
        owner.lat = "22.5445";
        owner.lng = "114.0579";
        // Must come after owner is set, because the book takes the owner's id as its lender.
        book("活着");
        Store.Banner banner = new Store.Banner();
        banner.type = 3;
        banner.image = "uploads/banner_1.png";
        // Tapping this banner is expected to open ActivityWebPage with exactly this link as
        // WEB_URL.
        banner.webLink = server.host() + "/apis/info_activity/1";
        server.store.banners.add(banner);
        // Called last, once the store holds the account, book and banner.
        startedBefore();
    }

    private Store.Book book(String name) {
        Store.Book book = new Store.Book();
        // Ids come from the store's shared counter, so each call gets a new, higher id in string
        // form.
        book.id = String.valueOf(server.store.lastOrderId.incrementAndGet());
        book.customerId = owner.id;
        book.name = name;
        book.rentPrice = "1.00";
        // Books are keyed by id. The first test reads the only key back through keySet, which
        // works only because a single book is stored there.
        server.store.books.put(book.id, book);
        return book;
    }

    private static int count(ActivityMain main, int list) {
        AdapterView<?> view = main.findViewById(list);
        // A list with no adapter yet counts as 0, so waitFor can poll before the first load
        // without a null pointer.
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
    }

    /** Taps the row of the sideways list, at its middle. */
    private static void tapRow(ActivityMain main, int row) {
        ViewGroup list = main.findViewById(R.id.homeOptimize);
        View child = list.getChildAt(row);
        // Aims at the child's horizontal centre in screen terms. For example, a child spanning
        // 0..200 with scrollX 0 gives x = 100, and with scrollX 50 gives x = 50. The y value is
        // half the child's height.
        tap(list, (child.getLeft() + child.getRight()) / 2f - list.getScrollX(), child.getHeight() / 2f);
    }

    @Test
    public void homeShowsBannersBooksListsAndNeighboursEachOpeningItsScreen() throws Exception {
        neighbourhood(true, true);
        account("13800000042", "book2019");
        logIn("13800000042");
        ActivityMain main = open(ActivityMain.class, new Intent());
        // Waits for the neighbour row, which needs the location step. The other lists are then
        // checked right away.
        waitFor(() -> count(main, R.id.homeNearby) == 1);
        // Two rows: the one book plus the add tile that tapRow(main, 1) uses below.
        assertEquals(2, count(main, R.id.homeOptimize));
        assertEquals(server.store.bookLists.size(), count(main, R.id.homeTheme));
        assertEquals(View.GONE, main.findViewById(R.id.homeEmpty).getVisibility());

        // The banner's first child is taken as its pager, and the pager's first child as the first
        // page.
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.homeBanner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent page = started(main);
        assertEquals(ActivityWebPage.class.getName(), page.getComponent().getClassName());
        assertEquals(server.store.banners.get(0).webLink, page.getStringExtra("WEB_URL"));

        tapRow(main, 0);
        Intent book = started(main);
        assertEquals(ActivityBookCheck.class.getName(), book.getComponent().getClassName());
        assertEquals(server.store.books.keySet().iterator().next(), book.getStringExtra("BOOK_ID"));
        tapRow(main, 1);
        // Row 1 is the add tile. Logged in, it opens ActivityAppend; the logged-out test expects
        // ActivityLogin instead.
        assertEquals(ActivityAppend.class.getName(), started(main).getComponent().getClassName());

        AdapterView<?> theme = main.findViewById(R.id.homeTheme);
        theme.performItemClick(theme.getChildAt(0), 0, 0);
        Intent list = started(main);
        assertEquals(ActivityBookTheme.class.getName(), list.getComponent().getClassName());
        // The first book list in the store is expected to carry id "1".
        assertEquals("1", list.getStringExtra("THEME_ID"));

        AdapterView<?> nearby = main.findViewById(R.id.homeNearby);
        assertEquals("邻居", ((TextView) nearby.getChildAt(0).findViewById(R.id.nearbyName)).getText().toString());
        nearby.performItemClick(nearby.getChildAt(0), 0, 0);
        Intent shelf = started(main);
        assertEquals(ActivityBookShelf.class.getName(), shelf.getComponent().getClassName());
        // A neighbour row opens that neighbour's shelf, keyed by the owner's id.
        assertEquals(owner.id, shelf.getStringExtra("CUSTOMER_ID"));

        main.findViewById(R.id.homeMore).performClick();
        // Runs the main looper so any start that the click queued has happened before started is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityNearby.class.getName(), started(main).getComponent().getClassName());

        // This entry does not start a screen. It switches ActivityMain to a visible MainSearch
        // fragment.
        main.findViewById(R.id.optimizeMore).performClick();
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MainSearch && !f.isHidden()));
    }

    @Test
    public void pullingTheHomeDownShowsWhatIsNewAndTheInviteSaysWeChatIsMissing() throws Exception {
        neighbourhood(true, true);
        ActivityMain main = open(ActivityMain.class, new Intent());
        waitFor(() -> count(main, R.id.homeOptimize) == 2);
        Store.Book added = book("三体");
        // Screens.pull moves from y 10 to 800 in steps of 50: 16 moves at 10, 60, …, 760, then the
        // release at 800.
        pull(main.findViewById(R.id.homeRefresh), 10, 800);
        // Three rows: the two books plus the add tile.
        waitFor(() -> count(main, R.id.homeOptimize) == 3);
        // Taken off the shelf again and pulled before the new row's placeholder is filled.
        server.store.books.remove(added.id);
        pull(main.findViewById(R.id.homeRefresh), 10, 800);
        waitFor(() -> count(main, R.id.homeOptimize) == 2);
        // Lets 1.3 s of main-looper time pass so delayed row updates land. Both rows must then
        // show the remaining book and the add tile, not data from the removed book.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        ViewGroup optimize = main.findViewById(R.id.homeOptimize);
        assertEquals("活着", ((TextView) optimize.getChildAt(0).findViewById(R.id.optimizeBook)).getText().toString());
        assertEquals("点击可发布书籍", ((TextView) optimize.getChildAt(1).findViewById(R.id.optimizeBook)).getText().toString());

        main.findViewById(R.id.homeAds).performClick();
        // No WeChat app is present under the test, so the invite shows this dialog instead of
        // sharing.
        assertTrue(dialogText().contains("您还未安装微信，暂不支持微信分享哦"));
    }

    @Test
    public void loggedOutTheAddTileLeadsToLogIn() throws Exception {
        neighbourhood(true, true);
        ActivityMain main = open(ActivityMain.class, new Intent());
        waitFor(() -> count(main, R.id.homeOptimize) == 2);
        // Logged out, the add tile leads to login rather than to ActivityAppend.
        tapRow(main, 1);
        assertEquals(ActivityLogin.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void withoutLocationTheHomeSaysWhatIsMissingAndLeadsThere() throws Exception {
        neighbourhood(false, true);
        ActivityMain main = open(ActivityMain.class, new Intent());
        TextView tip = main.findViewById(R.id.homeLocalTip);
        assertEquals(main.getString(R.string.home_without_location), tip.getText().toString());
        // The empty area leads to the app's own details page in settings, where location can be
        // granted.
        main.findViewById(R.id.homeEmpty).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started(main).getAction());
        // Books still load without location, but no neighbours do.
        waitFor(() -> count(main, R.id.homeOptimize) == 2);
        assertEquals(0, count(main, R.id.homeNearby));

        // A second setup on top of the first, this time with the permission granted but both
        // providers off.
        neighbourhood(true, false);
        ActivityMain noGps = open(ActivityMain.class, new Intent());
        assertEquals(main.getString(R.string.home_without_gps),
                ((TextView) noGps.findViewById(R.id.homeLocalTip)).getText().toString());
        // The hint next to the more entry stays hidden when GPS is off.
        assertFalse(noGps.findViewById(R.id.homeMoreHint).isShown());
    }
}
