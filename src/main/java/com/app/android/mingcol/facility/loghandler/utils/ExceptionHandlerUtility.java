/*
 * Static helpers that gather the values a crash report carries: the current time, the version name
 * and code, the statistics device id, and an MD5 digest. Each helper reaches the application
 * through x.app() instead of taking a Context.
 */
package com.app.android.mingcol.facility.loghandler.utils;

import android.content.pm.PackageManager;

import com.tencent.stat.StatConfig;

import org.xutils.x;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志用到的信息：时间、版本、设备 MID、MD5。没有 Context 参数，统一用 x.app()。
 */
public class ExceptionHandlerUtility {

    /**
     * 当前时间，如 "2024-05-01 10:00:00"。
     */
    public static String getCurrentTime() {
        // A new formatter is built on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 版本名（versionName），取不到返回 ""。
     */
    public static String getVerName() {
        try {
            // Flag 0 asks for no extra package data. Only the version fields are read.
            return x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 版本号（versionCode），取不到返回 ""。
     */
    public static String getVerCode() {
        try {
            // versionCode is an int, turned into text so that both version getters return strings.
            return String.valueOf(x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 腾讯统计的设备 MID。
     */
    public static String getMid() {
        return StatConfig.getMid(x.app());
    }

    /**
     * UTF-8 文本的小写十六进制 MD5，null 返回 ""。
     */
    public static String getMD5Str(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Fixing UTF-8 makes the digest of the same text identical on every device, whatever
            // the default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // ORing with 0x100 always yields three hex digits, and dropping the first leaves
                // exactly two, keeping any leading zero. For example, byte 0x0a gives "10a", then
                // "0a".
                hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
