/*
 * Tests the "mine" screens against the in-process test server: profile editing with a gallery
 * avatar, paged points and balance histories, coupons and messages. Each test seeds Store data for
 * the logged-in account, opens a screen through Robolectric and acts through the Screens helpers.
 * It then checks both the rows shown and what the server's Store holds afterwards. The private
 * helpers answer the screen's pending result requests, collect the NumberPicker wheels of a
 * dialog, and add ledger entries and coupons to an account's holdings. The coupon and message
 * tests use failOnce to make one page request fail, then check that the load-more footer asks for
 * that page again.
 */
package com.app.android.mingcol.wejoin.mine;

import static com.app.android.mingcol.wejoin.Screens.pull;
import static com.app.android.mingcol.wejoin.Screens.result;
import static com.app.android.mingcol.wejoin.Screens.rows;
import static com.app.android.mingcol.wejoin.Screens.scrollToEnd;
import static com.app.android.mingcol.wejoin.Screens.tapDialog;
import static com.app.android.mingcol.wejoin.Screens.tapRow;
import static com.app.android.mingcol.wejoin.Screens.text;
import static com.app.android.mingcol.wejoin.Screens.writePhoto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.helper.ActivitySelect;
import com.app.android.mingcol.wejoin.helper.ActivityVoucher;
import com.app.android.mingcol.wejoin.party.ActivityWebPage;
import com.app.android.mingcol.wejoin.part.wallet.ActivityWallet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import appserver.Store;

public class MineTest extends ServerTestBase {

    /**
     * The phone every test here registers and logs in with.
     */
    private static final String PHONE = "13800000001";

    /**
     * Depth-first walk that adds every NumberPicker under view to found, in child order, and
     * returns the same list so a caller can pass a fresh ArrayList; the birthday test relies on
     * the first three being year, month and day.
     */
    private static List<NumberPicker> wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        }
        // The instanceof test in the loop condition keeps a plain View from being cast, so a leaf
        // simply ends the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            wheels(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** The system answers the screen's last request for a result. */
    private static Intent answer(Activity activity, int resultCode, Intent data) {
        // The shadow hands out each pending result request once, so successive calls answer the
        // screen's requests in the order they were made; with none pending, started is null and
        // the call fails.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    @Test
    public void profileIsEditedWithAnUploadedAvatarAndShownAgain() throws Exception {
        Store.Account account = account(PHONE, "book2019");
        logIn(PHONE);
        // Granted up front so the avatar chooser's runtime permission checks pass without a system
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityEditInfo edit = open(ActivityEditInfo.class, new Intent());
        // No education stored yet: none shown, none (0) sent.
        assertEquals("", text(edit, R.id.editEducation));
        click(edit, "保存");
        // A save with no nickname is refused on the spot with the enter-name snackbar, so this is
        // asserted without waiting for the server.
        assertEquals(edit.getString(R.string.edit_name_enter), snackbar(edit));

        // The avatar: a photo from the gallery, cropped by the system's crop screen.
        edit.findViewById(R.id.editProfile).performClick();
        tapDialog("从相册选择");
        // Answering the gallery request with a content URI makes the screen start the system crop;
        // the returned intent is the gallery request itself, checked to be ACTION_PICK.
        Intent pick = answer(edit, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Peeked, not taken, so the answer call below can still consume the crop request after its
        // output file exists.
        ShadowActivity.IntentForResult crop = shadowOf(edit).peekNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop request names its output file through EXTRA_OUTPUT; the test writes a 50×50
        // image there, as the crop screen would, and then reports RESULT_OK with no data.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writePhoto(cropped, 50, 50);
        answer(edit, Activity.RESULT_OK, null);

        type(edit, R.id.editName, "读书人");
        click(edit, "女");
        click(edit, "选择生日");
        // The wheels come from the latest dialog's decor view; setting 1990, 3 and 7 shows
        // "1990-03-07", so the month wheel holds the calendar month and the text is zero-padded.
        List<NumberPicker> wheels = wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
        wheels.get(0).setValue(1990);
        wheels.get(1).setValue(3);
        wheels.get(2).setValue(7);
        tapDialog("确定");
        assertEquals("1990-03-07", text(edit, R.id.editBirthday));
        edit.findViewById(R.id.editEducation).performClick();
        // The education row opens ActivitySelect; tapping a row and passing its result back by
        // hand fills the field.
        ActivitySelect select = next(edit, ActivitySelect.class);
        tapRow(select, R.id.selectList, "本科");
        result(select, edit);
        type(edit, R.id.editEmail, "reader@example.com");
        type(edit, R.id.editIntroduce, "爱读历史书");
        click(edit, "保存");
        // The save goes to the server, so the success snackbar is waited for instead of asserted
        // at once.
        waitFor(() -> edit.getString(R.string.prompt_save_success).equals(snackbar(edit)));

        assertEquals("读书人", account.nickname);
        // The server stores gender 2 for the female choice and education 4 for the chosen row, not
        // their labels.
        assertEquals(2, account.gender);
        assertEquals("1990-03-07", account.birthday);
        assertEquals(4, account.education);
        assertEquals("reader@example.com", account.email);
        assertEquals("爱读历史书", account.selfIntroduce);
        // The avatar URL points into the server's uploads, and fetching it returns the same bytes
        // as the first stored upload, so the cropped file itself was sent.
        assertTrue(account.userface.startsWith(server.host() + "/uploads/"));
        try (InputStream avatar = new URL(account.userface).openStream()) {
            assertArrayEquals(server.store.uploads.values().iterator().next(), avatar.readAllBytes());
        }

        // As the account info reload (customer_info) stores it.
        accountInfo().edit().putString("account_nickname", account.nickname).putInt("account_gender", account.gender)
                .putString("account_birthday", account.birthday).putInt("account_education", account.education)
                .putString("account_email", account.email).putString("account_introduce", account.selfIntroduce).commit();
        // A second screen is filled only from the preferences just committed, which tests the
        // form's loading and not the save.
        ActivityEditInfo again = open(ActivityEditInfo.class, new Intent());
        assertEquals("读书人", text(again, R.id.editName));
        assertTrue(((CheckBox) again.findViewById(R.id.editFemale)).isChecked());
        assertEquals("1990-03-07", text(again, R.id.editBirthday));
        assertEquals("本科", text(again, R.id.editEducation));
        assertEquals("reader@example.com", text(again, R.id.editEmail));
    }

    /**
     * Appends an entry with a fresh store id to list; the day digit of its date is list size
     * modulo 9 plus 1, so the first entry gets day 1, the second day 2 and the tenth day 1 again.
     */
    private Store.Entry entry(List<Store.Entry> list, String description, String total, int type) {
        Store.Entry entry = new Store.Entry();
        entry.id = server.store.nextId();
        entry.date = "2019-05-0" + (list.size() % 9 + 1) + " 10:00";
        entry.description = description;
        entry.total = total;
        entry.type = type;
        list.add(entry);
        return entry;
    }

    @Test
    public void pointsAndBalanceHistoriesArePaged() throws Exception {
        Store.Account account = account(PHONE, "book2019");
        logIn(PHONE);
        Store.Holdings holdings = server.store.holdings(account);
        // Twelve point entries: the first eleven are type 1, shown with "+", and the twelfth is
        // type 2, shown with "—".
        for (int i = 1; i <= 12; i++) {
            entry(holdings.points, "借出书籍 " + i, String.valueOf(i), i == 12 ? 2 : 1);
        }
        entry(holdings.balances, "提现到招商银行（尾号5678）", "30.5", 2);
        entry(holdings.balances, "书籍租金收入", "8", 1);

        // As the mine tab opens it.
        ActivityPoint points = open(ActivityPoint.class, new Intent().putExtra("POINT_TITLE", "我的积分")
                .putExtra("POINT_ACTION", "my_points"));
        assertEquals("我的积分", text(points, R.id.generalTitle));
        // The first page ends at entry 10 and lacks entry 11, so a page here holds ten rows.
        waitFor(() -> rows(points, R.id.generalList).contains("借出书籍 10"));
        assertFalse(rows(points, R.id.generalList).contains("借出书籍 11"));
        assertTrue(rows(points, R.id.generalList).contains("+ 1 "));
        // Scrolling to the end asks for page 2, which brings entries 11 and 12.
        scrollToEnd(points, R.id.generalList);
        waitFor(() -> rows(points, R.id.generalList).contains("借出书籍 12"));
        assertTrue(rows(points, R.id.generalList).contains("— 12 "));

        // A refreshed first page with a row that lacks its description: the rows before it show.
        holdings.points.get(4).description = null;
        ((ListView) points.findViewById(R.id.generalList)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(points.findViewById(R.id.generalRefresh), 10, 800);
        // Entry 12 is only on page 2, so its absence shows that the refresh replaced the list with
        // a new first page.
        waitFor(() -> !rows(points, R.id.generalList).contains("借出书籍 12"));
        // The trailing space anchors the description's end within the row text; entry index 4 is
        // the one whose description was cleared.
        assertTrue(rows(points, R.id.generalList).contains("借出书籍 4 "));
        assertFalse(rows(points, R.id.generalList).contains("借出书籍 5 "));

        ActivityWallet wallet = open(ActivityWallet.class, new Intent());
        click(wallet, "余额记录");
        // The wallet's balance row opens the same ActivityPoint, with the title the wallet puts in
        // its intent.
        ActivityPoint balances = next(wallet, ActivityPoint.class);
        assertEquals("余额记录", text(balances, R.id.generalTitle));
        // Amounts are shown with two decimals: type 2 "30.5" becomes "— ¥30.50 " and type 1 "8"
        // becomes "+ ¥8.00 "; the second balance entry was added at list size 1, so its day is 2.
        waitFor(() -> rows(balances, R.id.generalList).contains("— ¥30.50 "));
        assertTrue(rows(balances, R.id.generalList).contains("书籍租金收入 2019-05-02 10:00 + ¥8.00 "));
    }

    /**
     * Adds a coupon with a fresh store id at index 0 of the account's coupons, so the latest one
     * added comes first; an empty used date means it has not been used.
     */
    private Store.Coupon coupon(Store.Account account, String name, String price, String expiry, String used) {
        Store.Coupon coupon = new Store.Coupon();
        coupon.id = server.store.nextId();
        coupon.name = name;
        coupon.price = price;
        coupon.description = "借书满30元可用";
        coupon.expiryDate = expiry;
        coupon.insertDate = "2019-01-01";
        coupon.useDate = used;
        server.store.holdings(account).coupons.add(0, coupon);
        return coupon;
    }

    @Test
    public void couponsAreListedRefreshedAndOpened() throws Exception {
        Store.Account account = account(PHONE, "book2019");
        logIn(PHONE);
        // Ten fillers plus two named coupons make twelve; because each is inserted at the front,
        // the first filler ends up last and only arrives with page 2.
        for (int i = 1; i <= 10; i++) {
            coupon(account, "满减券" + i, "2", "2099-12-31", "");
        }
        coupon(account, "新人优惠券", "5", "2099-12-31", "");
        coupon(account, "周末优惠券", "3", "2099-12-31", "2019-03-02");
        ActivityCoupon coupons = open(ActivityCoupon.class, new Intent());
        waitFor(() -> rows(coupons, R.id.generalList).contains("新人优惠券"));
        // Status follows the dates: no used date and a future expiry show "可使用", a used date shows
        // "已使用", and a past expiry (next coupon) shows "已过期".
        assertTrue(rows(coupons, R.id.generalList).contains("5 元 新人优惠券 有效期至：2099-12-31 可使用"));
        assertTrue(rows(coupons, R.id.generalList).contains("3 元 周末优惠券 有效期至：2099-12-31 已使用"));

        coupon(account, "借阅优惠券", "10", "2019-01-31", "");
        // The new coupon is added after the first load, so only the pull-to-refresh reload can
        // show it.
        pull(coupons.findViewById(R.id.generalRefresh), 10, 800);
        waitFor(() -> rows(coupons, R.id.generalList).contains("借阅优惠券"));
        assertTrue(rows(coupons, R.id.generalList).contains("10 元 借阅优惠券 有效期至：2019-01-31 已过期"));

        tapRow(coupons, R.id.generalList, "新人优惠券");
        ActivityVoucher voucher = next(coupons, ActivityVoucher.class);
        // The voucher screen fetches the coupon's details, so the name is waited for before the
        // other fields are checked.
        waitFor(() -> "新人优惠券".equals(text(voucher, R.id.voucherName)));
        assertEquals("使用描述：借书满30元可用", text(voucher, R.id.voucherDesc));
        assertEquals("2099-12-31", text(voucher, R.id.voucherDead));
        assertEquals("可使用", text(voucher, R.id.voucherStatus));

        // Page 2 fails once; the next load-more asks for it again.
        failOnce("my_coupons");
        scrollToEnd(coupons, R.id.generalList);
        waitFor(() -> dialogText().contains("服务器繁忙"));
        // Tapping the footer asks for page 2 again; the trailing space in "满减券1 " keeps "满减券10"
        // from matching.
        click(coupons, "点击加载更多");
        waitFor(() -> rows(coupons, R.id.generalList).contains("满减券1 "));
    }

    @Test
    public void messagesAreListedAndOneOpensItsPage() throws Exception {
        Store.Account account = account(PHONE, "book2019");
        logIn(PHONE);
        // One message with a date and a content, appended first so it is the top row.
        Store.News news = new Store.News();
        news.id = server.store.nextId();
        news.name = "您借出的《活着》已归还";
        news.date = "2019-05-01 10:00";
        news.content = "《活着》已由借阅人归还，押金已退回。";
        server.store.holdings(account).news.add(news);
        // Ten more messages without date or content make eleven, so "系统消息10" is the last and only
        // arrives with page 2.
        for (int i = 1; i <= 10; i++) {
            Store.News more = new Store.News();
            more.id = server.store.nextId();
            more.name = "系统消息" + i;
            server.store.holdings(account).news.add(more);
        }
        ActivityMessage messages = open(ActivityMessage.class, new Intent());
        waitFor(() -> rows(messages, R.id.generalList).contains("您借出的《活着》已归还 2019-05-01 10:00"));
        tapRow(messages, R.id.generalList, "《活着》");
        ActivityWebPage page = next(messages, ActivityWebPage.class);
        assertEquals("您借出的《活着》已归还", text(page, R.id.pageTitle));
        String url = page.getIntent().getStringExtra("WEB_URL");
        // The page URL is built from the server host and the message id, and fetching it returns a
        // page containing the message's content.
        assertTrue(url.startsWith(server.host() + "/apis/info_information/cnews/id/" + news.id + "/"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains(news.content));
        }

        // Page 2 fails once; the next load-more asks for it again.
        failOnce("my_news");
        scrollToEnd(messages, R.id.generalList);
        waitFor(() -> dialogText().contains("服务器繁忙"));
        click(messages, "点击加载更多");
        // "系统消息10" appears only once the retried page 2 has loaded.
        waitFor(() -> rows(messages, R.id.generalList).contains("系统消息10"));
    }
}
