package com.welvaren.utils.common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 读写，出错时返回默认值
 */
public class JsonUtils {

    public static String getJsonString(JSONObject node, String name, String defaultValue) {
        if (node == null || name == null || !node.has(name) || node.isNull(name)) {
            return defaultValue;
        }
        return node.optString(name, defaultValue);
    }

    public static void putJsonString(JSONObject node, String name, String value) {
        try {
            node.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getJsonLong(JSONObject node, String name, long defaultValue) {
        return node == null || name == null ? defaultValue : node.optLong(name, defaultValue);
    }

    public static int getJsonInt(JSONObject node, String name, int defaultValue) {
        return node == null || name == null ? defaultValue : node.optInt(name, defaultValue);
    }

    public static double getJsonDouble(JSONObject node, String name, double defaultValue) {
        return node == null || name == null ? defaultValue : node.optDouble(name, defaultValue);
    }

    public static boolean getJsonBoolean(JSONObject node, String name, boolean defaultValue) {
        return node == null || name == null ? defaultValue : node.optBoolean(name, defaultValue);
    }

    public static JSONObject getJsonObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static String getJsonArrayString(JSONArray array, int index) {
        return array == null ? "" : array.optString(index, "");
    }

    public static void putJsonArrayString(JSONArray array, int index, String value) {
        try {
            array.put(index, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static JSONObject newJsonObject(String jsonString) {
        try {
            return new JSONObject(jsonString);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray newJsonArray(String jsonString) {
        try {
            return new JSONArray(jsonString);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject getJsonObject(JSONObject node, String name) {
        return node == null || name == null ? null : node.optJSONObject(name);
    }

    public static JSONArray getJsonArray(JSONObject node, String name) {
        return node == null || name == null ? null : node.optJSONArray(name);
    }

    public static Object getObject(JSONObject node, String name, Object defaultValue) {
        if (node == null || name == null) {
            return defaultValue;
        }
        Object o = node.opt(name);
        return o == null ? defaultValue : o;
    }

    public static JSONArray transformStrToJsonArray(String jsonStr) {
        JSONArray array = newJsonArray(jsonStr);
        return array == null ? new JSONArray() : array;
    }

    public static String transformJsonArrayToStr(JSONArray jsArray) {
        return jsArray == null ? "" : jsArray.toString();
    }
}
