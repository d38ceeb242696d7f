/*
 * Exercises the social features end to end in Robolectric: the events feed, posting with a camera
 * photo, a post's page with photos, likes and comments, the list of one's own posts, and the full
 * comment list. Helpers seed the test server's Store directly with accounts, posts and comments,
 * open screens, drive the main looper and read back what list rows show; each test then checks
 * both the screen and the Store. Paging is exercised by seeding more items than the ten of a first
 * page and scrolling to the load-more footer. Failed pages come from dropping the active network
 * info or pointing the "wejoin.host" property at an unreachable port, then restoring it before
 * retrying.
 */
package com.app.android.mingcol.wejoin;

import static com.app.android.mingcol.wejoin.Screens.pull;
import static com.app.android.mingcol.wejoin.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.android.mingcol.facility.entity.EventEntity;
import com.app.android.mingcol.wejoin.helper.ActivityComment;
import com.app.android.mingcol.wejoin.helper.ActivityPreview;
import com.app.android.mingcol.wejoin.helper.ActivityWatcher;
import com.app.android.mingcol.wejoin.mine.ActivityAuthentication;
import com.app.android.mingcol.wejoin.party.ActivityDeliver;
import com.app.android.mingcol.wejoin.party.ActivityDynamic;
import com.app.android.mingcol.wejoin.party.ActivityEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import appserver.Store;

public class SocialTest extends StartTestBase {

    /**
     * Telephone numbers that key accounts in the Store: tests log in as ME, while OTHER authors
     * the posts that others see.
     */
    private static final String ME = "13800000001";
    private static final String OTHER = "13800000002";

    /**
     * Creates the account through the base class's account helper and sets the nickname, which the
     * feed shows as the author (the "小林" asserted in eventName).
     */
    private Store.Account member(String telephone, String nickname) {
        Store.Account account = account(telephone, "book2019");
        account.nickname = nickname;
        return account;
    }

    /**
     * Adds a post to the Store with the next id from lastPostId, so posts made one after another
     * get rising ids; the content is the name plus a fixed suffix, and the date is fixed. The feed
     * test expects the post added last at the top.
     */
    private Store.Post post(Store.Account author, String name) {
        Store.Post post = new Store.Post();
        post.id = String.valueOf(server.store.lastPostId.incrementAndGet());
        post.telephone = author.telephone;
        post.name = name;
        post.content = name + "的内容";
        post.date = "2019-05-01 10:00";
        server.store.posts.add(post);
        return post;
    }

    /**
     * Attaches a comment to the post with the next id from lastCommentId; its parentId is left as
     * the Store sets it.
     */
    private Store.Comment comment(Store.Post post, Store.Account author, String content) {
        Store.Comment comment = new Store.Comment();
        comment.id = String.valueOf(server.store.lastCommentId.incrementAndGet());
        comment.telephone = author.telephone;
        comment.content = content;
        post.comments.add(comment);
        return comment;
    }

    /** The texts that the rows on screen show in the view with this id, top to bottom. */
    private static List<String> shown(ListView list, int id) {
        // Idles first so pending adapter changes are laid out; only attached rows are read, and
        // rows lacking this view, such as headers, are skipped by the null check.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static int rows(ListView list) {
        // Counts data rows only; with no adapter yet it gives 0, so waitFor can poll before the
        // first page arrives. For example ten items, one header and one footer make getCount 12
        // and the result 10.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Opens the main screen, as after an earlier start, on its events tab. */
    private static ActivityMain eventsTab() {
        // Marks the terms as agreed so the main screen opens straight away rather than on
        // first-start prompts.
        startedBefore();
        ActivityMain main = open(ActivityMain.class, new Intent());
        main.findViewById(R.id.mainEvent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The events tab over twelve posts of this author, its first page of ten shown. */
    private ActivityMain feedOfTwelvePosts(Store.Account author) throws InterruptedException {
        // Twelve posts fill a first page of ten and leave two for the next page.
        for (int i = 1; i <= 12; i++) {
            post(author, "书圈" + i);
        }
        ActivityMain host = eventsTab();
        ListView list = host.findViewById(R.id.eventList);
        waitFor(() -> rows(list) == 10);
        return host;
    }

    /** Scrolls the list to its end, where the load-more footer asks for the next page. */
    private static void scrollToEnd(ListView list) {
        // Selects the last data row, which brings the footer into view; with ten rows, one header
        // and one footer, getCount is 12 and the selection is 10. The 100 ms idle lets the scroll
        // callbacks and the page request run.
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Scrolls to the end while the server is out of reach (as with no network): the next page fails. */
    private void failNextPage(Activity screen, ListView list) throws InterruptedException {
        // Nothing listens on port 1 of the loopback, so the page request fails. The address is
        // restored only after the failure snackbar shows, so the failing request does not pick up
        // the working host.
        System.setProperty("wejoin.host", "http://127.0.0.1:1");
        scrollToEnd(list);
        waitFor(() -> screen.getString(R.string.prompt_request_failure).equals(snackbar(screen)));
        System.setProperty("wejoin.host", server.host());
    }

    private static void clickRow(ListView list, int position) {
        // Callers pass a data position; headers are added because performItemClick and getView
        // take adapter positions.
        int index = list.getHeaderViewsCount() + position;
        // A fresh row view is built from the adapter, so the click works even when the row is not
        // on screen.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityEvent openPost(Store.Post post) throws InterruptedException {
        // ActivityEvent takes the post id from the "ArticleID" extra; eventsEntity turns visible
        // once the post has loaded, and stays GONE for a missing post (see the last test).
        ActivityEvent event = open(ActivityEvent.class, new Intent().putExtra("ArticleID", post.id));
        waitFor(() -> event.findViewById(R.id.eventsEntity).getVisibility() == View.VISIBLE);
        return event;
    }

    /** Taps the view with this id in the dialog shown last. */
    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a comment in PopupComment (after what it already holds) and publishes it. */
    private static void publishComment(String text) {
        // Appending keeps whatever the popup already holds in front of the new text.
        TextView say = ShadowDialog.getLatestDialog().findViewById(R.id.eventsSay);
        say.append(text);
        clickInDialog(R.id.eventsPublish);
    }

    @Test
    public void feedIsListedNewestFirstPulledToRefreshAndPaged() throws Exception {
        Store.Account author = member(OTHER, "小林");
        ActivityMain host = feedOfTwelvePosts(author);
        ListView list = host.findViewById(R.id.eventList);
        // The first row is the newest post, with its author's nickname.
        assertEquals("书圈12", shown(list, R.id.eventTitle).get(0));
        assertEquals("小林", shown(list, R.id.eventName).get(0));

        // This post is added after the first load, so it can only appear through the pull to
        // refresh.
        post(author, "刚发的书圈");
        pull(host.findViewById(R.id.eventRefresh), 10, 800);
        waitFor(() -> shown(list, R.id.eventTitle).get(0).equals("刚发的书圈"));

        // Scrolling to the footer loads the second page; with the refresh's extra post the feed
        // holds thirteen.
        scrollToEnd(list);
        waitFor(() -> rows(list) == 13);
        // Scrolls again so the newly added last row is attached and can be read; it is the oldest
        // post.
        scrollToEnd(list);
        List<String> titles = shown(list, R.id.eventTitle);
        assertEquals("书圈1", titles.get(titles.size() - 1));
    }

    @Test
    public void aFailedPageIsAskedForAgainAndABrokenFirstPageLeavesNoStaleRows() throws Exception {
        ActivityMain host = feedOfTwelvePosts(member(OTHER, "小林"));
        ListView list = host.findViewById(R.id.eventList);
        ConnectivityManager network = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the load-more attempt fails without reaching the server; the
        // network comes back before the footer's retry text is tapped, which loads the two
        // remaining posts.
        shadowOf(network).setActiveNetworkInfo(null);
        scrollToEnd(list);
        shadowOf(network).setActiveNetworkInfo(online);
        click(host, host.getString(R.string.refresh_tap_more));
        waitFor(() -> rows(list) == 12);

        // A first page with a broken item: the rows already cleared are not drawn any more.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The server's first page now holds one item with only an id, and the list is expected to
        // end empty rather than keep the twelve earlier rows.
        server.on("social_list", call -> Collections.singletonList(Collections.singletonMap("id", "1")));
        pull(host.findViewById(R.id.eventRefresh), 10, 800);
        waitFor(() -> rows(list) == 0);
    }

    @Test
    public void postWithTextAndACameraPhotoIsUploadedAndShowsAtTheTopOfTheFeed() throws Exception {
        member(ME, "我");
        logIn(ME);
        // WeJoin.WeJoinPath was read in the first test's storage: the camera's FileProvider looks there.
        ShadowEnvironment.setExternalStorageDirectory(new File(WeJoin.WeJoinPath).getParentFile().toPath());
        ActivityMain host = eventsTab();
        // Nothing is posted yet, so the feed shows its empty view.
        waitFor(() -> host.findViewById(R.id.eventNone).getVisibility() == View.VISIBLE);
        click(host, "发布");
        ActivityDeliver deliver = next(host, ActivityDeliver.class);
        type(deliver, R.id.deliverTitle, "周末读书会");
        type(deliver, R.id.deliverContent, "一起读《活着》");

        GridView pictures = deliver.findViewById(R.id.deliverPictures);
        // Tapping the first cell of the picture grid opens the picker dialog, whose camera button
        // starts the capture.
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        clickInDialog(R.id.pickerCamera);
        // The camera writes its photo where the app asked it to.
        Intent camera = shadowOf(deliver).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo's file name is the last segment of the EXTRA_OUTPUT URI, placed under
        // WeJoinPath/images.
        File photo = new File(WeJoin.WeJoinPath + "/images", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        // A real 40x30 JPEG is written there so that the preview has a file to load.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", photo);
        shadowOf(deliver).receiveResult(camera, Activity.RESULT_OK, null);
        ActivityPreview preview = next(deliver, ActivityPreview.class);
        click(preview, "使用");
        waitFor(preview::isFinishing);
        // The preview's result is handed back to the deliver screen by hand; after one photo the
        // grid holds two cells.
        shadowOf(deliver).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(2, pictures.getAdapter().getCount());

        click(deliver, "发布");
        waitFor(deliver::isFinishing);
        // The Store was empty, so the new post is at index 0.
        Store.Post post = server.store.posts.get(0);
        assertEquals("周末读书会", post.name);
        assertEquals("一起读《活着》", post.content);
        assertEquals(1, post.images.size());
        // Stripping the "host/uploads/" prefix from the image address leaves the key the upload
        // was stored under.
        String uploaded = post.images.get(0).substring((server.host() + "/uploads/").length());
        assertTrue(server.store.uploads.containsKey(uploaded));

        // Returning the deliver screen's result to the main screen makes it load the feed again,
        // now holding the new post.
        shadowOf(host).receiveResult(deliver.getIntent(), shadowOf(deliver).getResultCode(), null);
        ListView list = host.findViewById(R.id.eventList);
        waitFor(() -> rows(list) == 1);
        assertEquals("周末读书会", shown(list, R.id.eventTitle).get(0));
    }

    @Test
    public void postPageOpensPhotosLikesCommentsAndFilesAReplyUnderItsComment() throws Exception {
        member(ME, "我");
        Store.Post post = post(member(OTHER, "小林"), "读书会");
        post.images.addAll(Arrays.asList(server.host() + "/uploads/a.jpg", server.host() + "/uploads/b.jpg"));
        logIn(ME);
        // Setting account_realname to "1" lets commenting pass the real-name check that the login
        // test runs into.
        accountInfo().edit().putString("account_realname", "1").commit();
        ActivityMain host = eventsTab();
        ListView feed = host.findViewById(R.id.eventList);
        waitFor(() -> rows(feed) == 1);
        // Taps the first data row, past any headers, to open the post's page.
        feed.getChildAt(feed.getHeaderViewsCount()).performClick();
        ActivityEvent event = next(host, ActivityEvent.class);
        waitFor(() -> event.findViewById(R.id.eventsEntity).getVisibility() == View.VISIBLE);
        assertEquals("读书会", text(event, R.id.evensTopic));
        assertEquals("小林", text(event, R.id.eventsUserName));
        // The browse count reads 1 after this single view of the post.
        assertEquals("1", text(event, R.id.eventsBrowse));

        ViewGroup photos = event.findViewById(R.id.eventsPicture);
        assertEquals(2, photos.getChildCount());
        // Tapping the second photo opens the watcher on all of the post's photos, starting at
        // index 1.
        photos.getChildAt(1).performClick();
        Intent viewer = shadowOf(event).getNextStartedActivity();
        assertEquals(ActivityWatcher.class.getName(), viewer.getComponent().getClassName());
        assertEquals(post.images, Arrays.asList(viewer.getStringArrayExtra("WatcherPhotos")));
        assertEquals(1, viewer.getIntExtra("WatcherIndex", -1));

        event.findViewById(R.id.eventsFabulous).performClick();
        waitFor(() -> post.likes.contains(ME));

        click(event, "写评论");
        publishComment("算我一个");
        waitFor(() -> post.comments.size() == 1);
        // Besides the comment being stored, a toast confirms the submission.
        waitFor(() -> "您的评论已经成功提交，请耐心等待我们的审核。".equals(ShadowToast.getTextOfLatestToast()));
        ListView comments = event.findViewById(R.id.eventsCommentList);
        waitFor(() -> rows(comments) == 1);
        // The page shows the one like given above.
        assertEquals("1", text(event, R.id.eventsLike));

        // Tapping a comment row starts a reply: the stored text gains a prefix naming that
        // comment's author, and parentId is that comment's id.
        clickRow(comments, 0);
        publishComment("欢迎");
        waitFor(() -> post.comments.size() == 2);
        assertEquals("回复 我：欢迎", post.comments.get(1).content);
        assertEquals(post.comments.get(0).id, post.comments.get(1).parentId);

        // A second tap takes the like back; a comment after a reply answers no one.
        event.findViewById(R.id.eventsFabulous).performClick();
        waitFor(() -> post.likes.isEmpty());
        click(event, "写评论");
        publishComment("下周见");
        waitFor(() -> post.comments.size() == 3);
        // An ordinary comment stores an empty parentId, not null.
        assertEquals("", post.comments.get(2).parentId);
    }

    @Test
    public void myPostsAreListedAndOneIsDeletedAfterConfirming() throws Exception {
        Store.Account me = member(ME, "我");
        post(me, "我的第一条");
        Store.Post second = post(me, "我的第二条");
        post(member(OTHER, "小林"), "别人的书圈");
        logIn(ME);
        ActivityMain host = eventsTab();
        // The header's profile entry opens the list of one's own posts.
        host.findViewById(R.id.eventHeaderProfile).performClick();
        ActivityDynamic dynamic = next(host, ActivityDynamic.class);
        ListView list = dynamic.findViewById(R.id.dynamicList);
        waitFor(() -> rows(list) == 2);
        // Only the two own posts are listed, with the newer one first; the other member's post is
        // left out.
        assertEquals("我的第二条", shown(list, R.id.dynamicTitle).get(0));

        // Each row has its own delete button, and it asks for confirmation first.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.dynamicDel).performClick();
        assertTrue(dialogText().contains("确认删除这条书圈吗？"));
        clickInDialog(R.id.confirmPositive);
        waitFor(() -> !server.store.posts.contains(second));
        waitFor(() -> rows(list) == 1);
        assertEquals("我的第一条", shown(list, R.id.dynamicTitle).get(0));
        // Of three posts, the first own post and the other member's remain.
        assertEquals(2, server.store.posts.size());
    }

    @Test
    public void myPostsAreAskedForAgainAfterAFailedPageAndAFaultyFirstPageEmptiesTheList() throws Exception {
        Store.Account me = member(ME, "我");
        // Eleven posts give a first page of ten plus one on the second page.
        for (int i = 1; i <= 11; i++) {
            post(me, "我的书圈" + i);
        }
        logIn(ME);
        ActivityDynamic dynamic = open(ActivityDynamic.class, new Intent());
        ListView list = dynamic.findViewById(R.id.dynamicList);
        waitFor(() -> rows(list) == 10);
        failNextPage(dynamic, list);
        // After the failed page, the footer's retry text asks for the same page again.
        click(dynamic, "点击加载更多");
        waitFor(() -> rows(list) == 11);
        // getItemAtPosition takes an adapter position, so headers are added; data row 10 is the
        // oldest post.
        assertEquals("我的书圈1", ((EventEntity) list.getItemAtPosition(list.getHeaderViewsCount() + 10)).getName());

        // A first page whose row lacks its fields: the rows it had are gone from the list too.
        server.on("socials_member_post", call -> Collections.singletonList(Collections.singletonMap("id", "1")));
        // Back at the top so that the pull is taken as a refresh.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(dynamic.findViewById(R.id.dynamicRefresh), 10, 800);
        waitFor(() -> rows(list) == 0);
    }

    @Test
    public void allCommentsOfAPostArePaged() throws Exception {
        Store.Account other = member(OTHER, "小林");
        Store.Post post = post(other, "读书会");
        for (int i = 1; i <= 12; i++) {
            comment(post, other, "评论" + i);
        }
        ActivityEvent event = openPost(post);
        click(event, "查看全部评论");
        ActivityComment all = next(event, ActivityComment.class);
        ListView list = all.findViewById(R.id.generalList);
        waitFor(() -> rows(list) == 10);
        // The newest comment is listed first.
        assertEquals("评论12", shown(list, R.id.commentContent).get(0));
        // Same failed-page-then-retry path as the own-posts test; the retry brings the remaining
        // two comments.
        failNextPage(all, list);
        click(all, "点击加载更多");
        waitFor(() -> rows(list) == 12);
    }

    @Test
    public void commentingAsksForLoginThenForRealName() throws Exception {
        Store.Account other = member(OTHER, "小林");
        Store.Post post = post(other, "读书会");
        comment(post, other, "有人吗");
        ActivityEvent event = openPost(post);
        // Without a login, replying to a comment opens the login screen, and the Store still has
        // only the one comment.
        clickRow(event.findViewById(R.id.eventsCommentList), 0);
        publishComment("我来");
        waitFor(() -> shadowOf(event).peekNextStartedActivity() != null);
        assertEquals(ActivityLogin.class.getName(), shadowOf(event).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, post.comments.size());

        // Logged in but without account_realname set, writing a comment first asks for real-name
        // checking; confirming opens the authentication screen.
        member(ME, "我");
        logIn(ME);
        click(event, "写评论");
        assertTrue(dialogText().contains("您需进行实名认证才能完成此操作"));
        clickInDialog(R.id.warmConfirm);
        assertEquals(ActivityAuthentication.class.getName(), shadowOf(event).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postWithoutTitleOrTextIsRefusedBeforeSending() throws Exception {
        member(ME, "我");
        logIn(ME);
        ActivityDeliver deliver = open(ActivityDeliver.class, new Intent());
        // The title is checked before the content, and nothing reaches the Store while either one
        // is empty.
        click(deliver, "发布");
        assertEquals(deliver.getString(R.string.deliver_topic_hint), snackbar(deliver));
        type(deliver, R.id.deliverTitle, "周末读书会");
        click(deliver, "发布");
        assertEquals(deliver.getString(R.string.deliver_content_hint), snackbar(deliver));
        assertTrue(server.store.posts.isEmpty());
    }

    @Test
    public void deletedPostShowsTheServersMessage() throws Exception {
        // No post has id "404", so the server's message is shown in a dialog and the post's body
        // stays hidden.
        ActivityEvent event = open(ActivityEvent.class, new Intent().putExtra("ArticleID", "404"));
        waitFor(() -> dialogText().contains("该书圈不存在或已删除"));
        assertEquals(View.GONE, event.findViewById(R.id.eventsEntity).getVisibility());
    }
}
