/*
 * Thin pass-throughs to Ut for string preferences: b reads a key from a named file with a default
 * value, and a writes one.
 */
package com.welvaren.net.a;

import android.content.Context;

import com.welvaren.utils.Ut;

/**
 * SharedPreferences 读写
 */
public class b {

    public static String b(Context context, String fileName, String key, String defaultValue) {
        return Ut.getStringParam(context, fileName, key, defaultValue);
    }

    public static void a(Context context, String fileName, String key, String value) {
        Ut.setStringParam(context, fileName, key, value);
    }
}
