/*
 * Walks the account screens end to end against the test server: sign-up, password and SMS login,
 * password reset, password change and WeChat binding. Each test types into fields, taps buttons by
 * their text and follows the next screen. It checks both what the user sees (snackbar, dialog,
 * toast) and the server store's accounts, tokens and SMS codes. Codes are read from store.smsCodes
 * under keys of the form purpose:phone, so the test types the code the server issued. A successful
 * login shows as the screen finishing and the saved account_token mapping to the phone in
 * store.tokens.
 */
package com.app.android.mingcol.wejoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.wejoin.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class AccountsTest extends ServerTestBase {

    /**
     * Tests that need an existing account seed this number with account first.
     */
    private static final String PHONE = "13800000001";

    /** LocalBroadcastManager keeps one instance for the process: the login screens of earlier tests would still listen. */
    @Before
    public void forgetEarlierReceivers() throws Exception {
        // Clearing the static instance makes the next lookup build a fresh manager, so only this
        // test's screens receive local broadcasts.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void signUpWithSmsCodeLogsIn() throws Exception {
        ActivityVerification verification = open(ActivityVerification.class, new Intent().putExtra("IS_SIGN_UP", true));
        type(verification, R.id.verificationPhone, PHONE);
        // After one tap of the agreement the next step is refused with the hint, and after a
        // second tap it passes, so each tap toggles acceptance.
        click(verification, "我已阅读并同意");
        click(verification, "下一步");
        assertEquals(verification.getString(R.string.sign_up_item_hint), snackbar(verification));
        click(verification, "我已阅读并同意");
        click(verification, "下一步");

        ActivitySignUp signUp = next(verification, ActivitySignUp.class);
        type(signUp, R.id.signUpCode, server.store.smsCodes.get("register:" + PHONE));
        // A digits-only password breaks the rule judgePassword enforces in ManipulateTest, so the
        // screen refuses it and no account is created.
        type(signUp, R.id.signUpPassword, "123456");
        type(signUp, R.id.signUpEnsure, "123456");
        click(signUp, "完成注册");
        assertEquals(signUp.getString(R.string.sign_up_pwd_enter_hint), snackbar(signUp));
        assertFalse(server.store.accounts.containsKey(PHONE));

        // Signing the number up again sends a newer code: the one this screen holds no longer registers it.
        ActivityVerification again = open(ActivityVerification.class, new Intent().putExtra("IS_SIGN_UP", true));
        type(again, R.id.verificationPhone, PHONE);
        click(again, "下一步");
        ActivitySignUp newer = next(again, ActivitySignUp.class);
        // Valid passwords now go into the first screen, which still holds the older code typed
        // earlier.
        type(signUp, R.id.signUpPassword, "book2019");
        type(signUp, R.id.signUpEnsure, "book2019");
        click(signUp, "完成注册");
        // The server rejects the older code in a dialog, so no account exists yet.
        waitFor(() -> dialogText().contains("验证码错误"));
        assertFalse(server.store.accounts.containsKey(PHONE));

        // The newer screen gets the current code from the store, and this one registers.
        type(newer, R.id.signUpCode, server.store.smsCodes.get("register:" + PHONE));
        type(newer, R.id.signUpPassword, "book2019");
        type(newer, R.id.signUpEnsure, "book2019");
        click(newer, "完成注册");
        waitFor(newer::isFinishing);
        // The store keeps Manipulate.Encrypt of the password, the same digest the app computes.
        assertEquals(Manipulate.Encrypt("book2019"), server.store.accounts.get(PHONE).password);
        // The token saved in AccountInfo maps back to PHONE in the server's token table, which
        // shows the app is logged in.
        assertEquals(PHONE, server.store.tokens.get(accountInfo().getString("account_token", "")));
    }

    @Test
    public void logInWithPasswordAndWrongPasswordShowsTheServersMessage() throws Exception {
        account(PHONE, "book2019");
        ActivityLogin login = open(ActivityLogin.class, new Intent());
        type(login, R.id.loginPhone, PHONE);
        type(login, R.id.loginPassword, "book2018");
        click(login, "登录");
        // The dialog shows the server's own message, and the login screen stays open for another
        // try.
        waitFor(() -> dialogText().contains("手机号或密码错误"));
        assertFalse(login.isFinishing());

        type(login, R.id.loginPassword, "book2019");
        click(login, "登录");
        waitFor(login::isFinishing);
        assertEquals(PHONE, server.store.tokens.get(accountInfo().getString("account_token", "")));
    }

    @Test
    public void logInWithSmsCode() throws Exception {
        account(PHONE, "book2019");
        ActivityMLogin login = open(ActivityMLogin.class, new Intent());
        type(login, R.id.messagePhone, PHONE);
        click(login, "获取验证码");
        // A user types the code once the app has it: an earlier click would race the code's reply.
        waitFor(() -> login.getString(R.string.sign_up_obtain_success).equals(ShadowToast.getTextOfLatestToast()));
        // Login codes are stored under the login: key, separate from the sign-up and reset codes.
        type(login, R.id.messageCode, server.store.smsCodes.get("login:" + PHONE));
        click(login, "登录");
        waitFor(login::isFinishing);
        assertEquals(PHONE, server.store.tokens.get(accountInfo().getString("account_token", "")));
    }

    @Test
    public void forgottenPasswordIsResetBySmsThenLogsIn() throws Exception {
        account(PHONE, "book2019");
        ActivityVerification verification = open(ActivityVerification.class, new Intent().putExtra("IS_SIGN_UP", false));
        type(verification, R.id.verificationPhone, PHONE);
        click(verification, "下一步");

        ActivityForget forget = next(verification, ActivityForget.class);
        // Reset codes are stored under the forget: key.
        type(forget, R.id.forgetCode, server.store.smsCodes.get("forget:" + PHONE));
        type(forget, R.id.forgetPassword, "shelf2020");
        type(forget, R.id.forgetEnsure, "shelf2020");
        click(forget, "确定");
        waitFor(forget::isFinishing);

        // A fresh login with the new password shows that the reset reached the server.
        ActivityLogin login = open(ActivityLogin.class, new Intent());
        type(login, R.id.loginPhone, PHONE);
        type(login, R.id.loginPassword, "shelf2020");
        click(login, "登录");
        waitFor(login::isFinishing);
    }

    @Test
    public void changePasswordLogsOutAndFirstPasswordIsSet() throws Exception {
        account(PHONE, "book2019");
        logIn(PHONE);
        // Marks the account as having a password, so the screen asks for the old one.
        accountInfo().edit().putBoolean("account_has_has_password", true).commit();
        ActivityChange change = open(ActivityChange.class, new Intent());
        type(change, R.id.changePre, "book2019");
        type(change, R.id.changeNew, "shelf2020");
        type(change, R.id.changeEnsure, "shelf2020");
        click(change, "确定");
        waitFor(change::isFinishing);
        assertEquals(Manipulate.Encrypt("shelf2020"), server.store.accounts.get(PHONE).password);
        // Changing the password clears the saved token and sends the user to ActivityLogin.
        assertEquals("", accountInfo().getString("account_token", ""));
        assertEquals(ActivityLogin.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());

        // A second account created with no password, to exercise setting a first one.
        account("13800000002", null);
        logIn("13800000002");
        ActivityChange first = open(ActivityChange.class, new Intent());
        // With no password yet, the old-password field is hidden, so only the new and confirm
        // fields are filled.
        assertEquals(View.GONE, first.findViewById(R.id.preCan).getVisibility());
        type(first, R.id.changeNew, "first2020");
        type(first, R.id.changeEnsure, "first2020");
        click(first, "确定");
        waitFor(first::isFinishing);
        assertEquals(Manipulate.Encrypt("first2020"), server.store.accounts.get("13800000002").password);
    }

    @Test
    public void weChatUserBindsAPhoneAndLogsIn() throws Exception {
        ActivityLogin login = open(ActivityLogin.class, new Intent());
        click(login, "微信登录");
        // WeChat is not installed under Robolectric, so the button only shows this dialog.
        assertTrue(dialogText().contains("您还未安装微信"));

        // A sign-in WeChat could not send closes the blank entry screen, and the login screen says so.
        SendAuth.Resp failed = new SendAuth.Resp();
        // ERR_SENT_FAILED plays a sign-in that WeChat could not send.
        failed.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        WXEntryActivity failedEntry = open(WXEntryActivity.class, new Intent());
        failedEntry.onResp(failed);
        assertTrue(failedEntry.isFinishing());
        waitFor(() -> "微信登录失败".equals(ShadowToast.getTextOfLatestToast()));

        // WeChat signs the user in and hands its login code to WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        // wechatAuthorize records a union id and nickname in the store and returns the login code
        // the app then exchanges.
        resp.code = server.store.wechatAuthorize("union-1", "读书人", "1", "");
        WXEntryActivity entry = open(WXEntryActivity.class, new Intent());
        entry.onResp(resp);
        assertTrue(entry.isFinishing());

        // The successful response leads the login screen on to ActivityWeChat.
        ActivityWeChat weChat = next(login, ActivityWeChat.class);
        type(weChat, R.id.weChatPhone, PHONE);
        // Before a code is asked for, no typed code passes.
        type(weChat, R.id.weChatCode, "xx");
        click(weChat, "完成绑定");
        // Before any code is requested, a typed code is refused on the screen with
        // sign_up_code_error.
        assertEquals(weChat.getString(R.string.sign_up_code_error), snackbar(weChat));
        click(weChat, "获取验证码");
        waitFor(() -> weChat.getString(R.string.sign_up_obtain_success).equals(ShadowToast.getTextOfLatestToast()));
        // WeChat binding codes are stored under the wechat: key.
        type(weChat, R.id.weChatCode, server.store.smsCodes.get("wechat:" + PHONE));
        // The code binds only the number it was sent to.
        type(weChat, R.id.weChatPhone, "13800000002");
        click(weChat, "完成绑定");
        // The server refuses a code typed against a number it was not sent to.
        waitFor(() -> dialogText().contains("验证码错误"));
        type(weChat, R.id.weChatPhone, PHONE);
        click(weChat, "完成绑定");
        // A phone with no account yet reveals the weChatNew section, which asks for a password.
        waitFor(() -> weChat.findViewById(R.id.weChatNew).getVisibility() == View.VISIBLE);
        type(weChat, R.id.weChatPwd, "book2019");
        type(weChat, R.id.weChatPwdAgain, "book2019");
        click(weChat, "完成绑定");
        waitFor(weChat::isFinishing);
        // The bound account now carries the WeChat union id.
        assertEquals("union-1", server.store.accounts.get(PHONE).unionid);
        assertEquals(PHONE, server.store.tokens.get(accountInfo().getString("account_token", "")));
    }
}
