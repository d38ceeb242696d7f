/*
 * Checks runtime permissions without requesting any.
 */
package com.app.android.mingcol.facility.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限检查。
 */
public class PermissionUtils {

    /**
     * 拍照和选图所需的相机、存储读写权限是否都已授予。
     */
    public static boolean checkCameraPermission(Context context) {
        // Stops at the first permission not granted, so true means camera, read storage and write
        // storage are all granted.
        for (String permission : new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
