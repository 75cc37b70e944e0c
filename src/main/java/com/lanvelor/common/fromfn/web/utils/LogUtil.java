/*
 * Log gate for the web library. init sets sDebug from the debuggable flag, and before the first
 * init sDebug is true, so messages are written.
 */
package com.lanvelor.common.fromfn.web.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/** Log of the web library: written only in debuggable apps once init has run. */
public class LogUtil {
    public static final String TAG = "fnweb";
    private static boolean sDebug = true;

    public static void init(Context context) {
        // Evaluated again on every init, such as every showCaptcha.
        sDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void i(String msg) {
        if (sDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
