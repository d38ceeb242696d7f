/*
 * Drives the lending app's borrow requests, orders, payments and reviews through its real screens
 * under Robolectric, against a local server whose store the tests also read and change directly.
 * The setup creates an owner, a borrower and one book. The helpers play the other party's device
 * through signed HTTP actions (post, request, order), so each test only drives the screens of
 * whoever is logged in. The remaining helpers find and tap views by their text, advance the paused
 * main looper, and route results between screens started for a result. Most tests then assert on
 * the store's appointment, order, book and review records.
 */
package com.app.android.mingcol.wejoin.novel.book;

import static com.app.android.mingcol.wejoin.Screens.confirm;
import static com.app.android.mingcol.wejoin.Screens.pull;
import static com.app.android.mingcol.wejoin.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.fragment.MainApply;
import com.app.android.mingcol.wejoin.fragment.MainOrder;
import com.app.android.mingcol.wejoin.fragment.debit.DebitBorrow;
import com.app.android.mingcol.wejoin.fragment.debit.DebitLend;
import com.app.android.mingcol.wejoin.fragment.orderform.OrderBorrow;
import com.app.android.mingcol.wejoin.fragment.orderform.OrderLend;
import com.app.android.mingcol.wejoin.helper.ActivityCommentUser;
import com.app.android.mingcol.wejoin.helper.ActivityResult;
import com.app.android.mingcol.wejoin.mine.ActivityCoupon;
import com.app.android.mingcol.wejoin.novel.address.ActivityAddress;
import com.app.android.mingcol.wejoin.novel.book.apply.ActivityApplyBorrow;
import com.app.android.mingcol.wejoin.novel.book.apply.ActivityApplyLend;
import com.app.android.mingcol.wejoin.novel.book.appointment.ActivityAppointment;
import com.app.android.mingcol.wejoin.novel.book.appointment.ActivityPlaceOrder;
import com.app.android.mingcol.wejoin.novel.book.orders.ActivityOrderBorrow;
import com.app.android.mingcol.wejoin.novel.book.orders.ActivityOrderLend;
import com.app.android.mingcol.wejoin.novel.book.orders.ActivityOrderPay;
import com.app.android.mingcol.wejoin.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.willy.ratingbar.ScaleRatingBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import appserver.Store;

/** Borrow requests, orders, payment and reviews, each from its screen against the stand-in server. */
public class OrdersTest extends ServerTestBase {

    /**
     * The two accounts every test acts as; only their telephone, nickname and address fields are
     * set here.
     */
    private Store.Account owner, borrower;
    private Store.Book book;

    /**
     * Runs before each test, so each test starts with the same two accounts and a single book, 三体,
     * owned by the owner.
     */
    @Before
    public void people() {
        owner = account("13800000011", "book2019");
        owner.nickname = "书主";
        owner.address = "深圳市南山区科技园";
        owner.lat = "22.54";
        owner.lng = "113.95";
        borrower = account("13800000022", "book2019");
        borrower.nickname = "书友";
        book = book("三体");
    }

    /** A book on the owner's shelf, as the books part's book_add_to_bookcase leaves it. */
    private Store.Book book(String name) {
        // Written straight into the store, so the book exists without any screen or request
        // creating it.
        Store.Book book = new Store.Book();
        // The id comes from the store's order counter, so each book made in a test gets a distinct
        // id. Tests make more books with the same owner, price and deposit by calling this again.
        book.id = String.valueOf(server.store.lastOrderId.incrementAndGet());
        book.customerId = owner.id;
        book.name = name;
        book.author = "刘慈欣";
        book.publisher = "重庆出版社";
        book.pubdate = "2008-01";
        book.rentPrice = "1.50";
        book.deposit = "30.00";
        server.store.books.put(book.id, book);
        return book;
    }

    /** One of the account's addresses, as my_address_insert leaves it. */
    private Store.Address address(Store.Account who, String name) {
        // Ids come from the store's address counter, and the list is created for an account on its
        // first address, so an account can hold several.
        Store.Address address = new Store.Address();
        address.address_id = String.valueOf(server.store.lastAddressId.incrementAndGet());
        address.name = name;
        address.telephone = who.telephone;
        address.area_1 = "广东省深圳市南山区";
        address.area_2 = "科技园1号";
        server.store.addresses.computeIfAbsent(who.id, id -> new ArrayList<>()).add(address);
        return address;
    }

    /** What that account's app (another device) sends: one action, answered as the app reads it. */
    private JSONObject post(Store.Account who, String action, String... pairs) throws Exception {
        // The signed base parameters come from the app's own SignUtil, and the token is a fresh
        // login of that account's telephone, so the server treats the call as that user's. Pairs
        // must come in name, value order; an odd count throws at pairs[i + 1].
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", action);
        params.put("token", server.store.login(who.telephone));
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        // The stream is read byte by byte into a buffer and decoded as UTF-8 only at the end, so
        // multi-byte Chinese text is never split.
        try (InputStream in = new URL(Manipulate.gainReqURL(params)).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /** A request of the borrower for the book, in person unless an address is given. */
    private String request(Store.Book book, String days, Store.Address address) throws Exception {
        // receive_type is 1 in person or 2 by post, and address_id is empty for in person. The id
        // returned is the one the server puts under data.appointment_id.
        return post(borrower, "appointment", "book_id", book.id, "day", days, "receive_type", address == null ? "1" : "2",
                "address_id", address == null ? "" : address.address_id).getJSONObject("data").getString("appointment_id");
    }

    /** An order the owner agreed to (in person), paid by the borrower when paid is set. */
    private Store.Order order(Store.Book book, boolean paid) throws Exception {
        // Always a 10-day, in-person request. The owner's allow=1 creates the order, which is then
        // found through the appointment's orderId.
        String id = request(book, "10", null);
        post(owner, "appointment_process", "id", id, "allow", "1");
        Store.Order order = server.store.orders.get(server.store.appointments.get(id).orderId);
        if (paid) {
            // Paying goes straight through the store, with a fixed way and trade number, because
            // no real payment happens in these tests.
            server.store.markPaid(order.id, "支付宝", "2019000001");
        }
        return order;
    }

    /**
     * Runs every task queued on the paused main looper, so posted UI work finishes before the next
     * assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All the text a window shows now. */
    private static String shown(View view) {
        // Only TextViews that are shown count, each followed by a newline, and children are
        // visited depth-first. Two neighbouring text views therefore read as "李四 /
        // 13800000022\n广东省…", which aPostedOrderShowsWhereToSendTheBook relies on.
        StringBuilder all = new StringBuilder(view instanceof TextView && view.isShown() ? ((TextView) view).getText() + "\n" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static String shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    /** Waits for the screen to show this text. */
    private static void waitShown(Activity activity, String text) throws InterruptedException {
        waitFor(() -> shown(activity).contains(text));
    }

    /** Taps the row (or other clickable view) around the text shown (or its hint). */
    private static void tap(Activity activity, String text) {
        // find matches the full text or the hint, so an empty field such as "请选择地址" can be tapped
        // by its hint. If nothing matches, view is null and the loop throws.
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs from the label to its first clickable ancestor, such as a whole list row or
        // option.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        // A match needs the exact text, not a substring, and a hidden view never matches even when
        // its text is equal.
        if (view instanceof TextView && view.isShown() && (text.equals(String.valueOf(((TextView) view).getText()))
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        // Depth-first, so the first match in view-tree order wins when the same text appears
        // twice.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a row of a list or grid. */
    private static void pick(AdapterView<?> list, int position) {
        // Idling first lets the list lay out its children. getChildAt only indexes rows on screen,
        // so the position is shifted by the first visible one: position 12 with row 10 on top is
        // child 2. The id passed is the position itself.
        idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        idle();
    }

    /** A tab of the main screen (MainApply or MainOrder) as ActivityMain hosts it. */
    private static AppCompatActivity host(Fragment tab) {
        // A plain activity stands in for the main screen. commitNow adds the tab at once, so its
        // child pages exist as soon as this returns.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idle();
        return host;
    }

    /** The list of one page of a tab, once its rows are bound (they show after a placeholder). */
    private static AdapterView<?> page(Fragment tab, Class<? extends Fragment> page, String row) throws InterruptedException {
        Fragment found = null;
        // Keeps the last child of the given class. If there is none, found stays null and getView
        // throws.
        for (Fragment child : tab.getChildFragmentManager().getFragments()) {
            found = page.isInstance(child) ? child : found;
        }
        View view = found.getView();
        // Each poll moves the looper 300 ms ahead, so the delay before rows replace their
        // placeholders can pass in simulated time.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return shown(view).contains(row);
        });
        return view.findViewById(R.id.debitList);
    }

    /** The screen this one started for a result last (taken off both of its lists of started screens). */
    private static Intent startedForResult(Activity from, Class<? extends Activity> screen) {
        // Robolectric records a start for result in two queues, and this takes the head of each.
        // Checking that they hold the same intent keeps both queues in step for later calls.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertTrue(intent.filterEquals(shadowOf(from).getNextStartedActivity()));
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Picks the first of the user's addresses on the address screen that this one started, and hands it back. */
    private static void pickAddress(Activity from) throws InterruptedException {
        // The address screen is opened with the very intent the caller started, so it knows it was
        // asked to pick.
        Intent pick = startedForResult(from, ActivityAddress.class);
        ActivityAddress addresses = open(ActivityAddress.class, pick);
        AdapterView<?> list = addresses.findViewById(R.id.addressList);
        // The addresses come from the server, so the list may still be empty when the screen
        // opens.
        waitFor(() -> list.getCount() > 0);
        pick(list, 0);
        assertTrue(addresses.isFinishing());
        // Delivers the picked address back, as if the address screen had returned to the caller.
        shadowOf(from).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
    }

    private static <T extends Activity> T forResult(Activity from, Class<T> screen) {
        // Unlike startedForResult this only peeks, so the intent stays queued.
        // myRequestIsListedOpenedAndCancelled later takes it to hand the detail's result back to
        // the tab.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return open(screen, started.intent);
    }

    @Test
    public void askToBorrowForSomeOtherDaysByPost() throws Exception {
        // Both the book data passed as extras and the stored book give a rent of 1.50 and a
        // deposit of 30.00, the figures behind the totals checked below.
        logIn(borrower.telephone);
        address(borrower, "李四");
        ActivityAppointment appointment = open(ActivityAppointment.class, new Intent()
                .putExtra("BOOK_ID", book.id)
                .putExtra("AppointmentData", "{\"name\":\"三体\",\"author\":\"刘慈欣\",\"pubdate\":\"2008-01\",\"rent_price\":\"1.50\","
                        + "\"publisher\":\"重庆出版社\",\"deposit\":\"30.00\",\"image\":\"\"}"));
        AdapterView<?> days = appointment.findViewById(R.id.appointmentDate);
        // The last day option opens a dialog for a custom count, here 10 days.
        pick(days, days.getCount() - 1);
        Dialog other = ShadowDialog.getLatestDialog();
        ((EditText) other.findViewById(R.id.edtInput)).setText("10");
        ((AlertDialog) other).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shown(appointment).contains("10 天"));

        // "书友快递" is the by-post option, which is why an address must then be picked.
        tap(appointment, "书友快递");
        tap(appointment, "请选择地址");
        pickAddress(appointment);
        type(appointment, R.id.appointmentRemark, "周末寄出即可");
        click(appointment, "下一步");

        ActivityPlaceOrder place = next(appointment, ActivityPlaceOrder.class);
        idle();
        String form = shown(place);
        // The expected figures follow from the book: 10 days × 1.50 = ¥15.00 rent, plus the ¥30.00
        // deposit, gives ¥45.00.
        assertTrue(form, form.contains("¥15.00") && form.contains("¥30.00") && form.contains("¥45.00") && form.contains("书友快递"));
        click(place, "提交申请");

        ActivityResult result = next(place, ActivityResult.class);
        // This is the test's only request, so the first appointment in the store is the one just
        // submitted.
        Store.Appointment stored = server.store.appointments.values().iterator().next();
        assertEquals(10, stored.day);
        assertEquals("李四", stored.receive.name);
        assertEquals("周末寄出即可", stored.remarks);
        // Submitting also changes the book's status, to 5, as soon as it is requested.
        assertEquals(5, book.status);
        assertTrue(shown(result).contains("申请提交成功"));
        click(result, "查看申请");

        ActivityApplyBorrow detail = next(result, ActivityApplyBorrow.class);
        // The detail loads from the server, so it waits until the appointment's code appears.
        waitShown(detail, stored.code);
        assertTrue(shown(detail).contains("李四 / 13800000022"));
    }

    @Test
    public void myRequestIsListedOpenedAndCancelled() throws Exception {
        // Made before login through the borrower's own token, so the list already holds it when
        // the tab loads.
        String id = request(book, "7", null);
        logIn(borrower.telephone);
        MainApply tab = new MainApply();
        AppCompatActivity host = host(tab);
        click(host, "借入");
        // The tab's rows show after a placeholder, so the page is waited on until "待处理" appears
        // before row 0 is tapped.
        pick(page(tab, DebitBorrow.class, "待处理"), 0);

        ActivityApplyBorrow detail = forResult(host, ActivityApplyBorrow.class);
        // The detail shows the appointment as "SQ" followed by its id.
        waitShown(detail, "SQ" + id);
        click(detail, "取消申请");
        confirm();
        waitFor(detail::isFinishing);
        // Cancelling closes the detail with the BORROW_DEAL result code. The appointment status
        // becomes 4 and the book's status goes back to 1.
        assertEquals(ErrorCode.BORROW_DEAL, shadowOf(detail).getResultCode());
        assertEquals(4, server.store.appointments.get(id).status);
        assertEquals(1, book.status);

        // Takes the intent the earlier peek left queued and hands the detail's result back to the
        // host, which is what makes the tab reload and show "已取消".
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, ErrorCode.BORROW_DEAL, null);
        page(tab, DebitBorrow.class, "已取消");
    }

    @Test
    public void aFailedLoadMoreOfMyRequestsAsksForTheSamePageAgain() throws Exception {
        // Twelve requests, each for its own book, give the borrower more rows than the first page
        // shows.
        for (int i = 1; i <= 12; i++) {
            request(book("书" + i), "7", null);
        }
        logIn(borrower.telephone);
        MainApply tab = new MainApply();
        AppCompatActivity host = host(tab);
        click(host, "借入");
        ListView list = (ListView) page(tab, DebitBorrow.class, "书12");
        // No server answers there: the load-more of page 2 fails.
        System.setProperty("wejoin.host", "http://127.0.0.1:1");
        // Scrolls half a list height at a time until the last row is visible, which triggers the
        // next-page load. The loop stops after at most one step per row.
        for (int i = 0; i < list.getCount() && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        idle();
        // The failure shows as a snackbar with the request-failure text. The host is then pointed
        // back at the real server before the retry.
        waitFor(() -> host.getString(R.string.prompt_request_failure).equals(snackbar(host)));
        System.setProperty("wejoin.host", server.host());
        // The footer is the adapter's last view. After a failed load it asks to be tapped for more
        // rather than loading by itself.
        TextView footer = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals(host.getString(R.string.refresh_tap_more), footer.getText().toString());
        footer.performClick();
        waitFor(() -> !footer.getText().toString().equals(host.getString(R.string.refresh_loading)));
        // Exactly the 12 requests must be listed once the footer stops loading, so the retry has
        // to fetch the missing rows and fetch none of them twice.
        assertEquals(12, list.getCount() - list.getFooterViewsCount());
    }

    @Test
    public void requestForMyBookIsAgreedByPostOrDeclined() throws Exception {
        // A 10-day request by post to 李四; the owner's own address 王五 is then the one picked for
        // the book's return.
        String id = request(book, "10", address(borrower, "李四"));
        address(owner, "王五");
        logIn(owner.telephone);
        MainApply tab = new MainApply();
        AppCompatActivity host = host(tab);
        // The owner's requests appear on the DebitLend page with no tab click.
        pick(page(tab, DebitLend.class, "待处理"), 0);

        ActivityApplyLend lend = forResult(host, ActivityApplyLend.class);
        waitShown(lend, "李四 / 13800000022");
        // Option 0 of lendDeal agrees to the request and option 1 declines it; agreeing by post
        // also needs the express fee and a return address.
        pick(lend.findViewById(R.id.lendDeal), 0);
        type(lend, R.id.lendExpressFee, "8");
        tap(lend, "请选择地址");
        pickAddress(lend);
        type(lend, R.id.lendReply, "好的，明天寄出");
        click(lend, "提交处理");
        waitFor(lend::isFinishing);
        assertEquals(ErrorCode.LEND_DEAL, shadowOf(lend).getResultCode());

        Store.Appointment agreed = server.store.appointments.get(id);
        Store.Order order = server.store.orders.get(agreed.orderId);
        assertEquals(2, agreed.status);
        assertEquals("王五", agreed.back.name);
        // The charge is 10 days × 1.50 = 15.00, and the total 15.00 + 30.00 deposit + 8 express
        // fee = 53.00.
        assertEquals("15.00", order.charge);
        assertEquals("53.00", order.total);
        assertEquals(1, order.status);

        Store.Book other = book("球状闪电");
        String declined = request(other, "7", null);
        // Opened directly by its LEND_ID extra, without going through the list.
        ActivityApplyLend second = open(ActivityApplyLend.class, new Intent().putExtra("LEND_ID", declined));
        waitShown(second, "SQ" + declined);
        pick(second.findViewById(R.id.lendDeal), 1);
        click(second, "提交处理");
        waitFor(second::isFinishing);
        // Declining needs no fee or address. It sets the appointment status to 3, creates no order
        // (orderId stays empty) and leaves the book at status 1.
        assertEquals(3, server.store.appointments.get(declined).status);
        assertEquals("", server.store.appointments.get(declined).orderId);
        assertEquals(1, other.status);
    }

    @Test
    public void myOrderIsPaidUnpaidWithCouponThenSentBackOncePaid() throws Exception {
        Store.Order order = order(book, false);
        Store.Coupon coupon = new Store.Coupon();
        coupon.id = "901";
        coupon.name = "新人券";
        coupon.price = "5";
        coupon.expiryDate = "2099-12-31";
        // The coupon is worth 5, so the ¥45.00 order should show ¥40.00 once the coupon is picked.
        server.store.holdings(borrower).coupons.add(coupon);
        logIn(borrower.telephone);
        MainOrder tab = new MainOrder();
        AppCompatActivity host = host(tab);
        click(host, "借入");
        pick(page(tab, OrderBorrow.class, order.code), 0);

        ActivityOrderBorrow detail = next(host, ActivityOrderBorrow.class);
        waitShown(detail, "去支付");
        click(detail, "去支付");
        ActivityOrderPay pay = next(detail, ActivityOrderPay.class);
        assertTrue(shown(pay).contains("¥45.00"));
        tap(pay, "选择优惠券");
        // The coupon screen must be started in pick mode; its answer is then faked with the
        // coupon's id and price.
        Intent pickCoupon = startedForResult(pay, ActivityCoupon.class);
        assertTrue(pickCoupon.getBooleanExtra("PICK_COUPON", false));
        shadowOf(pay).receiveResult(pickCoupon, ErrorCode.PICK_COUPON, new Intent().putExtra("COUPON_ID", "901").putExtra("COUPON_PRICE", "5"));
        assertTrue(shown(pay).contains("¥40.00"));

        // No real Alipay app answers, so the result screen reports the payment as not finished.
        // The server has still recorded the way and a prepay request carrying the discounted
        // 40.00.
        tap(pay, "支付宝");
        click(pay, "立即支付");
        ActivityResult alipay = next(pay, ActivityResult.class);
        assertTrue(shown(alipay).contains("支付未完成"));
        assertEquals("支付宝", order.payWay);
        assertTrue(order.prepayId.contains("\"total_amount\":\"40.00\""));

        tap(pay, "微信支付");
        click(pay, "立即支付");
        ActivityResult wechat = next(pay, ActivityResult.class);
        assertTrue(shown(wechat).contains("支付未完成"));
        assertEquals("微信支付", order.payWay);
        // Switching to WeChat after the failed Alipay attempt leaves the order at status 1 and the
        // coupon unused.
        assertEquals(1, order.status);
        assertEquals("", coupon.useDate);

        server.store.markPaid(order.id, "微信支付", "4200000001");
        // The owner sends the book through the API, after which the borrower's detail offers
        // "确认归还". It still names the coupon used.
        post(owner, "book_send_out", "id", order.id);
        ActivityOrderBorrow paid = open(ActivityOrderBorrow.class, new Intent().putExtra("ORDER_ID", order.id));
        waitShown(paid, "确认归还");
        assertTrue(shown(paid).contains("新人券"));
        click(paid, "确认归还");
        confirm();
        // Confirming the return moves the order to status 4, and the screen then shows "已归还".
        waitFor(() -> order.status == 4);
        waitShown(paid, "已归还");
    }

    @Test
    public void unpaidOrderIsCancelledButNotOncePaid() throws Exception {
        // Unpaid at first, so the detail offers "取消订单".
        Store.Order order = order(book, false);
        logIn(borrower.telephone);
        ActivityOrderBorrow detail = open(ActivityOrderBorrow.class, new Intent().putExtra("ORDER_ID", order.id));
        waitShown(detail, "取消订单");
        click(detail, "取消订单");
        confirm();
        waitFor(() -> order.status == 6);
        // The book's status is read while holding the store's monitor. Cancelling the unpaid order
        // frees the book again, at status 1.
        synchronized (server.store) {
            assertEquals(1, book.status);
        }

        // The freed book can be requested again. This second screen loads while the order is
        // unpaid, then the order is paid behind its back.
        Store.Order second = order(book, false);
        ActivityOrderBorrow stale = open(ActivityOrderBorrow.class, new Intent().putExtra("ORDER_ID", second.id));
        waitShown(stale, "取消订单");
        server.store.markPaid(second.id, "支付宝", "2019000002");
        click(stale, "取消订单");
        confirm();
        // The server refuses to cancel a paid order, and the order keeps status 2.
        waitFor(() -> dialogText().contains("订单已支付或已关闭，无法取消"));
        assertEquals(2, second.status);
    }

    @Test
    public void ordersOfMyBookAreHandedOverAndTheirReturnConfirmed() throws Exception {
        // Paid up front, so the owner's detail at once offers to hand the book over.
        Store.Order order = order(book, true);
        logIn(owner.telephone);
        MainOrder tab = new MainOrder();
        AppCompatActivity host = host(tab);
        pick(page(tab, OrderLend.class, order.code), 0);

        ActivityOrderLend detail = next(host, ActivityOrderLend.class);
        waitShown(detail, "确认借出");
        click(detail, "确认借出");
        confirm();
        // Handing over sets the order to status 3 and the book to status 2.
        waitFor(() -> order.status == 3);
        assertEquals(2, book.status);

        // The borrower sends the book back through the API, then a fresh owner screen loads that
        // new state.
        post(borrower, "book_send_back", "id", order.id);
        ActivityOrderLend back = open(ActivityOrderLend.class, new Intent().putExtra("ORDER_ID", order.id));
        waitShown(back, "确认收回");
        click(back, "确认收回");
        confirm();
        // Confirming the return sets the order to status 5, frees the book (status 1) and then
        // offers a review.
        waitFor(() -> order.status == 5);
        assertEquals(1, book.status);
        waitShown(back, "去评价");
    }

    /** The list of the lent orders once its rows are made, before their placeholders give way (1.2 s). */
    private ListView lentRows(int rows) throws InterruptedException {
        logIn(owner.telephone);
        MainOrder tab = new MainOrder();
        // The host itself is not needed, only the OrderLend page's list inside the tab.
        host(tab);
        ListView list = null;
        for (Fragment child : tab.getChildFragmentManager().getFragments()) {
            list = child instanceof OrderLend ? child.getView().findViewById(R.id.debitList) : list;
        }
        ListView rowsOf = list;
        // Polls in 20 ms steps, far below the 1.2 s placeholder delay, so the rows are caught as
        // soon as they exist and before any is filled.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rowsOf.getChildCount() == rows;
        });
        return rowsOf;
    }

    @Test
    public void aLentOrderRowReusedBeforeItIsFilledShowsItsNewOrder() throws Exception {
        Store.Order older = order(book, true);
        Store.Order newer = order(book("球状闪电"), true);
        ListView list = lentRows(2);
        View row = list.getChildAt(1);
        // The row first made for position 1 is rebound to position 0 before either is filled, as a
        // scrolling list would reuse it.
        list.getAdapter().getView(0, row, list);
        // After 1300 ms, past the 1.2 s delay, the row must carry only the newer order's code. A
        // fill still pending for its first position must not overwrite it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertTrue(texts(row), texts(row).contains(newer.code) && !texts(row).contains(older.code));
    }

    @Test
    public void lentOrdersRefreshedToFewerRowsBeforeTheyAreFilled() throws Exception {
        order(book, true);
        order(book("球状闪电"), true);
        ListView list = lentRows(2);
        // Logging in as the borrower, who lends nothing, makes the pull-to-refresh return no
        // orders.
        logIn(borrower.telephone);
        pull((View) list.getParent(), 10, 800);
        // Once the adapter is empty and time passes the fill delay, no row may come back from a
        // pending fill.
        waitFor(() -> list.getAdapter().getCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(0, list.getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bothSidesReviewTheOtherAfterTheOrder() throws Exception {
        Store.Order order = order(book, true);
        // The three API calls take the paid order through send out, send back and confirmed
        // return, after which both sides may review.
        post(owner, "book_send_out", "id", order.id);
        post(borrower, "book_send_back", "id", order.id);
        post(owner, "book_confirm_back", "id", order.id);

        logIn(borrower.telephone);
        ActivityOrderBorrow borrowed = open(ActivityOrderBorrow.class, new Intent().putExtra("ORDER_ID", order.id));
        waitShown(borrowed, "去评价");
        click(borrowed, "去评价");
        ActivityCommentUser review = next(borrowed, ActivityCommentUser.class);
        ((ScaleRatingBar) review.findViewById(R.id.userCommentGrade)).setRating(4);
        type(review, R.id.userCommentContent, "书主很守时");
        ((ScaleRatingBar) review.findViewById(R.id.bookCommentRating)).setRating(3);
        type(review, R.id.bookCommentSum, "书有些旧");
        click(review, "提交评价");
        waitFor(review::isFinishing);
        Store.Review ofOwner = server.store.personReviews.get(0);
        assertEquals(owner.id, ofOwner.reviewedId);
        assertEquals(4, ofOwner.rating);
        assertEquals("书主很守时", ofOwner.description);
        assertEquals(3, book.reviews.get(0).rating);
        assertEquals("书有些旧", book.reviews.get(0).description);

        logIn(owner.telephone);
        ActivityOrderLend lent = open(ActivityOrderLend.class, new Intent().putExtra("ORDER_ID", order.id));
        waitShown(lent, "去评价");
        click(lent, "去评价");
        ActivityCommentUser ownerReview = next(lent, ActivityCommentUser.class);
        // The owner reviews only the person, so the book part of the form stays hidden.
        assertFalse(ownerReview.findViewById(R.id.orderCommentBookCan).isShown());
        View untouched = ownerReview.findViewById(R.id.userCommentGrade);
        // Draws the untouched rating bar into a bitmap to see which stars show as filled.
        Bitmap shown = Bitmap.createBitmap(untouched.getWidth(), untouched.getHeight(), Bitmap.Config.ARGB_8888);
        untouched.draw(new Canvas(shown));
        // Samples the middle of the last star, assuming square stars ending at the right edge: for
        // a 500 × 100 bar that is (450, 50).
        int fifthStar = shown.getPixel(untouched.getWidth() - untouched.getHeight() / 2, untouched.getHeight() / 2);
        // The fifth star shows the filled colour before any touch, and the stored rating of 5
        // below confirms it.
        assertEquals(Color.parseColor("#FFB300"), fifthStar);
        type(ownerReview, R.id.userCommentContent, "按时归还");
        click(ownerReview, "提交评价");
        waitFor(ownerReview::isFinishing);
        Store.Review ofBorrower = server.store.personReviews.get(1);
        assertEquals(borrower.id, ofBorrower.reviewedId);
        assertEquals(5, ofBorrower.rating);
        // After both reviews the order records that each side has reviewed.
        assertTrue(order.borrowReview && order.rentReview);
    }

    @Test
    public void aPostedOrderShowsWhereToSendTheBook() throws Exception {
        String id = request(book, "10", address(borrower, "李四"));
        // The agreement is made through the API with an 8 shipping charge and the owner's return
        // address.
        post(owner, "appointment_process", "id", id, "allow", "1", "shipping_charge", "8", "back_address_id", address(owner, "王五").address_id);
        Store.Order order = server.store.orders.get(server.store.appointments.get(id).orderId);
        server.store.markPaid(order.id, "支付宝", "2019000001");
        logIn(owner.telephone);
        ActivityOrderLend detail = open(ActivityOrderLend.class, new Intent().putExtra("ORDER_ID", order.id));
        waitShown(detail, "书友快递");
        // The borrower's name, phone and address sit in neighbouring views, so they read as two
        // lines joined by a newline.
        assertTrue(shown(detail).contains("李四 / 13800000022\n广东省深圳市南山区科技园1号"));
    }

    @Test
    public void weChatPaysAnswerReachesThePayScreen() throws Exception {
        Store.Order order = order(book, false);
        logIn(borrower.telephone);
        // BOOK_TOTAL is passed along with the order id, as the order detail passes it to this
        // screen.
        ActivityOrderPay pay = open(ActivityOrderPay.class, new Intent().putExtra("ORDER_ID", order.id).putExtra("BOOK_TOTAL", order.total));
        PayResp answer = new PayResp();
        // A WeChat answer saying the user cancelled, packed as the WeChat SDK packs a response for
        // an app.
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = pay.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = new Bundle();
        answer.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", args.token);
        // The SDK's send starts the app's WXPayEntryActivity with that answer, and the test then
        // opens the started intent.
        MMessageActV2.send(pay.getApplication(), args);
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, shadowOf(pay.getApplication()).getNextStartedActivity());
        idle();
        // The entry screen closes at once, shows "支付已取消" and sends the pay screen on to its
        // unfinished-payment result.
        assertTrue(entry.isFinishing());
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(next(pay, ActivityResult.class)).contains("支付未完成"));
    }

    @Test
    public void aRequestNeedsDaysAnAddressByPostAndABookFreeToLend() throws Exception {
        logIn(borrower.telephone);
        ActivityAppointment appointment = open(ActivityAppointment.class, new Intent().putExtra("BOOK_ID", book.id));
        AdapterView<?> days = appointment.findViewById(R.id.appointmentDate);
        // The custom-days dialog is dismissed with its negative button, so no day count is chosen.
        pick(days, days.getCount() - 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        click(appointment, "下一步");
        // A preset day count with by-post delivery but no address is refused by a dialog, and no
        // next screen starts.
        assertEquals("请选择借阅天数", ShadowToast.getTextOfLatestToast());
        pick(days, 0);
        tap(appointment, "书友快递");
        click(appointment, "下一步");
        assertTrue(dialogText().contains("请选择一个快递地址"));
        assertNull(shadowOf(appointment).getNextStartedActivity());

        Intent form = new Intent().putExtra("BOOK_ID", book.id).putExtra("BOOK_RENT_DAYS", "7").putExtra("BOOK_RENT_TYPE", "1");
        // The borrower's other request makes the book unavailable before this form is submitted.
        request(book, "7", null);
        ActivityPlaceOrder taken = open(ActivityPlaceOrder.class, form);
        click(taken, "提交申请");
        // The server refuses the second request, so only the first appointment exists.
        waitFor(() -> dialogText().contains("该书籍暂不可借阅"));
        assertEquals(1, server.store.appointments.size());
    }

    @Test
    public void aRequestIsAnsweredOnce() throws Exception {
        String id = request(book, "7", address(borrower, "李四"));
        logIn(owner.telephone);
        ActivityApplyLend lend = open(ActivityApplyLend.class, new Intent().putExtra("LEND_ID", id));
        waitShown(lend, "SQ" + id);
        click(lend, "提交处理");
        // Submitting with no choice made shows lend_select_hint in a snackbar and sends nothing.
        assertEquals(lend.getString(R.string.lend_select_hint), snackbar(lend));
        pick(lend.findViewById(R.id.lendDeal), 0);
        click(lend, "提交处理");
        // Agreeing by post without a fee is refused on the screen by a dialog.
        assertTrue(dialogText().contains("请填写快递产生的费用"));

        // The borrower cancels through the API while the owner's screen still shows the request
        // open.
        post(borrower, "appointment_cancel", "id", id);
        type(lend, R.id.lendExpressFee, "8");
        ((TextView) lend.findViewById(R.id.lendBackAddress)).setText("王五");
        click(lend, "提交处理");
        // The server answers that the request was already handled, and no order is created.
        waitFor(() -> dialogText().contains("该申请已处理"));
        assertTrue(server.store.orders.isEmpty());
    }

    @Test
    public void aPaymentNeedsAMethodAndAUsableCoupon() throws Exception {
        Store.Order order = order(book, false);
        logIn(borrower.telephone);
        ActivityOrderPay pay = open(ActivityOrderPay.class, new Intent().putExtra("ORDER_ID", order.id).putExtra("BOOK_TOTAL", order.total));
        // Paying with no method chosen shows order_pay_method_pick in a snackbar.
        click(pay, "立即支付");
        assertEquals(pay.getString(R.string.order_pay_method_pick), snackbar(pay));
        Store.Coupon used = new Store.Coupon();
        used.id = "902";
        used.price = "5";
        used.expiryDate = "2099-12-31";
        // The coupon has a use date, so it counts as used.
        used.useDate = "2019-01-01";
        server.store.holdings(borrower).coupons.add(used);
        tap(pay, "选择优惠券");
        shadowOf(pay).receiveResult(startedForResult(pay, ActivityCoupon.class), ErrorCode.PICK_COUPON, new Intent().putExtra("COUPON_ID", "902").putExtra("COUPON_PRICE", "5"));
        tap(pay, "支付宝");
        click(pay, "立即支付");
        // The server refuses to take payment with the used coupon.
        waitFor(() -> dialogText().contains("该优惠券不可用"));
    }
}
