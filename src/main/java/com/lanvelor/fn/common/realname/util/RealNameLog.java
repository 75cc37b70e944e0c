/*
 * Writes real-name logs under one fixed tag, always and with no debug check; the tag argument
 * becomes a prefix of the message.
 */
package com.lanvelor.fn.common.realname.util;

import android.util.Log;

public class RealNameLog {
    public static final String TAG = "fnrealname";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }
}
