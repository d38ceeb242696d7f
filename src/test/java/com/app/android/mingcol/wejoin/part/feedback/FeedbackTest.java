/*
 * Drives the whole feedback flow in Robolectric against the test server, from submitting an
 * opinion to reading its answer and paging the list. The opinion form is first checked field by
 * field through its snackbars. It is then given a type from the selector and a camera screenshot,
 * and the test checks what the server stored. The ServerTestBase and Screens helpers drive the
 * views, while server.store is read and changed directly as shared state between the app and the
 * test. Steps depend on order: the advice must be stored before the refresh, and its reply fields
 * set before the reply screen opens.
 */
package com.app.android.mingcol.wejoin.part.feedback;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.WeJoin;
import com.app.android.mingcol.wejoin.helper.ActivityPreview;
import com.app.android.mingcol.wejoin.helper.ActivitySelect;
import com.app.android.mingcol.wejoin.helper.ActivityWatcher;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import appserver.Store;

public class FeedbackTest extends ServerTestBase {

    /**
     * The same number creates the account and logs in, so the server files each advice under this
     * account.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void opinionWithATypeAndAPhotoIsListedAndItsAnswerOpens() throws Exception {
        Store.Account account = account(PHONE, "book2019");
        logIn(PHONE);
        // WeJoin.WeJoinPath was read in the first test's storage: the camera's FileProvider looks there.
        ShadowEnvironment.setExternalStorageDirectory(new File(WeJoin.WeJoinPath).getParentFile().toPath());
        ActivityFeedback feedback = open(ActivityFeedback.class, new Intent());
        // Waiting for the empty-state view means the first list load has finished with no advices
        // before the form is opened.
        waitFor(() -> feedback.findViewById(R.id.BaseNone).isShown());
        click(feedback, "我要反馈");
        ActivityOpinion opinion = next(feedback, ActivityOpinion.class);

        // Each submit with a gap reports only the first missing field, in the order title, type,
        // then content, and sends nothing, as the check on the store's advices confirms.
        click(opinion, "提交");
        assertEquals(opinion.getString(R.string.option_title_enter), snackbar(opinion));
        type(opinion, R.id.opinionTopic, "借书页面卡顿");
        click(opinion, "提交");
        assertEquals(opinion.getString(R.string.option_type_enter), snackbar(opinion));
        click(opinion, "请选择反馈类型");
        ActivitySelect select = next(opinion, ActivitySelect.class);
        tapRow(select, R.id.selectList, "程序错误");
        result(select, opinion);
        click(opinion, "提交");
        assertEquals(opinion.getString(R.string.option_content_enter), snackbar(opinion));
        assertTrue(server.store.holdings(account).advices.isEmpty());
        type(opinion, R.id.opinionContent, "打开书籍详情要等很久");

        // A screenshot from the camera, then the preview's "use".
        click(opinion, "添加截图");
        tapDialog("拍照");
        // No camera runs, so the capture intent is taken from the shadow and its output URI must
        // belong to the app's FileProvider.
        ShadowActivity.IntentForResult camera = shadowOf(opinion).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.app.android.mingcol.wejoin.FileProvider", output.getAuthority());
        // The 60 by 40 photo is written where the capture would land, under WeJoinPath/images with
        // the URI's last segment as its name, before the OK result is delivered.
        writePhoto(new File(WeJoin.WeJoinPath + "/images", output.getLastPathSegment()), 60, 40);
        shadowOf(opinion).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ActivityPreview preview = next(opinion, ActivityPreview.class);
        waitFor(() -> ((ImageView) preview.findViewById(R.id.previewPhoto)).getDrawable() != null);
        click(preview, "使用");
        waitFor(preview::isFinishing);
        // The saved path is read from the preview's result bundle so the test can later remove and
        // restore that exact file.
        File screenshot = new File(shadowOf(preview).getResultIntent().getBundleExtra("deal_result").getString("photo_path"));
        result(preview, opinion);
        assertEquals(View.VISIBLE, opinion.findViewById(R.id.opinionScreen).getVisibility());
        // The camera again, cancelled: the screenshot stays attached.
        click(opinion, "添加截图");
        tapDialog("拍照");
        shadowOf(opinion).receiveResult(shadowOf(opinion).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        // The screenshot is gone when it is sent: the upload says it failed.
        byte[] shot = Files.readAllBytes(screenshot.toPath());
        // The bytes are kept before the delete, so the file can be written back and the second
        // submit, and the byte comparison after it, see the same image.
        screenshot.delete();
        click(opinion, "提交");
        waitFor(() -> dialogText().contains("图片上传失败，请重试"));
        Files.write(screenshot.toPath(), shot);

        click(opinion, "提交");
        waitFor(() -> dialogText().contains("感谢您的宝贵意见，我们会努力做得更好!"));
        Store.Advice advice = server.store.holdings(account).advices.get(0);
        assertEquals("借书页面卡顿", advice.title);
        // Picking "程序错误" in the selector is sent as type id "2".
        assertEquals("2", advice.typeId);
        assertEquals("打开书籍详情要等很久", advice.content);
        assertTrue(advice.img.startsWith(server.host() + "/uploads/"));
        // The uploaded file is keyed by the last path segment of the advice's image URL, and its
        // bytes must equal the screenshot's.
        assertArrayEquals(Files.readAllBytes(screenshot.toPath()),
                server.store.uploads.get(advice.img.substring(advice.img.lastIndexOf('/') + 1)));
        // A successful send clears the topic field.
        assertEquals("", text(opinion, R.id.opinionTopic));

        // Ten more advices go straight into the store with type "1" and only a title, so the list
        // holds eleven in all, and the test expects "旧反馈10" only from a later page.
        for (int i = 1; i <= 10; i++) {
            Store.Advice earlier = new Store.Advice();
            earlier.id = server.store.nextId();
            earlier.typeId = "1";
            earlier.title = "旧反馈" + i;
            server.store.holdings(account).advices.add(earlier);
        }
        pull(feedback.findViewById(R.id.feedbackRefresh), 10, 800);
        waitFor(() -> rows(feedback, R.id.feedbackList).contains("Q / A：借书页面卡顿"));
        assertTrue(rows(feedback, R.id.feedbackList).contains("程序错误"));
        assertTrue(rows(feedback, R.id.feedbackList).contains("待处理"));

        // The people who run the service answer it.
        advice.reply = "已在新版本中修复";
        advice.replyDate = "2019-05-02 09:00";
        tapRow(feedback, R.id.feedbackList, "借书页面卡顿");
        ActivityReply reply = next(feedback, ActivityReply.class);
        waitFor(() -> "已在新版本中修复".equals(text(reply, R.id.replyAnswer)));
        assertEquals("借书页面卡顿", text(reply, R.id.replyTitle));
        assertEquals("程序错误", text(reply, R.id.replyType));
        assertEquals("已回复", text(reply, R.id.replyStatus));
        assertEquals(View.VISIBLE, reply.findViewById(R.id.replyHolder).getVisibility());
        reply.findViewById(R.id.replyPicture).performClick();
        ActivityWatcher watcher = next(reply, ActivityWatcher.class);
        // The watcher gets the advice's image URL, and with a single picture its title reads
        // "1/1".
        assertEquals(advice.img, watcher.getIntent().getStringExtra("WatcherPath"));
        assertEquals("1/1", text(watcher, R.id.watcherTitle));

        // Page 2 fails once; the next load-more asks for it again.
        failOnce("advice_list");
        scrollToEnd(feedback, R.id.feedbackList);
        waitFor(() -> dialogText().contains("服务器繁忙"));
        // After the failure the end of the list is reached again and the load-more text is tapped,
        // and "旧反馈10" appearing shows the failed page was requested again, not skipped.
        scrollToEnd(feedback, R.id.feedbackList);
        click(feedback, "点击加载更多");
        waitFor(() -> rows(feedback, R.id.feedbackList).contains("旧反馈10"));
    }
}
