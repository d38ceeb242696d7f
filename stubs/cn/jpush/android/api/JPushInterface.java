/*
 * Stand-in for JPush's JPushInterface (a push service whose app SDK is not served): a plain
 * stand-in that keeps the alias in memory; no push arrives from it. The action and extra names
 * are those JPush broadcasts to the app's receiver (WeJoinMessageReceiver) when a push comes.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** The push's own JSON, as the app's server sent it. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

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
