/*
 * Static helpers used across screens. One static timestamp backs the double-click check, so all
 * callers share a single 500 ms window. The other helpers read system state through a Context or
 * x.app(), open a settings screen, or convert text and bitmaps.
 */
package com.app.android.mingcol.facility.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import org.xutils.x;

import java.io.ByteArrayOutputStream;

/**
 * 通用工具：防连点、计时换算、通知权限、分享缩略图、定位开关。
 */
public class AppUtils {

    // 上一次点击的时间（毫秒）
    private static long lastClickTime;

    /**
     * 距上一次调用不到 500 毫秒时返回 true。
     */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Every call updates lastClickTime, even one reported as fast, so tapping every 400 ms
        // keeps returning true. The first call compares against 0 and returns false.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /**
     * 计时文字换算成总秒数："01:05" → "65"，"1:00:05" → "3605"。
     */
    public static String getSecond(String time) {
        int seconds = 0;
        for (String part : time.split(":")) {
            // Each part multiplies the running total by 60 before it is added, so any number of
            // fields works. An empty or non-numeric part, as in ":05", throws
            // NumberFormatException.
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        }
        return String.valueOf(seconds);
    }

    /**
     * 是否允许本应用发通知。
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    // 同 isNotificationEnabled（ActivityMain 用这个名字）
    public static boolean isNotificationEnable(Context context) {
        return isNotificationEnabled(context);
    }

    /**
     * 打开本应用的通知设置页（API 26 以下打开应用详情页）。
     */
    public static void setNotify(Context context) {
        Intent intent = new Intent();
        // The per-app notification settings screen exists only from API 26. Older systems get the
        // app details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 是否打开了通知权限，同 isNotificationEnabled
    public static boolean isOpenPermission(Context context) {
        return isNotificationEnabled(context);
    }

    /**
     * 微信分享缩略图：JPEG 压缩，逐步降低质量直到小于 32 KB（质量降到 0 为止）。null 返回 null。
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // Each round lowers quality by 10 and compresses the original bitmap again, so there are
        // at most ten retries, ending at quality 0. The last result is returned even if it is
        // still 32 KB or more.
        while (output.size() >= 32 * 1024 && quality > 0) {
            quality -= 10;
            // reset() discards the previous attempt, so size() measures only the new one.
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        return output.toByteArray();
    }

    /**
     * 定位服务（GPS 或网络定位）是否打开。
     */
    public static boolean hasOpenGps() {
        LocationManager manager = (LocationManager) x.app().getSystemService(Context.LOCATION_SERVICE);
        // A null manager counts as off; either provider being enabled counts as on.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
