/*
 * Tests the book screens end to end against the test server. It covers adding a book by ISBN with
 * prices, category and a photo, the search tab's nearest-first order, paging and row recycling,
 * and keyword and category search with book lists. It also covers the book detail's login and
 * real-name gates, editing, pausing and deleting one's own book, readers' shelves and reviews,
 * nearby readers, and ISBN checks and scanning. The helpers seed accounts placed at coordinates,
 * books copied from the server's catalogue editions and reviews, and they put the phone's own
 * location in the account preferences. Pickers and child screens are answered by hand through
 * Robolectric shadows.
 */
package com.app.android.mingcol.wejoin.novel.book;

import static com.app.android.mingcol.wejoin.Screens.pull;
import static com.app.android.mingcol.wejoin.Screens.result;
import static com.app.android.mingcol.wejoin.Screens.rows;
import static com.app.android.mingcol.wejoin.Screens.scrollToEnd;
import static com.app.android.mingcol.wejoin.Screens.tapDialog;
import static com.app.android.mingcol.wejoin.Screens.tapRow;
import static com.app.android.mingcol.wejoin.Screens.text;
import static com.app.android.mingcol.wejoin.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.facility.bean.BooksBean;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.ActivityLogin;
import com.app.android.mingcol.wejoin.fragment.MainSearch;
import com.app.android.mingcol.wejoin.helper.ActivityWatcher;
import com.app.android.mingcol.wejoin.mine.ActivityBookShelf;
import com.app.android.mingcol.wejoin.mine.ActivityEvaluate;
import com.app.android.mingcol.wejoin.novel.book.appointment.ActivityAppointment;
import com.app.android.mingcol.wejoin.novel.comment.ActivityComment;
import com.app.android.mingcol.wejoin.part.append.ActivityScanner;
import com.app.android.mingcol.wejoin.party.ActivityBookList;
import com.app.android.mingcol.wejoin.party.ActivityBooksComment;
import com.app.android.mingcol.wejoin.party.ActivityNearby;
import com.app.android.mingcol.wejoin.party.ActivitySearch;
import com.app.android.mingcol.wejoin.part.append.ActivityAppend;
import com.app.android.mingcol.wejoin.part.append.ActivityAppendEnter;
import com.app.android.mingcol.wejoin.party.ActivityClassify;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import appserver.Store;
import cn.bingoogolapple.qrcode.core.QRCodeView;

/** What the book screens do, each from its screen, and the rules they rest on. */
public class BooksTest extends ServerTestBase {

    /**
     * ME is the reader using the phone; OWNER is another reader placed close by.
     */
    private static final String ME = "13800000091";
    private static final String OWNER = "13800000092";

    /** A reader whose bookcase stands at this place, as bookcase_location_alter leaves it. */
    private Store.Account reader(String phone, String nickname, String lat, String lng) {
        // Creates an account with a password and sets its bookcase place as the strings the server
        // keeps.
        Store.Account account = account(phone, "book2019");
        account.nickname = nickname;
        account.lat = lat;
        account.lng = lng;
        account.address = "深圳市福田区";
        return account;
    }

    /** Logs in and puts the phone (and its bookcase) at a place, as the app keeps them. */
    private void at(String phone, String lat, String lng) {
        // Logs in first and then writes the location, address and a realname of "1" into the
        // preferences, so screens that need a located, verified reader go on without asking.
        logIn(phone);
        accountInfo().edit().putString("account_lat", lat).putString("account_lng", lng)
                .putString("account_address", "深圳市福田区").putString("account_realname", "1").commit();
    }

    /** Lets animations and delayed posts run. */
    private static void later(long millis) {
        // Advances the main looper's clock by millis and runs every post that falls due within it,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A photo on the phone, as the picker hands its path back. */
    private static String photo(String name) throws Exception {
        // Writes a tiny .jpg temp file and returns its path, which the picker answer below hands
        // to the screen.
        File file = File.createTempFile(name, ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        return file.getPath();
    }

    /** The picker, opened from this screen, hands back these photos. */
    private static void pick(Activity screen, String... paths) {
        // Takes the screen's pending picker request and answers it with RESULT_OK and the paths
        // under "selectItems", then idles so the screen adds them.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        Collections.addAll(picked, paths);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bookTypedInWithItsFactsCategoryPhotoAndPricesGoesOnMyShelf() throws Exception {
        Store.Account me = reader(ME, "小明", "22.540", "114.050");
        at(ME, "22.540", "114.050");
        ActivityAppend append = open(ActivityAppend.class, new Intent());
        click(append, "输入ISBN码");
        // Lets the entry's transition run before next looks for the started ISBN screen.
        later(500);
        ActivityAppendEnter enter = next(append, ActivityAppendEnter.class);
        type(enter, R.id.enterISBN, "9787506365437");
        click(enter, "查找书籍");
        ActivityBookAppend form = next(enter, ActivityBookAppend.class);
        // The ISBN is looked up on the server, so the form's name is waited for; author and
        // publisher come from the same catalogue entry.
        waitFor(() -> text(form, R.id.appendName).equals("活着"));
        assertEquals("书籍作者：余华", text(form, R.id.appendAuthor));
        assertEquals("出版社：作家出版社", text(form, R.id.appendPublisher));

        // The deposit "20" and rent "0.5" are stored as "20.00" and "0.50".
        type(form, R.id.appendDeposit, "20");
        type(form, R.id.appendRent, "0.5");
        click(form, "请选择分类");
        ActivityClassify classify = next(form, ActivityClassify.class);
        waitFor(() -> rows(classify, R.id.classifyParent).contains("社科"));
        // The category chosen as parent and child is shown as "社科 历史" and stored as the ids "2"
        // and "21".
        tapRow(classify, R.id.classifyParent, "社科");
        tapRow(classify, R.id.classifyChild, "历史");
        result(classify, form);
        assertEquals("社科 历史", text(form, R.id.appendType));

        GridView grid = form.findViewById(R.id.appendPictures);
        // The grid holds the photos plus one more cell; clicking its first cell opens the picker,
        // and one picked photo makes the count 2.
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
        // The photo was uploaded, so the book keeps a server path under upload/images/ and not the
        // phone's file path.
        assertTrue(book.images.get(0).startsWith("upload/images/"));

        ActivityMyBooks shelf = open(ActivityMyBooks.class, new Intent().putExtra("isMine", true));
        waitFor(() -> rows(shelf, R.id.myBooksList).contains("活着"));
        assertTrue(rows(shelf, R.id.myBooksList).contains("书本状态：可借"));
        // The phone moves 0.001° in latitude and longitude away from the bookcase; about 111 m
        // north and 103 m east give the 151m shown.
        accountInfo().edit().putString("account_lat", "22.541").putString("account_lng", "114.051").commit();
        ActivityBookList near = open(ActivityBookList.class, new Intent().putExtra("BOOK_KEY", "余华"));
        waitFor(() -> rows(near, R.id.bookListList).contains("活着"));
        assertTrue(rows(near, R.id.bookListList).contains("151m"));
    }

    /**
     * FAR's place is 0.1° off ME's in both axes, about 11.1 km and 10.3 km, which the rows show as
     * 15.1km.
     */
    private static final String FAR = "13800000093";

    /** A book on a reader's shelf, as book_add_to_bookcase leaves it (facts from the server's catalogue). */
    private Store.Book book(Store.Account owner, String isbn, String category1, String category2, String rent) {
        // The ISBN must be in the server's catalogue, because name, author and images are copied
        // from its edition; the id is taken from the store's lastOrderId counter, and the image is
        // a full URL while the thumb stays a relative path.
        Store.Edition edition = server.store.editions.get(isbn);
        Store.Book book = new Store.Book();
        book.id = String.valueOf(server.store.lastOrderId.incrementAndGet());
        book.customerId = owner.id;
        book.isbn = isbn;
        book.name = edition.name;
        book.author = edition.author;
        book.pubdate = edition.pubdate;
        book.publisher = edition.publisher;
        book.price = edition.price;
        book.summary = edition.summary;
        book.thumb = edition.imagePath;
        book.image = server.host() + "/" + edition.imagePath;
        book.category1 = category1;
        book.category2 = category2;
        book.deposit = "10.00";
        book.rentPrice = rent;
        book.date = "2026-12-01 10:00:00";
        server.store.books.put(book.id, book);
        return book;
    }

    /** A review of a book or (reviewed not "") of a reader, as the server keeps one. */
    private Store.Review review(Store.Account writer, String reviewed, int rating, String text, String date) {
        // Only builds the review; the caller adds it to a book's reviews or to the server's
        // personReviews.
        Store.Review review = new Store.Review();
        review.customerId = writer.id;
        review.reviewedId = reviewed;
        review.rating = rating;
        review.description = text;
        review.date = date;
        return review;
    }

    /** The search tab as the main screen holds it. */
    public static class Tab extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(View.generateViewId());
            setContentView(container);
            getSupportFragmentManager().beginTransaction().add(container.getId(), new MainSearch()).commitNow();
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h4000dp")
    public void searchTabListsBooksNearestFirstRefreshesPagesAndOpensOne() throws Exception {
        Store.Account near = reader(OWNER, "书友甲", "22.541", "114.051");
        Store.Account far = reader(FAR, "书友乙", "22.640", "114.150");
        for (String isbn : new String[]{"9787536692930", "9787020024759", "9787020042494", "9787101052039"}) {
            book(far, isbn, "1", "11", "1.00");
        }
        Store.Book first = book(near, "9787506365437", "1", "11", "0.50");
        at(ME, "22.540", "114.050");
        Tab tab = open(Tab.class, new Intent());
        ListView list = tab.findViewById(R.id.searchList);
        waitFor(() -> list.getAdapter().getCount() > 5);
        // The rows fill in after a delay, so the clock is run on before their texts are read.
        later(1300);
        // Nearest first: the OWNER book at 151m is row 0 and the FAR books at 15.1km follow.
        assertTrue(texts(list.getChildAt(0)).contains("活着"));
        assertTrue(texts(list.getChildAt(0)).contains("151m"));
        assertTrue(texts(list.getChildAt(0)).contains("¥0.50/天"));
        assertTrue(texts(list.getChildAt(1)).contains("15.1km"));

        // A sixth book: page 1 holds five, the footer in view asks for page 2.
        book(far, "9787508647357", "2", "23", "2.00");
        pull(tab.findViewById(R.id.searchRefresh), 10, 800);
        // The pull reloads page 1, and the footer being in view loads page 2 with the sixth book.
        waitFor(() -> list.getAdapter().getCount() == 7);
        later(1300);
        assertTrue(texts(list).contains("人类简史"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(tab).getNextStartedActivity();
        assertEquals(ActivityBookCheck.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the book id and the owner's nickname.
        assertEquals(first.id, detail.getStringExtra("BOOK_ID"));
        assertEquals("书友甲", detail.getStringExtra("BOOK_RELEASE_NAME"));
    }

    @Test
    public void searchTabRowsShowTheirOwnBooksEvenWhenRecycledOrFewerAndAFailedPageIsAskedForAgain() throws Exception {
        Store.Account far = reader(FAR, "书友乙", "22.640", "114.150");
        Map<String, Store.Book> shelf = new LinkedHashMap<>();
        for (String isbn : new String[]{"9787536692930", "9787020024759", "9787020042494", "9787101052039", "9787506365437", "9787508647357"}) {
            Store.Book book = book(far, isbn, "1", "11", "1.00");
            shelf.put(book.id, book);
        }
        at(ME, "22.540", "114.050");
        Tab tab = open(Tab.class, new Intent());
        ListView list = tab.findViewById(R.id.searchList);
        waitFor(() -> list.getAdapter().getCount() == 6);
        // The shelf empties but one book while the rows still wait for their data.
        server.store.books.keySet().retainAll(Collections.singleton(shelf.keySet().iterator().next()));
        pull(tab.findViewById(R.id.searchRefresh), 10, 800);
        waitFor(() -> list.getAdapter().getCount() == 1);
        later(1300);
        server.store.books.putAll(shelf);
        pull(tab.findViewById(R.id.searchRefresh), 10, 800);
        waitFor(() -> list.getAdapter().getCount() == 6);

        // ListView hands a row made for one book to the next one before its data came.
        View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, row, list);
        later(1300);
        assertTrue(texts(row).contains(((BooksBean) list.getAdapter().getItem(1)).getName()));

        ConnectivityManager network = (ConnectivityManager) tab.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the scroll's page 2 request fails; the network is restored before
        // the footer text is tapped, which asks for the page again.
        shadowOf(network).setActiveNetworkInfo(null);
        scrollToEnd(tab, R.id.searchList);
        shadowOf(network).setActiveNetworkInfo(online);
        click(tab, tab.getString(R.string.refresh_tap_more));
        waitFor(() -> list.getAdapter().getCount() == 7);
    }

    /** The rows of one tab of a paged screen. */
    private static String tab(AppCompatActivity screen, int index) {
        // Reads the fragment at index from the fragment manager; an empty string while its view is
        // not yet created keeps waiting conditions false.
        Fragment page = screen.getSupportFragmentManager().getFragments().get(index);
        return page.getView() == null ? "" : rows((ListView) page.getView().findViewById(R.id.debitList));
    }

    @Test
    public void searchByKeywordWithinACategoryAndByCategoryListsTheMatchingBooks() throws Exception {
        Store.Account owner = reader(OWNER, "书友甲", "22.541", "114.051");
        book(owner, "9787506365437", "1", "11", "0.50");
        book(owner, "9787101052039", "2", "21", "1.00");
        book(owner, "9787508647357", "2", "22", "1.00");
        at(ME, "22.540", "114.050");
        ActivitySearch search = open(ActivitySearch.class, new Intent());
        // The four category entries come from the server, so they are waited for before one is
        // clicked.
        waitFor(() -> ((ViewGroup) search.findViewById(R.id.searchType)).getChildCount() == 4);
        click(search, "社科");
        assertEquals("社科", text(search, R.id.searchTypeText));
        // A keyword padded with spaces still finds books; within 社科 only category "2" books are
        // searched, so 活着, in category "1", is left out.
        type(search, R.id.searchEnter, " 华 ");
        click(search, "搜索");
        ActivityBookList found = next(search, ActivityBookList.class);
        waitFor(() -> rows(found, R.id.bookListList).contains("万历十五年"));
        assertFalse(rows(found, R.id.bookListList).contains("活着"));

        // Clearing the category makes the same keyword find books in every category.
        search.findViewById(R.id.searchTypeCan).performClick();
        click(search, "搜索");
        ActivityBookList all = next(search, ActivityBookList.class);
        waitFor(() -> rows(all, R.id.bookListList).contains("万历十五年") && rows(all, R.id.bookListList).contains("活着"));

        // With "Append" false, a child category opens a book list instead of returning a result;
        // 历史 is category "21", so the "22" book is not listed.
        ActivityClassify classify = open(ActivityClassify.class, new Intent().putExtra("Append", false));
        waitFor(() -> rows(classify, R.id.classifyParent).contains("社科"));
        tapRow(classify, R.id.classifyParent, "社科");
        tapRow(classify, R.id.classifyChild, "历史");
        ActivityBookList history = next(classify, ActivityBookList.class);
        waitFor(() -> rows(history, R.id.bookListList).contains("万历十五年"));
        assertFalse(rows(history, R.id.bookListList).contains("人类简史"));
    }

    @Test
    public void bookListShowsItsBooksAndOpensTheCopiesOfOne() throws Exception {
        book(reader(OWNER, "书友甲", "22.541", "114.051"), "9787020024759", "1", "11", "0.50");
        at(ME, "22.540", "114.050");
        // THEME_ID "1" selects a server book list of three books; its picture URL is passed in.
        ActivityBookTheme theme = open(ActivityBookTheme.class, new Intent().putExtra("THEME_ID", "1")
                .putExtra("THEME_IMAGE", server.host() + "/upload/images/list_1.jpg"));
        waitFor(() -> text(theme, R.id.themeSize).equals("书单列表共3本"));
        assertEquals("值得一读再读的中外文学经典", text(theme, R.id.themeDesc));
        assertTrue(rows(theme, R.id.bookThemeList).contains("围城 城外的人想冲进去，城里的人想逃出来。"));
        tapRow(theme, R.id.bookThemeList, "围城");
        ActivityBookList copies = next(theme, ActivityBookList.class);
        waitFor(() -> rows(copies, R.id.bookListList).contains("围城"));
        // The copy listed is the OWNER book, 151m from the phone.
        assertTrue(rows(copies, R.id.bookListList).contains("151m"));
    }

    @Test
    public void bookDetailShowsFactsPhotosShelfReviewsAndBorrowingAsksForLoginThenRealName() throws Exception {
        Store.Account owner = reader(OWNER, "书友甲", "22.541", "114.051");
        Store.Book book = book(owner, "9787536692930", "4", "41", "0.50");
        // With two photos the viewer's list starts with the cover, so b.jpg is at index 2 as a
        // full URL on the server host.
        book.images.add("upload/images/a.jpg");
        book.images.add("upload/images/b.jpg");
        book.reviews.add(review(reader(FAR, "书友乙", "22.640", "114.150"), "", 4, "好看的科幻", "2026-12-02 09:00:00"));
        // ME exists on the server but is not logged in, which the borrow gate below relies on.
        reader(ME, "小明", "22.540", "114.050");
        ActivityBookCheck check = open(ActivityBookCheck.class, new Intent().putExtra("BOOK_ID", book.id)
                .putExtra("BOOK_SHOW_RELEASE", true).putExtra("BOOK_RELEASE_NAME", "书友甲").putExtra("BOOK_RELEASE_APART", "151m"));
        waitFor(() -> text(check, R.id.booksName).equals("三体"));
        assertEquals("¥0.50/天", text(check, R.id.booksPrice));
        assertEquals("借阅押金：¥10.00", text(check, R.id.booksDeposit));
        assertEquals("出版社：重庆出版社", text(check, R.id.booksPublisher));
        assertTrue(rows(check, R.id.booksCommentList).contains("书友乙 2026-12-02 09:00:00 好看的科幻"));
        check.findViewById(R.id.booksCover).performClick();
        Intent photos = shadowOf(check).getNextStartedActivity();
        assertEquals(ActivityWatcher.class.getName(), photos.getComponent().getClassName());
        assertEquals(server.host() + "/upload/images/b.jpg", photos.getStringArrayExtra("WatcherPhotos")[2]);
        // Each later call lets the previous screen start settle before the next click.
        later(100);
        check.findViewById(R.id.booksDeliver).performClick();
        assertEquals(owner.id, next(check, ActivityBookShelf.class).getIntent().getStringExtra("CUSTOMER_ID"));

        later(100);
        check.findViewById(R.id.booksHandle).performClick();
        // Borrowing is gated twice: logged out gives a toast and the login screen; logged in
        // without realname "1" gives a dialog and starts nothing; only then does the appointment
        // screen open.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(check, ActivityLogin.class);
        logIn(ME);
        later(100);
        check.findViewById(R.id.booksHandle).performClick();
        assertTrue(dialogText().contains("您需进行实名认证才能完成此操作"));
        assertNull(shadowOf(check).getNextStartedActivity());
        accountInfo().edit().putString("account_realname", "1").commit();
        later(100);
        check.findViewById(R.id.booksHandle).performClick();
        ActivityAppointment borrow = next(check, ActivityAppointment.class);
        assertEquals(book.id, borrow.getIntent().getStringExtra("BOOK_ID"));
        assertEquals("三体", text(borrow, R.id.appointmentName));
    }

    @Test
    public void myBookIsEditedPausedAndRemovedAfterConfirming() throws Exception {
        Store.Account me = reader(ME, "小明", "22.540", "114.050");
        Store.Book book = book(me, "9787020042494", "1", "12", "0.50");
        book.images.add("upload/images/old.jpg");
        at(ME, "22.540", "114.050");
        ActivityMyBooks shelf = open(ActivityMyBooks.class, new Intent().putExtra("isMine", true));
        waitFor(() -> rows(shelf, R.id.myBooksList).contains("小王子"));
        tapRow(shelf, R.id.myBooksList, "小王子");
        ActivityBookEdit edit = next(shelf, ActivityBookEdit.class);
        waitFor(() -> text(edit, R.id.editorName).equals("小王子"));
        // The status, category, price and publisher come from the server book and its catalogue
        // edition.
        assertEquals("书本状态：可借阅", text(edit, R.id.editorStatus));
        assertEquals("文学 - 散文", text(edit, R.id.editorType));
        assertEquals("书本售价：¥22.00", text(edit, R.id.editorPrice));
        assertEquals("出版社：人民文学出版社", text(edit, R.id.editorPublisher));
        GridView grid = edit.findViewById(R.id.editorPictures);
        assertEquals(2, grid.getAdapter().getCount());
        type(edit, R.id.editorDeposit, "15");
        type(edit, R.id.editorRent, "1");
        // With one stored photo the extra cell is at position 1, so clicking it adds a second
        // photo.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        pick(edit, photo("page"));
        click(edit, "保存");
        // The toast the save shows, whatever the reload that follows it shows after.
        waitFor(() -> book.images.size() == 2 && ShadowToast.showedToast("编辑成功"));
        assertEquals("15.00", book.deposit);
        assertEquals("1.00", book.rentPrice);
        // The stored photo keeps its place, and the new one is appended under a fresh server path.
        assertEquals("upload/images/old.jpg", book.images.get(0));
        assertTrue(book.images.get(1).startsWith("upload/images/") && !book.images.get(1).endsWith("old.jpg"));

        // The reload has come when the grid shows the uploaded photo from the server; a pause sent
        // before it would share the screen's one request (reqIndex) with it.
        waitFor(() -> book.images.get(1).equals(grid.getAdapter().getItem(1)));
        assertEquals("暂停外借", text(edit, R.id.editorStop));
        click(edit, "暂停外借");
        tapDialog("确定");
        waitFor(() -> text(edit, R.id.editorStop).equals("恢复外借"));
        // Pausing sets status 3 and switches the button to "恢复外借".
        assertEquals(3, book.status);
        assertEquals("书本状态：暂停外借", text(edit, R.id.editorStatus));

        // Cancelling the delete dialog leaves the book on the server; confirming removes it and
        // finishes the screen, and passing the result back makes the shelf reload without it.
        click(edit, "删除书籍");
        tapDialog("取消");
        assertTrue(server.store.books.containsKey(book.id));
        click(edit, "删除书籍");
        tapDialog("确定");
        waitFor(edit::isFinishing);
        assertFalse(server.store.books.containsKey(book.id));
        result(edit, shelf);
        waitFor(() -> !rows(shelf, R.id.myBooksList).contains("小王子"));
    }

    @Test
    @Config(qualifiers = "w400dp-h300dp")
    public void myShelfAsksForAFailedPageAgainAndAPhotoNotSavedGoesWhenPausingReloads() throws Exception {
        Store.Account me = reader(ME, "小明", "22.540", "114.050");
        Store.Book first = book(me, "9787020042494", "1", "12", "0.50");
        for (String isbn : new String[]{"9787506365437", "9787536692930", "9787020024759", "9787101052039", "9787508647357"}) {
            book(me, isbn, "1", "11", "1.00");
        }
        at(ME, "22.540", "114.050");
        ActivityMyBooks shelf = open(ActivityMyBooks.class, new Intent().putExtra("isMine", true));
        // Six books give a first page of five rows; 小王子 was added first and only arrives with page
        // 2.
        waitFor(() -> rows(shelf, R.id.myBooksList).split("\n").length == 5);
        later(100);
        // The server is out of reach (as with no network) for the second page.
        System.setProperty("wejoin.host", "http://127.0.0.1:1");
        scrollToEnd(shelf, R.id.myBooksList);
        waitFor(() -> shelf.getString(R.string.prompt_request_failure).equals(snackbar(shelf)));
        System.setProperty("wejoin.host", server.host());
        // Scrolled down until the footer shows, as a user would.
        waitFor(() -> {
            scrollToEnd(shelf, R.id.myBooksList);
            return texts(shelf.findViewById(R.id.myBooksList)).contains("点击加载更多");
        });
        click(shelf, "点击加载更多");
        waitFor(() -> rows(shelf, R.id.myBooksList).contains("小王子"));

        tapRow(shelf, R.id.myBooksList, "小王子");
        ActivityBookEdit edit = next(shelf, ActivityBookEdit.class);
        waitFor(() -> text(edit, R.id.editorStop).equals("暂停外借"));
        GridView grid = edit.findViewById(R.id.editorPictures);
        // The picked photo is only on the screen; pausing reloads the book, so the grid drops from
        // 2 cells to 1 and the server book still has no photos.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        pick(edit, photo("page"));
        later(100);
        assertEquals(2, grid.getChildCount());
        click(edit, "暂停外借");
        tapDialog("确定");
        waitFor(() -> text(edit, R.id.editorStop).equals("恢复外借"));
        later(100);
        assertEquals(1, grid.getChildCount());
        assertTrue(first.images.isEmpty());
    }

    @Test
    @Config(qualifiers = "w400dp-h4000dp")
    public void readersShelfShowsBooksAndReviewsTabsAndAllReviewsPageByPage() throws Exception {
        Store.Account owner = reader(OWNER, "书友甲", "22.541", "114.051");
        Store.Account fan = reader(FAR, "书友乙", "22.640", "114.150");
        Store.Book book = book(owner, "9787536692930", "4", "41", "0.50");
        book(owner, "9787020024759", "1", "11", "0.50");
        for (int i = 1; i <= 11; i++) {
            // Eleven reviews with days 1 to 11, formatted as two digits.
            book.reviews.add(review(fan, "", 5, "第" + i + "条书评", String.format("2026-12-%02d 10:00:00", i)));
        }
        at(ME, "22.540", "114.050");
        ActivityBookShelf shelf = open(ActivityBookShelf.class, new Intent().putExtra("isMine", false)
                .putExtra("CUSTOMER_ID", owner.id).putExtra("CUSTOMER_APART", "距离：151m"));
        waitFor(() -> text(shelf, R.id.bookshelfName).equals("书友甲"));
        assertEquals("TA的书架", text(shelf, R.id.bookShelfTitle));
        assertTrue(rows(shelf, R.id.bookshelfBooks).contains("三体") && rows(shelf, R.id.bookshelfBooks).contains("围城"));
        shelf.findViewById(R.id.bookshelfComment).performClick();
        String reviews = rows(shelf, R.id.bookshelfBooks);
        // The shelf's review tab lists newest first and shows three rows, while the full list
        // below shows all eleven.
        assertTrue(reviews.split("\n")[0].trim().startsWith("书友乙 2026-12-11 10:00:00 第11条书评"));
        assertEquals(3, reviews.split("\n").length);

        click(shelf, "查看全部");
        ActivityEvaluate all = next(shelf, ActivityEvaluate.class);
        // The full list is opened with the view_customer_reviews action.
        assertEquals("view_customer_reviews", all.getIntent().getStringExtra("EvaluateAction"));
        waitFor(() -> rows(all, R.id.evaluateList).contains("第1条书评"));
        assertEquals(11, rows(all, R.id.evaluateList).split("\n").length);
        assertEquals("全部评论", text(all, R.id.evaluateTitle));
    }

    @Test
    public void reviewOfABookIsPostedAndShownWithTheBook() throws Exception {
        Store.Book book = book(reader(OWNER, "书友甲", "22.541", "114.051"), "9787536692930", "4", "41", "0.50");
        Store.Account me = reader(ME, "小明", "22.540", "114.050");
        at(ME, "22.540", "114.050");
        ActivityBookCheck check = open(ActivityBookCheck.class, new Intent().putExtra("BOOK_ID", book.id));
        waitFor(() -> text(check, R.id.booksName).equals("三体"));
        assertEquals("暂无书评", text(check, R.id.booksCommentNone));
        check.findViewById(R.id.booksComment).performClick();
        ActivityBooksComment write = next(check, ActivityBooksComment.class);
        assertEquals("三体", text(write, R.id.bookCommentName));
        click(write, "发表");
        // An empty review is refused with a snackbar before any request.
        assertEquals("请输入评论内容", snackbar(write));
        View stars = write.findViewById(R.id.bookCommentStar);
        long t = SystemClock.uptimeMillis();
        // A touch at 2.9/5 of the star bar's width lies in the third fifth and gives a rating of
        // 3.
        float x = stars.getWidth() * 2.9f / 5;
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
        type(write, R.id.bookCommentContent, "黑暗森林很震撼");
        click(write, "发表");
        waitFor(write::isFinishing);
        assertEquals(1, book.reviews.size());
        assertEquals(3, book.reviews.get(0).rating);
        assertEquals(me.id, book.reviews.get(0).customerId);
        // Passing the write screen's result back reloads the detail, which then lists the new
        // review with ME's nickname.
        result(write, check);
        waitFor(() -> rows(check, R.id.booksCommentList).contains("小明"));
        assertTrue(rows(check, R.id.booksCommentList).contains("黑暗森林很震撼"));
    }

    @Test
    public void myReviewsShowReadersAndBooksTabsForWhatIReceivedAndWhatIWrote() throws Exception {
        Store.Account me = reader(ME, "小明", "22.540", "114.050");
        Store.Account other = reader(OWNER, "书友甲", "22.541", "114.051");
        // One review each way on a book and on a reader: OWNER's book review of ME's book and
        // their reader review of ME are received; ME's two are written.
        book(me, "9787506365437", "1", "11", "0.50").reviews.add(review(other, "", 4, "这本书保存得很好", "2026-12-03 10:00:00"));
        book(other, "9787536692930", "4", "41", "0.50").reviews.add(review(me, "", 5, "三体值得一读", "2026-12-04 10:00:00"));
        server.store.personReviews.add(review(other, me.id, 5, "守时的书友", "2026-12-05 10:00:00"));
        server.store.personReviews.add(review(me, other.id, 4, "书很干净", "2026-12-06 10:00:00"));
        at(ME, "22.540", "114.050");

        ActivityComment received = open(ActivityComment.class, new Intent().putExtra("IS_RELEASE", false));
        assertEquals("我收到的评价", text(received, R.id.cmtTitle));
        waitFor(() -> tab(received, 0).contains("守时的书友") && tab(received, 1).contains("这本书保存得很好"));
        // The readers tab shows the writer, the date and the text; the written tab below adds
        // "我的评价：" before the text.
        assertEquals("书友甲 2026-12-05 10:00:00 守时的书友 \n", tab(received, 0));
        assertTrue(tab(received, 1).contains("书友甲") && tab(received, 1).contains("活着"));
        click(received, "书籍");
        // Clicking the books tab moves the pager to item 1.
        assertEquals(1, ((ViewPager) received.findViewById(R.id.cmtPager)).getCurrentItem());

        ActivityComment written = open(ActivityComment.class, new Intent().putExtra("IS_RELEASE", true));
        assertEquals("我发出的评价", text(written, R.id.cmtTitle));
        waitFor(() -> tab(written, 0).contains("书很干净") && tab(written, 1).contains("三体值得一读"));
        assertEquals("书友甲 2026-12-06 10:00:00 我的评价：书很干净 \n", tab(written, 0));
        assertTrue(tab(written, 1).contains("三体"));
    }

    @Test
    public void nearbyReadersAreListedNearestFirstAndOpenTheirShelf() throws Exception {
        Store.Account near = reader(OWNER, "书友甲", "22.541", "114.051");
        near.selfIntroduce = "爱读小说";
        reader(FAR, "书友乙", "22.640", "114.150");
        book(near, "9787506365437", "1", "11", "0.50");
        book(near, "9787536692930", "4", "41", "0.50");
        reader(ME, "小明", "22.540", "114.050");
        at(ME, "22.540", "114.050");
        ActivityNearby nearby = open(ActivityNearby.class, new Intent());
        waitFor(() -> rows(nearby, R.id.generalList).contains("书友乙"));
        String rows = rows(nearby, R.id.generalList);
        // OWNER is nearest, with distance, introduction and a count of 2 books; ME, the phone's
        // own account, is not listed.
        assertTrue(rows.startsWith("书友甲 [151m]爱读小说 2本"));
        assertFalse(rows.contains("小明"));
        tapRow(nearby, R.id.generalList, "书友甲");
        ActivityBookShelf shelf = next(nearby, ActivityBookShelf.class);
        waitFor(() -> text(shelf, R.id.bookshelfName).equals("书友甲"));
        assertTrue(rows(shelf, R.id.bookshelfBooks).contains("活着"));
    }

    @Test
    public void isbnMustBeGivenWellFormedAndKnownAndAScannedOneIsLookedUp() throws Exception {
        reader(ME, "小明", "22.540", "114.050");
        at(ME, "22.540", "114.050");
        ActivityAppendEnter enter = open(ActivityAppendEnter.class, new Intent());
        click(enter, "查找书籍");
        assertEquals("请输入书籍ISBN码", snackbar(enter));
        assertNull(shadowOf(enter).getNextStartedActivity());
        // This ISBN differs from the known one only in its last digit, so its check digit fails
        // and the append screen shows a format error.
        type(enter, R.id.enterISBN, "9787506365436");
        click(enter, "查找书籍");
        ActivityBookAppend wrong = next(enter, ActivityBookAppend.class);
        waitFor(() -> dialogText().contains("ISBN码格式错误"));
        // A well-formed ISBN missing from the catalogue gives the not-found dialog.
        type(enter, R.id.enterISBN, "9787111123453");
        click(enter, "查找书籍");
        next(enter, ActivityBookAppend.class);
        waitFor(() -> dialogText().contains("暂未找到该书籍的信息"));

        // The scanner's beep: a sound the test device can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ActivityScanner scanner = open(ActivityScanner.class, new Intent());
        ((QRCodeView) scanner.findViewById(R.id.scannerView)).onScanned("750636543X");
        ActivityBookAppend scanned = next(scanner, ActivityBookAppend.class);
        waitFor(() -> text(scanned, R.id.appendName).equals("活着"));
        assertTrue(server.store.books.isEmpty());
    }

    @Test
    public void lentOutBookCanNeitherBePausedNorRemovedAndAPausedOneIsNotFound() throws Exception {
        Store.Account me = reader(ME, "小明", "22.540", "114.050");
        Store.Book lent = book(me, "9787020042494", "1", "12", "0.50");
        // Status 2 makes the book lent out, so the pause button is hidden and the server refuses
        // the delete; status 3 on OWNER's copy keeps 活着 out of search.
        lent.status = 2;
        book(reader(OWNER, "书友甲", "22.541", "114.051"), "9787506365437", "1", "11", "0.50").status = 3;
        at(ME, "22.540", "114.050");
        ActivityBookEdit edit = open(ActivityBookEdit.class, new Intent().putExtra("BOOK_ID", lent.id));
        waitFor(() -> text(edit, R.id.editorStatus).equals("书本状态：外借中"));
        assertFalse(edit.findViewById(R.id.editorStop).isShown());
        click(edit, "删除书籍");
        tapDialog("确定");
        waitFor(() -> dialogText().contains("该书正在借阅中，暂不能删除"));
        assertTrue(server.store.books.containsKey(lent.id));
        assertFalse(edit.isFinishing());

        ActivityBookList found = open(ActivityBookList.class, new Intent().putExtra("BOOK_KEY", "活着"));
        waitFor(() -> found.findViewById(R.id.BaseNone).isShown());
        assertEquals("", rows(found, R.id.bookListList));
    }

    @Test
    public void addingABookFirstAsksForTheBookcasePlace() throws Exception {
        // Empty coordinates, and no at call, leave no bookcase place, so adding a book first asks
        // for one and opens the map with SELECT_LOCATE.
        reader(ME, "小明", "", "");
        logIn(ME);
        ActivityAppend append = open(ActivityAppend.class, new Intent());
        click(append, "扫描ISBN码");
        assertTrue(dialogText().contains("在添加您的图书之前，您需先标注您书架的位置"));
        tapDialog("确定");
        Intent map = shadowOf(append).getNextStartedActivity();
        assertEquals("com.app.android.mingcol.wejoin.novel.address.ActivityAddressMap", map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("SELECT_LOCATE", false));
    }
}
