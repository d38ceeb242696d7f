/*
 * Drives two app screens under Robolectric against the test server from ServerTestBase and checks
 * what each one does when it hands off to the next screen. The first test fills in the identity
 * form while holding a token the server has never issued. It expects the saved account to be
 * wiped, a toast, and the login screen opened with an expiry flag. The second test feeds the
 * feedback screen a picked image from a registered content provider whose rows have a display name
 * but no file-path column. It expects the preview to get no path and the queried cursor to be
 * closed.
 */
package com.app.android.mingcol.base;

import static com.app.android.mingcol.wejoin.Screens.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.wejoin.ActivityLogin;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.helper.ActivityPreview;
import com.app.android.mingcol.wejoin.part.feedback.ActivityOpinion;
import com.app.android.mingcol.wejoin.mine.ActivityAuthentication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ActivityBaseTest extends ServerTestBase {

    @Test
    public void expiredLoginClearsTheAccountAndOpensLogIn() throws Exception {
        account("13800000001", "book2019");
        accountInfo().edit().putString("account_token", "expired-token").putString("account_name", "张三").commit();
        ActivityAuthentication screen = Robolectric.buildActivity(ActivityAuthentication.class, new Intent()).setup().get();
        type(screen, R.id.authenticationName, "张三");
        type(screen, R.id.authenticationCode, "11010119900307123X");
        click(screen, "提交认证");
        // The reply arrives off the main thread, so the test waits for it; peek leaves the intent
        // queued for the get on the next line.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isExpired", false));
        // Every key in the AccountInfo preferences must be gone, not only the token.
        assertTrue(accountInfo().getAll().isEmpty());
        assertEquals(screen.getString(R.string.app_account_expired), ShadowToast.getTextOfLatestToast());
    }

    /** A photo app whose pictures have no file path, only a name. */
    public static class PhotoApp extends ContentProvider {
        /**
         * Static so the test can reach, after the pick, the very cursor the screen received and
         * check that it was closed.
         */
        static MatrixCursor rows;
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only _id and _display_name exist, so a reader looking for a file-path column finds
            // none, which is the case under test.
            rows = new MatrixCursor(new String[]{"_id", "_display_name"});
            rows.addRow(new Object[]{7, "IMG_0007.jpg"});
            return rows;
        }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aPickedPhotoWithoutAFilePathReachesThePreviewWithNone() throws Exception {
        Robolectric.setupContentProvider(PhotoApp.class, "com.example.photos");
        ActivityOpinion opinion = open(ActivityOpinion.class, new Intent());
        click(opinion, "添加截图");
        tapDialog("从相册选择");
        // The dialog choice starts a pick for a result; handing its intent back with RESULT_OK and
        // a data Uri plays the user choosing picture 7.
        ShadowActivity.IntentForResult pick = shadowOf(opinion).getNextStartedActivityForResult();
        shadowOf(opinion).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.photos/7")));

        Intent preview = shadowOf(opinion).getNextStartedActivity();
        assertEquals(ActivityPreview.class.getName(), preview.getComponent().getClassName());
        // photo_path is absent from the bundle, not replaced by the display name.
        assertNull(preview.getBundleExtra("photoData").getString("photo_path"));
        assertTrue(PhotoApp.rows.isClosed());
    }
}
