/*
 * Stand-in for JPush's JPushInterface (a push service whose app SDK is not served): a plain
 * stand-in that keeps the alias in memory; no push arrives from it.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean initiated;
    private static String alias;

    public static void init(Context context) {
        initiated = true;
    }

    public static boolean isInitiated() {
        return initiated;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static String getAlias() {
        return alias;
    }
}
