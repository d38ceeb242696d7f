/*
 * Stand-in for Tencent MTA's StatConfig (analytics, not served): the device MID, made once per
 * installation and kept in the app's preferences.
 */
package com.tencent.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class StatConfig {

    public static String getMid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mta_mid", Context.MODE_PRIVATE);
        String mid = preferences.getString("mid", null);
        if (mid == null) {
            mid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("mid", mid).apply();
        }
        return mid;
    }
}
