/*
 * Checks that the Robolectric-built application is WeJoin and that its start wired its services:
 * xUtils holds it as its app, JPush reports it is initiated, and ExceptionHandler's instance is
 * the default uncaught-exception handler.
 */
package com.app.android.mingcol.wejoin;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.app.android.mingcol.facility.loghandler.ExceptionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class WeJoinTest {

    @Test
    public void applicationStartsWithItsServices() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WeJoin);
        assertTrue(x.app() instanceof WeJoin);
        assertTrue(JPushInterface.isInitiated());
        assertSame(ExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }
}
