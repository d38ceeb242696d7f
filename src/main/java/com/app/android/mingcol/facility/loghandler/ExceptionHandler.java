/*
 * Installs itself as the process-wide handler for uncaught exceptions and turns each crash into a
 * text report. The report holds the time, app version name and code, device model, brand, Android
 * release, the value from ExceptionHandlerUtility.getMid, the exception and its stack trace, and
 * it is sent by starting ExceptionService. After reporting, the exception goes to whatever handler
 * was installed before init, so normal crash handling still follows.
 */
package com.app.android.mingcol.facility.loghandler;

import android.content.Intent;
import android.os.Build;

import com.app.android.mingcol.facility.loghandler.utils.ExceptionHandlerUtility;
import com.app.android.mingcol.service.ExceptionService;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.xutils.x;

/**
 * Catch uncaught exceptions and log
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static ExceptionHandler exceptionHandler;
    private static Thread.UncaughtExceptionHandler mDefaultCrashHandler;

    /**
     * Lazily creates one shared instance on the first call; later calls return that same object.
     */
    public static ExceptionHandler getInstance() {
        if (exceptionHandler == null)
            exceptionHandler = new ExceptionHandler();
        return exceptionHandler;
    }

    /**
     * The previous default handler has to be read before this one replaces it, otherwise there
     * would be nothing left to pass crashes on to.
     */
    public void init() {
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The report is built and the service started before delegating, because the earlier
        // handler may end the process.
        onHandleException(e);
        e.printStackTrace();
        // If no handler was installed before init, the exception stops here after being printed.
        if (mDefaultCrashHandler != null)
            mDefaultCrashHandler.uncaughtException(t, e);
    }

    private void onHandleException(Throwable e) {
        String nowDate = ExceptionHandlerUtility.getCurrentTime();
        String verName = ExceptionHandlerUtility.getVerName();
        String verCode = ExceptionHandlerUtility.getVerCode();
        String phoneModel = Build.MODEL;
        String brand = Build.BRAND;
        String sysVer = Build.VERSION.RELEASE;
        String mid = ExceptionHandlerUtility.getMid();
        String exception = e.toString();
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        String info = writer.toString();
        // The MD5 of the full stack trace text comes out the same for identical traces, so
        // repeated crashes can be matched.
        String crashMd5 = "crashMD5:" + ExceptionHandlerUtility.getMD5Str(info);
        String crashDump = "crashDump:{" + info + "}";
        printWriter.close();

        //向服务器发送崩溃信息
        Intent exceptionIntent = new Intent(x.app(), ExceptionService.class);
        // Two extras go to ExceptionService: appVersion carries only the version name, and
        // deviceLog carries the whole report between Start and End markers with CRLF line breaks.
        exceptionIntent.putExtra("appVersion", ExceptionHandlerUtility.getVerName());
        exceptionIntent.putExtra("deviceLog",
                "---------------Start-------------\r\n"
                        + "崩溃发生时间：" + nowDate + "\r\n"
                        + "App应用版本：" + verName + "\r\n"
                        + "开发者可见版本号：" + verCode + "\r\n"
                        + "手机型号：" + phoneModel + "\r\n"
                        + "手机品牌：" + brand + "\r\n"
                        + "手机安卓版本：" + sysVer + "\r\n"
                        + "MID：" + mid + "\r\n"
                        + "异常：\r\n"
                        + exception + "\r\n"
                        + crashMd5 + "\r\n"
                        + crashDump + "\r\n"
                        + "---------------End-------------\r\n\r\n");
        x.app().startService(exceptionIntent);
    }

    private void handleException(Throwable ex) {
    }
}
