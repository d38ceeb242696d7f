/*
 * Stand-in for the lcw image picker (com.lcw.library.imagepicker, not served): a small working
 * replacement with the members the app calls. Its R is the app's own (build/resources.sh).
 */
package com.lcw.library.imagepicker.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    /** True when the app may read the device's location, coarse or fine. */
    public static boolean checkLocalPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
