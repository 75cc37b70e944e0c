/*
 * Typed writers into the same SharedPreferences file that ParamReader reads, opened through
 * ParamReader.prefs. Each call uses its own editor and apply, so the in-memory value changes at
 * once and the disk write is queued in the background.
 */
package com.welvaren.utils.common.param;

import android.content.Context;

/**
 * Writes values to the SharedPreferences file named by packageName (double and char as text).
 */
public class ParamWriter {

    public static void setIntParam(Context context, String packageName, String key, int value) {
        ParamReader.prefs(context, packageName).edit().putInt(key, value).apply();
    }

    public static void setDoubleParam(Context context, String packageName, String key, double value) {
        // Stored as text, e.g. 2.5 becomes "2.5", which getDoubleParam parses back and
        // getStringParam also returns.
        setStringParam(context, packageName, key, String.valueOf(value));
    }

    public static void setStringParam(Context context, String packageName, String key, String value) {
        ParamReader.prefs(context, packageName).edit().putString(key, value).apply();
    }

    public static void setBooleanParam(Context context, String packageName, String key, boolean value) {
        ParamReader.prefs(context, packageName).edit().putBoolean(key, value).apply();
    }

    public static void setFloatParam(Context context, String packageName, String key, float value) {
        ParamReader.prefs(context, packageName).edit().putFloat(key, value).apply();
    }

    public static void setCharParam(Context context, String packageName, String key, char value) {
        // Saved as a one-character string, which getCharParam reads back through its first
        // character.
        setStringParam(context, packageName, key, String.valueOf(value));
    }

    public static void setLongParam(Context context, String packageName, String key, long value) {
        ParamReader.prefs(context, packageName).edit().putLong(key, value).apply();
    }
}
