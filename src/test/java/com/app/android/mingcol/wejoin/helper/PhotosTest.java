/*
 * Tests the photo viewer and the photo preview screens against photos on disk and in the test
 * server's upload store. The viewer test serves three uploaded photos and checks that the title
 * follows the pager and that saving or sharing acts on the photo on screen. The preview tests
 * check that a photo is turned by its orientation extra before its saved path is handed back, and
 * that a failed save keeps the screen open with no result. workers lets tests wait until each
 * screen's background threads have ended.
 */
package com.app.android.mingcol.wejoin.helper;

import static com.app.android.mingcol.wejoin.Screens.tapDialog;
import static com.app.android.mingcol.wejoin.Screens.text;
import static com.app.android.mingcol.wejoin.Screens.writePhoto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.FileUtils;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.WeJoin;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

public class PhotosTest extends ServerTestBase {

    /** A photo the server holds, as image_upload leaves it; returns the address it is served at. */
    private String uploaded(String name, int width, int height) throws Exception {
        // The photo is written to the cache first and its bytes are copied into the uploads map,
        // so the served bytes match the file exactly; the address returned has the form
        // host/uploads/name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        writePhoto(file, width, height);
        server.store.uploads.put(name, Files.readAllBytes(file.toPath()));
        return server.host() + "/uploads/" + name;
    }

    /** How many threads are still running this screen's code (a worker left in its message loop). */
    private static long workers(Class<?> screen) {
        // Matching on the class-name prefix also catches the screen's nested and anonymous
        // classes; threads are counted, not frames.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(screen.getName()))).count();
    }

    private Intent preview(String path, String orientation) {
        Bundle photo = new Bundle();
        photo.putString("photo_path", path);
        photo.putString("orientation", orientation);
        // As ActivityOpinion and ActivityDeliver open it for a photo from the gallery.
        return new Intent().putExtra("photoData", photo).putExtra("requestCode", ErrorCode.PICK_FROM_LOCAL).putExtra("compress", false);
    }

    @Test
    public void viewerPagesThroughPhotosAndSavesOrSharesTheOneOnScreen() throws Exception {
        String[] photos = {uploaded("a.jpg", 30, 20), uploaded("b.jpg", 40, 20), uploaded("c.jpg", 50, 20)};
        ActivityWatcher watcher = open(ActivityWatcher.class, new Intent().putExtra("WatcherPhotos", photos).putExtra("WatcherIndex", 1));
        // The title is the 1-based page over the count: index 1 of three photos shows "2/3".
        assertEquals("2/3", text(watcher, R.id.watcherTitle));

        // Saved without a swipe: the photo the viewer opened on.
        click(watcher, "更多");
        tapDialog("保存到手机");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至"));
        // The saved file's path is read from the toast after its prefix.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存至".length()));
        // The file lies in WeJoinPath/Pictures and holds exactly b.jpg's bytes, the photo at index
        // 1.
        assertEquals(new File(WeJoin.WeJoinPath, "Pictures"), saved.getParentFile());
        assertArrayEquals(server.store.uploads.get("b.jpg"), Files.readAllBytes(saved.toPath()));

        ((ViewPager) watcher.findViewById(R.id.watcherPager)).setCurrentItem(2);
        // Moving to page index 2 gives "3/3", and sharing then acts on c.jpg.
        assertEquals("3/3", text(watcher, R.id.watcherTitle));
        click(watcher, "更多");
        tapDialog("分享");
        waitFor(() -> shadowOf(watcher).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(watcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser wrapping an ACTION_SEND whose stream file holds c.jpg's
        // bytes.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(server.store.uploads.get("c.jpg"), Files.readAllBytes(new File(stream.getPath()).toPath()));
        // The workers end once their toast has had its time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        waitFor(() -> workers(ActivityWatcher.class) == 0);
    }

    @Test
    public void previewTurnsARotatedPhotoAndHandsItsPathBack() throws Exception {
        File photo = new File(WeJoin.WeJoinPath + "/images", "rotated.jpg");
        writePhoto(photo, 60, 40);
        // An orientation of "90" swaps the sides: the 60x40 photo is shown 40 wide and 60 tall.
        ActivityPreview preview = open(ActivityPreview.class, preview(photo.getPath(), "90"));
        waitFor(() -> ((ImageView) preview.findViewById(R.id.previewPhoto)).getDrawable() != null);
        Drawable shown = ((ImageView) preview.findViewById(R.id.previewPhoto)).getDrawable();
        assertEquals(40, shown.getIntrinsicWidth());
        assertEquals(60, shown.getIntrinsicHeight());

        click(preview, "使用");
        waitFor(preview::isFinishing);
        // The result carries code PHOTO_PREVIEW and the path in the "deal_result" bundle; the
        // saved file is also 40x60, so the turn is stored, not only displayed.
        assertEquals(ErrorCode.PHOTO_PREVIEW, shadowOf(preview).getResultCode());
        String path = shadowOf(preview).getResultIntent().getBundleExtra("deal_result").getString("photo_path");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(40, saved.getWidth());
        assertEquals(60, saved.getHeight());
        // Waiting for the worker threads keeps them from running into later tests.
        waitFor(() -> workers(ActivityPreview.class) == 0);
    }

    @Test
    public void aPhotoThatCannotBeSavedShowsTheFailureAndHandsNothingBack() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        writePhoto(photo, 60, 40);
        // Where the preview saves its result can't be written: a file stands where its folder goes.
        File images = new File(WeJoin.WeJoinPath, "images");
        // Anything at that path is removed and its parent made, so that an empty file can take the
        // folder's name.
        FileUtils.onDelete(images);
        images.getParentFile().mkdirs();
        Files.write(images.toPath(), new byte[0]);
        try {
            // An empty orientation leaves the photo unturned.
            ActivityPreview preview = open(ActivityPreview.class, preview(photo.getPath(), ""));
            waitFor(() -> ((ImageView) preview.findViewById(R.id.previewPhoto)).getDrawable() != null);
            click(preview, "使用");
            waitFor(() -> preview.getString(R.string.prompt_preview_failure).equals(ShadowToast.getTextOfLatestToast()));
            // On failure the screen stays open and sets no result intent.
            assertFalse(preview.isFinishing());
            assertTrue(shadowOf(preview).getResultIntent() == null);
        } finally {
            // The blocking file is removed even if an assertion fails, so later tests can make the
            // folder again.
            images.delete();
        }
    }
}
