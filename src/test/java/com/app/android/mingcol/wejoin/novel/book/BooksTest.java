package com.app.android.mingcol.wejoin.novel.book;

import static com.app.android.mingcol.wejoin.Screens.result;
import static com.app.android.mingcol.wejoin.Screens.rows;
import static com.app.android.mingcol.wejoin.Screens.tapRow;
import static com.app.android.mingcol.wejoin.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.part.append.ActivityAppend;
import com.app.android.mingcol.wejoin.part.append.ActivityAppendEnter;
import com.app.android.mingcol.wejoin.party.ActivityClassify;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import appserver.Store;

/** The books part's jobs, each from its screen, and the rules they rest on. */
public class BooksTest extends ServerTestBase {

    private static final String ME = "13800000091";
    private static final String OWNER = "13800000092";

    /** A reader whose bookcase stands at this place, as bookcase_location_alter leaves it. */
    private Store.Account reader(String phone, String nickname, String lat, String lng) {
        Store.Account account = account(phone, "book2019");
        account.nickname = nickname;
        account.lat = lat;
        account.lng = lng;
        account.address = "深圳市福田区";
        return account;
    }

    /** Logs in and puts the phone (and its bookcase) at a place, as the app keeps them. */
    private void at(String phone, String lat, String lng) {
        logIn(phone);
        accountInfo().edit().putString("account_lat", lat).putString("account_lng", lng)
                .putString("account_address", "深圳市福田区").putString("account_realname", "1").commit();
    }

    /** Lets animations and delayed posts run. */
    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A photo on the phone, as the picker hands its path back. */
    private static String photo(String name) throws Exception {
        File file = File.createTempFile(name, ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        return file.getPath();
    }

    /** The picker, opened from this screen, hands back these photos. */
    private static void pick(Activity screen, String... paths) {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        java.util.Collections.addAll(picked, paths);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bookTypedInWithItsFactsCategoryPhotoAndPricesGoesOnMyShelf() throws Exception {
        Store.Account me = reader(ME, "小明", "22.540", "114.050");
        at(ME, "22.540", "114.050");
        ActivityAppend append = open(ActivityAppend.class, new Intent());
        click(append, "输入ISBN码");
        later(500);
        ActivityAppendEnter enter = next(append, ActivityAppendEnter.class);
        type(enter, R.id.enterISBN, "9787506365437");
        click(enter, "查找书籍");
        ActivityBookAppend form = next(enter, ActivityBookAppend.class);
        waitFor(() -> text(form, R.id.appendName).equals("活着"));
        assertEquals("书籍作者：余华", text(form, R.id.appendAuthor));
        assertEquals("出版社：作家出版社", text(form, R.id.appendPublisher));

        type(form, R.id.appendDeposit, "20");
        type(form, R.id.appendRent, "0.5");
        click(form, "请选择分类");
        ActivityClassify classify = next(form, ActivityClassify.class);
        waitFor(() -> rows(classify, R.id.classifyParent).contains("社科"));
        tapRow(classify, R.id.classifyParent, "社科");
        tapRow(classify, R.id.classifyChild, "历史");
        result(classify, form);
        assertEquals("社科 历史", text(form, R.id.appendType));

        GridView grid = form.findViewById(R.id.appendPictures);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        pick(form, photo("shelf"));
        assertEquals(2, grid.getAdapter().getCount());
        click(form, "添加到书架");
        waitFor(form::isFinishing);

        assertEquals(1, server.store.books.size());
        Store.Book book = server.store.books.values().iterator().next();
        assertEquals(me.id, book.customerId);
        assertEquals("2", book.category1);
        assertEquals("21", book.category2);
        assertEquals("20.00", book.deposit);
        assertEquals("0.50", book.rentPrice);
        assertEquals(1, book.images.size());
        assertTrue(book.images.get(0).startsWith("upload/images/"));

        ActivityMyBooks shelf = open(ActivityMyBooks.class, new Intent().putExtra("isMine", true));
        waitFor(() -> rows(shelf, R.id.myBooksList).contains("活着"));
        assertTrue(rows(shelf, R.id.myBooksList).contains("书本状态：可借"));
    }
}
