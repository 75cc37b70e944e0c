/*
 * Typed readers over one SharedPreferences file per packageName string. Each reads the raw stored
 * object and accepts it only if it has exactly the expected type, so nothing is converted between
 * int, long and float. Double and char have no native slot and are read back from the text that
 * ParamWriter stores for them.
 */
package com.welvaren.utils.common.param;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads values from the SharedPreferences file named by packageName; a missing value or one of
 * another type gives the default.
 */
public class ParamReader {

    static SharedPreferences prefs(Context context, String packageName) {
        // The name is used as the preferences file name, and MODE_PRIVATE keeps it to this app;
        // package access lets ParamWriter open the same file.
        return context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
    }

    private static Object value(Context context, String packageName, String key) {
        // Every call reads getAll; a missing key gives null, which fails every instanceof check
        // below and so yields the default.
        return prefs(context, packageName).getAll().get(key);
    }

    public static int getIntParam(Context context, String packageName, String key, int defaultValue) {
        Object v = value(context, packageName, key);
        // Only an Integer passes; a value saved with setLongParam, e.g. 5L, still gives
        // defaultValue.
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    public static long getLongParam(Context context, String packageName, String key, long defaultValue) {
        Object v = value(context, packageName, key);
        return v instanceof Long ? (Long) v : defaultValue;
    }

    public static char getCharParam(Context context, String packageName, String key, char defaultValue) {
        String v = getStringParam(context, packageName, key, null);
        // Only the first character is used, and an empty or missing string gives the default.
        return v == null || v.length() == 0 ? defaultValue : v.charAt(0);
    }

    public static float getFloatParam(Context context, String packageName, String key, float defaultValue) {
        Object v = value(context, packageName, key);
        return v instanceof Float ? (Float) v : defaultValue;
    }

    public static double getDoubleParam(Context context, String packageName, String key, double defaultValue) {
        String v = getStringParam(context, packageName, key, null);
        try {
            // Text such as "2.5" parses to 2.5, while non-numeric text gives the default.
            return v == null ? defaultValue : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBooleanParam(Context context, String packageName, String key, boolean defaultValue) {
        Object v = value(context, packageName, key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public static String getStringParam(Context context, String packageName, String key, String defaultValue) {
        Object v = value(context, packageName, key);
        return v instanceof String ? (String) v : defaultValue;
    }
}
