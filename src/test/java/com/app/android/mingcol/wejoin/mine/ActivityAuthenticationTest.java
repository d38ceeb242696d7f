/*
 * Drives the real-name verification screen against the test server. It submits a name with an ID
 * number one character short, which gets a format-error dialog, then with an 18-character number,
 * which finishes the screen and leaves both values on the stored account. It then writes the
 * account preferences the way the info reload does and reopens the screen to check that the
 * verified panel shows them.
 */
package com.app.android.mingcol.wejoin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.wejoin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import appserver.Store;

public class ActivityAuthenticationTest extends ServerTestBase {

    @Test
    public void nameAndIdNumberAreSentAndTheVerifiedStateShown() throws Exception {
        Store.Account account = account("13800000001", "book2019");
        logIn("13800000001");
        ActivityAuthentication form = Robolectric.buildActivity(ActivityAuthentication.class, new Intent()).setup().get();
        assertEquals(View.VISIBLE, form.findViewById(R.id.authenticationNot).getVisibility());
        type(form, R.id.authenticationName, "张三");
        type(form, R.id.authenticationCode, "11010119900307123");
        click(form, "提交认证");
        // The first number has 17 characters, so it is refused with the format-error dialog and
        // the screen stays open for the corrected number typed next.
        waitFor(() -> dialogText().contains("身份证号码格式错误"));

        type(form, R.id.authenticationCode, "11010119900307123X");
        click(form, "提交认证");
        waitFor(form::isFinishing);
        assertEquals("张三", account.name);
        assertEquals("11010119900307123X", account.idcode);

        // As the account info reload (customer_info) stores it.
        accountInfo().edit().putString("account_realname", "1").putString("account_name", account.name)
                .putString("account_idcode", account.idcode).commit();
        // A new activity reads the preferences just committed; with account_realname set to "1" it
        // shows the verified panel instead of the form.
        ActivityAuthentication verified = Robolectric.buildActivity(ActivityAuthentication.class, new Intent()).setup().get();
        assertEquals(View.VISIBLE, verified.findViewById(R.id.authenticationYes).getVisibility());
        assertEquals("张三", ((TextView) verified.findViewById(R.id.authenticationReal)).getText().toString());
        // Only the last four characters are asserted, so the check holds whether the screen shows
        // the number in full or masks its front.
        assertTrue(((TextView) verified.findViewById(R.id.authenticationIDCode)).getText().toString().endsWith("123X"));
    }
}
