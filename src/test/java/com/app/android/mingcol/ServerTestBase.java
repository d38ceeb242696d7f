package com.app.android.mingcol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.wejoin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import appserver.Refusal;
import appserver.Store;

/** Starts the stand-in server for each test and points the app at it (setting wejoin.host). */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        // xUtils keeps the first application it is given; each test here makes a new one.
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        server = new AppServer(0).start();
        System.setProperty("wejoin.host", server.host());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("wejoin.host");
    }

    /** Opens a screen with this intent, as the system would. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the given one started last, opened as the system would open it. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Types into a field as a user would. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the clickable view that shows this text (or this hint). */
    protected static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && view.isClickable() && (text.equals(String.valueOf(((TextView) view).getText()))
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the top snackbar the screen shows now. */
    protected static String snackbar(Activity activity) {
        TextView bar = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return bar == null ? null : bar.getText().toString();
    }

    /** All the text of the dialog shown last. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** An account as sign-up would leave it, with the password as the app sends it. */
    protected Store.Account account(String telephone, String password) {
        Store.Account account = new Store.Account();
        account.id = telephone.substring(7);
        account.telephone = telephone;
        account.password = password == null ? "" : Manipulate.Encrypt(password);
        server.store.accounts.put(telephone, account);
        return account;
    }

    /** Logs the app in as that account, as a successful log-in leaves it. */
    protected void logIn(String telephone) {
        RuntimeEnvironment.getApplication().getSharedPreferences("AccountInfo", 0).edit()
                .putString("account_token", server.store.login(telephone)).commit();
    }

    /** The server refuses the next request of this action (a broken rule), then answers it again. */
    protected void failOnce(String action) {
        AppServer.Action real = server.action(action);
        server.on(action, call -> {
            server.on(action, real);
            throw Refusal.rule("服务器繁忙，请稍后再试");
        });
    }

    protected static SharedPreferences accountInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AccountInfo", 0);
    }

    /** Lets replies arrive: idles the main looper until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for the reply");
    }
}
