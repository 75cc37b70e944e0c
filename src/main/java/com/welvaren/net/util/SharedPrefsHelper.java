/*
 * Readable names for the same Ut string-preference calls; getString hands the default to
 * Ut.getStringParam unchanged.
 */
package com.welvaren.net.util;

import android.content.Context;

import com.welvaren.utils.Ut;

public class SharedPrefsHelper {

    public static String getString(Context context, String fileName, String key, String defaultValue) {
        return Ut.getStringParam(context, fileName, key, defaultValue);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        Ut.setStringParam(context, fileName, key, value);
    }
}
