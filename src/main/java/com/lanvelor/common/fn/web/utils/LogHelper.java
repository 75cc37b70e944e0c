/*
 * Always writes the message to the Android info log under fnweb; null is written as "null".
 */
package com.lanvelor.common.fn.web.utils;

import android.util.Log;

public class LogHelper {
    public static final String TAG = "fnweb";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
