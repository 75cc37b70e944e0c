/*
 * Writes FN SDK logs; info logging follows a debug flag that init sets from the app's debuggable
 * flag.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Log helper of the FN SDK. Info logs are written only in debuggable builds once init has run;
 * errors are always written.
 */
public class LogUtil {
    public static final String TAG = "fnsdk";
    /**
     * True until init runs, so info logs written before init always appear, even in release
     * builds.
     */
    private static boolean sDebug = true;

    public static void init(Context context) {
        sDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
