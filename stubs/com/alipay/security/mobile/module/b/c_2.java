/*
 * Stand-in for a class of the Alipay security module (not served; SecurityUtils calls it): a()
 * tells whether the external storage is mounted and writable.
 */
package com.alipay.security.mobile.module.b;

import android.os.Environment;

public final class c_2 {

    public static boolean a() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
