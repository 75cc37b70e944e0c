/*
 * Checks before a share whether a local image needs the runtime storage permission, and asks for
 * it when it does.
 */
package com.lanvelor.fnsdk.platform.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

public class PermissionUtils {
    /**
     * Request code passed to requestPermissions, so the activity's permission result can be
     * matched to this check.
     */
    public static final int REQUEST_SHARE_PERMISSION = 0x3101;

    /**
     * A local image outside the app needs the storage read permission: when it is missing it is
     * asked for and the listener gets 1; otherwise 0. Web images need nothing.
     */
    public static void doSharePermissionCheck(Activity activity, String imagePath, SsjjFNListener listener) {
        // Only API levels 23 to 32 are checked, because runtime permissions start at 23 and this
        // permission no longer covers images from 33 on. Any path starting with "http" counts as a
        // web image.
        boolean needed = !TextUtils.isEmpty(imagePath) && !imagePath.startsWith("http")
                && Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33
                && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        if (needed) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_SHARE_PERMISSION);
        }
        if (listener != null) {
            // Called right after the request, before the user answers, so 1 only means that a
            // prompt was shown, not that it was granted.
            listener.onCallback(needed ? 1 : 0, needed ? "permission asked" : "ok", new SsjjFNParams());
        }
    }
}
