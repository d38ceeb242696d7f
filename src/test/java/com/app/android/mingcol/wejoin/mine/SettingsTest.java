/*
 * Tests the settings screen against the test server. Each row is checked to start its screen, and
 * logging out is checked to clear the stored token, start the login screen and hide the logout
 * row. Other tests cover which rows show when logged out, with or without a password, and the help
 * centre's articles opening as web pages. The update check is covered both ways: a newer server
 * version is offered and its APK downloaded through VersionUpdateService, while no newer version
 * gives an up-to-date toast. The started helper takes the next started activity from the shadow
 * queue, so every click must be checked in the order it was made.
 */
package com.app.android.mingcol.wejoin.mine;

import static com.app.android.mingcol.wejoin.Screens.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.service.VersionUpdateService;
import com.app.android.mingcol.wejoin.ActivityChange;
import com.app.android.mingcol.wejoin.ActivityLogin;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.WeJoin;
import com.app.android.mingcol.wejoin.novel.address.ActivityAddressMap;
import com.app.android.mingcol.wejoin.party.ActivityWebPage;
import com.app.android.mingcol.wejoin.part.feedback.ActivityFeedback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class SettingsTest extends ServerTestBase {

    /**
     * The phone the settings tests register and log in with.
     */
    private static final String PHONE = "13800000017";

    @Test
    public void eachEntryOpensItsScreenAndLogOutClearsTheAccount() throws Exception {
        account(PHONE, "book2019");
        logIn(PHONE);
        // The password flag selects the change-password row, and the stored address is what the
        // map intent reports as HAS_BOOK_ADDRESS below.
        accountInfo().edit().putBoolean("account_has_has_password", true).putString("account_address", "深圳图书馆").commit();
        ActivitySetting setting = open(ActivitySetting.class, new Intent());

        // Each click is followed by started, which takes that start off the queue so the next
        // check sees only the next click's screen.
        click(setting, "修改登录密码");
        started(setting, ActivityChange.class);
        click(setting, "实名认证");
        started(setting, ActivityAuthentication.class);
        click(setting, "意见反馈");
        started(setting, ActivityFeedback.class);
        click(setting, "帮助中心");
        started(setting, ActivityHelpCenter.class);
        click(setting, "书架位置");
        Intent map = started(setting, ActivityAddressMap.class);
        assertTrue(map.getBooleanExtra("SELECT_LOCATE", false));
        assertTrue(map.getBooleanExtra("HAS_BOOK_ADDRESS", false));

        click(setting, "退出登录");
        // Once the logout dialog is confirmed, the token preference is empty, the login screen
        // starts and the exit row is gone.
        confirm();
        assertEquals("", accountInfo().getString("account_token", ""));
        started(setting, ActivityLogin.class);
        assertEquals(View.GONE, setting.findViewById(R.id.settingExit).getVisibility());
    }

    @Test
    public void rowsFollowTheLoginAndWhetherThereIsAPassword() {
        // With nobody logged in, all five account rows listed below are hidden.
        ActivitySetting loggedOut = open(ActivitySetting.class, new Intent());
        for (int id : new int[]{R.id.settingExit, R.id.settingFeedback, R.id.settingSetAddress, R.id.settingAlter, R.id.settingSet}) {
            assertEquals(View.GONE, loggedOut.findViewById(id).getVisibility());
        }
        // An account with no password shows the set-password row instead of the change-password
        // row, and that row also opens ActivityChange.
        account(PHONE, null);
        logIn(PHONE);
        ActivitySetting noPassword = open(ActivitySetting.class, new Intent());
        assertEquals(View.VISIBLE, noPassword.findViewById(R.id.settingSet).getVisibility());
        assertEquals(View.GONE, noPassword.findViewById(R.id.settingAlter).getVisibility());
        click(noPassword, "设置登录密码");
        started(noPassword, ActivityChange.class);
    }

    @Test
    public void helpCenterListsItsArticlesAndARowOpensItsPage() throws Exception {
        ActivityHelpCenter help = open(ActivityHelpCenter.class, new Intent());
        assertEquals("帮助中心", ((TextView) help.findViewById(R.id.generalTitle)).getText().toString());
        ListView list = help.findViewById(R.id.generalList);
        // The row at index 1 is read and clicked, and its title and page content are compared with
        // helpArticles index 1 on the server.
        waitFor(() -> list.getChildCount() > 1);
        TextView row = list.getChildAt(1).findViewById(R.id.messageContent);
        assertEquals("如何把书放上书架", row.getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);

        Intent page = started(help, ActivityWebPage.class);
        assertEquals("如何把书放上书架", page.getStringExtra("WEB_TITLE"));
        try (InputStream in = new URL(page.getStringExtra("WEB_URL")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(server.store.helpArticles.get(1).content));
        }
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloaded() throws Exception {
        // A newest version and description on the server make the check offer an update dialog
        // showing that description.
        server.store.newestVersion = "1.1.0";
        server.store.newestVersionDesc = "可以在地图上设置书架位置";
        ActivitySetting setting = open(ActivitySetting.class, new Intent());
        click(setting, "检查更新");
        waitFor(() -> dialogText().contains("可以在地图上设置书架位置"));
        assertTrue(dialogText().contains("立即更新"));
        confirm();
        assertEquals("开始下载...", ShadowToast.getTextOfLatestToast());

        Application app = RuntimeEnvironment.getApplication();
        // Confirming starts VersionUpdateService with a downloadUrl extra; the test fetches that
        // URL to know the expected bytes, then runs the service's handleIntent itself.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(VersionUpdateService.class.getName(), download.getComponent().getClassName());
        File apk = new File(WeJoin.WeJoinPath, "wejoin-1.1.0.apk");
        byte[] served;
        try (InputStream in = new URL(download.getStringExtra("downloadUrl")).openStream()) {
            served = in.readAllBytes();
        }
        Robolectric.buildIntentService(VersionUpdateService.class, download).create().handleIntent();
        // The file name is built from the version "1.1.0", and the wait ends only when the file
        // holds exactly the served bytes.
        waitFor(() -> apk.isFile() && Arrays.equals(served, read(apk)));
    }

    @Test
    public void withNothingNewerAManualCheckSaysTheAppIsUpToDate() throws Exception {
        ActivitySetting setting = open(ActivitySetting.class, new Intent());
        click(setting, "检查更新");
        waitFor(() -> "已安装最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // With no newer version, no download service is started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /**
     * Returns null on any read error, so the waiting condition above stays false while the file is
     * missing or unreadable instead of throwing.
     */
    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** The screen the activity started last is this one. */
    private static Intent started(Activity from, Class<? extends Activity> screen) {
        // The shadow hands out each started activity once; if nothing was started, intent is null
        // and the check fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
