/*
 * Writes info-level logcat lines under one tag; a null message prints as the text null.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.utils;

import android.util.Log;

public class CrashLog {
    public static final String TAG = "fncrash";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
