/*
 * Follows an uncaught exception on a background thread through ExceptionHandler to
 * ExceptionService, and on into the test server's device logs. The handler is expected to start
 * the service. The test then runs that service's intent by hand and checks the stored report's log
 * text, token and version.
 */
package com.app.android.mingcol.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.facility.loghandler.ExceptionHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class ExceptionServiceTest extends ServerTestBase {

    @Test
    public void crashReachesTheServerAsDeviceLog() throws Exception {
        // The app's process starts once; here every test makes a new application in one JVM, so
        // the handler is installed afresh over no previous one.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Installed after the reset so it becomes the default handler that the crashing thread
        // falls back to.
        ExceptionHandler.getInstance().init();
        // The token stored here must come back in the report's token field.
        RuntimeEnvironment.getApplication().getSharedPreferences("AccountInfo", 0).edit()
                .putString("account_token", "token-1").commit();

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("书架崩溃");
        });
        crashing.start();
        // join makes sure the handler has finished on the crashed thread before the started
        // service is read.
        crashing.join();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ExceptionService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records startService, so the recorded intent is handed to a built
        // service to run.
        Robolectric.buildIntentService(ExceptionService.class, started).create().handleIntent();
        waitFor(() -> !server.store.deviceLogs.isEmpty());

        Map<String, String> report = server.store.deviceLogs.get(0);
        // The log holds the exception's class and message, plus a crashMD5 marker.
        assertTrue(report.get("log").contains("java.lang.IllegalStateException: 书架崩溃"));
        assertTrue(report.get("log").contains("crashMD5:"));
        assertEquals("token-1", report.get("token"));
        assertEquals("1.0.0", report.get("version"));
    }
}
