/*
 * Looks up the public static fields of one config class chosen by name at start-up, and converts
 * each one to a string, int or boolean with fallbacks. initFNPlatInternalMgr must run first; until
 * it succeeds, every getter returns its fallback.
 */
package com.lanvelor.fnsdk.platform;

import com.lanvelor.fnsdk.core.LogUtil;

import java.lang.reflect.Field;

/** Reads the platform's config class (e.g. FNConfigEN) field by field through reflection. */
public class FNPlatInternalMgr {
    private static Class<?> sConfigClass;

    public static void initFNPlatInternalMgr(String className) {
        try {
            sConfigClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // An unknown name leaves the previous class, or null, in place and is only logged.
            LogUtil.e("config class not found: " + className);
        }
    }

    private static Object getField(String name) {
        if (sConfigClass == null) {
            return null;
        }
        try {
            // getField finds public fields only, including inherited ones; f.get(null) works
            // because the fields are static.
            Field f = sConfigClass.getField(name);
            return f.get(null);
        } catch (Exception e) {
            LogUtil.i("no config " + name);
            return null;
        }
    }

    /** "" when absent. */
    public static String getStringFnConfig(String name) {
        Object v = getField(name);
        return v == null ? "" : String.valueOf(v);
    }

    /** 0 when absent or not a number. */
    public static int getIntFnConfig(String name) {
        Object v = getField(name);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            // A null value becomes the text "null", which fails to parse and yields 0; the string
            // "42" gives 42.
            return Integer.parseInt(String.valueOf(v));
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean getBooleanFnConfig(String name, boolean defValue) {
        Object v = getField(name);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        // Text parses as true only for "true" in any letter case; anything else, such as "yes",
        // gives false.
        return v == null ? defValue : Boolean.parseBoolean(String.valueOf(v));
    }
}
