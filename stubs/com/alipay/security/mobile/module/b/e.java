/*
 * Stand-in for a class of the Alipay security module (not served; SecurityUtils calls it): the
 * SharedPreferences file named xml. a(ctx, xml, key, def) reads one entry; a(ctx, xml, values)
 * writes the given entries.
 */
package com.alipay.security.mobile.module.b;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class e {

    public static String a(Context context, String xml, String key, String def) {
        return context.getSharedPreferences(xml, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void a(Context context, String xml, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(xml, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> value : values.entrySet()) {
            editor.putString(value.getKey(), value.getValue());
        }
        editor.commit();
    }
}
