package com.app.android.mingcol.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.wejoin.ActivityLogin;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.mine.ActivityAuthentication;

import org.junit.Test;
import org.robolectric.Robolectric;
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
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isExpired", false));
        assertTrue(accountInfo().getAll().isEmpty());
        assertEquals(screen.getString(R.string.app_account_expired), ShadowToast.getTextOfLatestToast());
    }
}
