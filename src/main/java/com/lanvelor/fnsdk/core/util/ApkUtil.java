/*
 * Reads app and device identity strings, returning empty strings instead of null or exceptions.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.os.Build;

public class ApkUtil {

    public static String getAppVersion(Context context) {
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the package declares none; returning "" keeps callers'
            // fields non-null.
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        try {
            // Any lookup failure yields "" rather than an exception.
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }
}
