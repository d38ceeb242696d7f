/*
 * Checks the push receiver by sending it the broadcasts JPush would send, then reading which
 * activity the application started. Each push carries JSON with a type and a data.id. The receiver
 * is expected to choose the screen from the type and pass the id in the extra that screen reads.
 * In the cases shown, a received-only broadcast and an unknown type start nothing. The points case
 * goes one step further and opens the started intent, to check that the screen loads the server's
 * data for the logged-in account.
 */
package com.app.android.mingcol.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.helper.ActivityVoucher;
import com.app.android.mingcol.wejoin.mine.ActivityCoupon;
import com.app.android.mingcol.wejoin.mine.ActivityPoint;
import com.app.android.mingcol.wejoin.novel.book.apply.ActivityApplyBorrow;
import com.app.android.mingcol.wejoin.novel.book.apply.ActivityApplyLend;
import com.app.android.mingcol.wejoin.novel.book.orders.ActivityOrderBorrow;
import com.app.android.mingcol.wejoin.novel.book.orders.ActivityOrderLend;
import com.app.android.mingcol.wejoin.part.feedback.ActivityReply;
import com.app.android.mingcol.wejoin.part.wallet.ActivityWallet;
import com.app.android.mingcol.wejoin.party.ActivityWebPage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import appserver.Store;
import cn.jpush.android.api.JPushInterface;

/** An opened push starts the screen its type names, with the extras that screen reads. */
public class PushTest extends ServerTestBase {

    /** Opens a push as JPush hands it to the app: a NOTIFICATION_OPENED broadcast with its JSON. */
    private static Intent open(String type, String id) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage restricts the broadcast to this app's receivers.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"data\":{\"id\":\"" + id + "\"}}"));
        // Robolectric delivers the broadcast on the main looper, so idling runs the receiver
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The start comes from the application context, not an activity, which Android allows only
        // with FLAG_ACTIVITY_NEW_TASK; the mask ignores any other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        return started;
    }

    @Test
    public void pointsPushOpensThePointsListAsMineDoes() throws Exception {
        Store.Account account = account("13800000031", "book2019");
        Store.Entry entry = new Store.Entry();
        entry.total = "20";
        entry.description = "签到";
        entry.date = "2026-12-01";
        // One points entry in this account's holdings, so the list should settle at exactly one
        // row.
        server.store.holdings(account).points.add(entry);
        // Logs in first so that the points screen's request is made for this account.
        logIn(account.telephone);

        Intent intent = open("points", "1");
        assertEquals(ActivityPoint.class.getName(), intent.getComponent().getClassName());
        // Opens the exact intent the push produced, so the screen runs on the push's own extras.
        ActivityPoint point = open(ActivityPoint.class, intent);
        assertEquals("我的积分", ((TextView) point.findViewById(R.id.generalTitle)).getText().toString());
        ListView list = point.findViewById(R.id.generalList);
        // The list fills only after the server replies, hence the wait.
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void eachTypeOpensItsScreenWithItsExtras() {
        // These two types are checked for their screen only; their id extra is not asserted.
        assertEquals(ActivityCoupon.class.getName(), open("multi_coupon", "5").getComponent().getClassName());
        assertEquals(ActivityWallet.class.getName(), open("balance", "5").getComponent().getClassName());
        // Each row holds the push type, the screen expected, and the extra key that must carry the
        // id; both order screens read ORDER_ID.
        Object[][] cases = {
                {"coupon", ActivityVoucher.class, "voucherID"},
                {"borrow_appointment", ActivityApplyBorrow.class, "BORROW_ID"},
                {"rent_appointment", ActivityApplyLend.class, "LEND_ID"},
                {"borrow_order", ActivityOrderBorrow.class, "ORDER_ID"},
                {"rent_order", ActivityOrderLend.class, "ORDER_ID"},
                {"advices", ActivityReply.class, "Feedback_ID"},
        };
        // Each open consumes one started intent, so every case reads its own.
        for (Object[] c : cases) {
            Intent intent = open((String) c[0], "77");
            assertEquals(((Class<?>) c[1]).getName(), intent.getComponent().getClassName());
            assertEquals("77", intent.getStringExtra((String) c[2]));
        }
        Intent news = open("news", "9");
        assertEquals(ActivityWebPage.class.getName(), news.getComponent().getClassName());
        assertEquals("新消息", news.getStringExtra("WEB_TITLE"));
        // The page address is server.host() plus the path and id 9, with nothing after
        // customer_id/.
        assertEquals(server.host() + "/apis/info_information/cnews/id/9/customer_id/",
                news.getStringExtra("WEB_URL"));
    }

    @Test
    public void aPushThatIsOnlyReceivedOrOfAnUnknownTypeOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // A notification that is only received, even with a known type, must start nothing.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"points\",\"data\":{\"id\":\"1\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Opened, but of the unknown type "lottery": again nothing starts.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"lottery\",\"data\":{\"id\":\"1\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
