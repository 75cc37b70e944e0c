/*
 * Groups runtime permissions by feature; each constant gives the permission names to request on
 * the running Android version.
 */
package com.welvaren.utils.common.permission;

import android.Manifest;
import android.os.Build;

/**
 * Permission sets asked for by feature.
 */
public enum PermissionType {
    IMAGE;

    /**
     * Android 13+ reads images with READ_MEDIA_IMAGES, older versions need storage read/write.
     */
    public String[] getPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            // A new array is built on every call, so callers may change it freely.
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
