/*
 * Carries call parameters in two independent maps: strings, which JSON conversion reads and
 * writes, and arbitrary objects, which it ignores.
 */
package com.lanvelor.fnsdk.core;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Parameter bag of the FN SDK: one map of strings and one of objects.
 */
public class SsjjFNParams {
    private HashMap<String, String> mMap = new HashMap<String, String>();
    private HashMap<String, Object> mObjMap = new HashMap<String, Object>();

    public SsjjFNParams() {
    }

    public void put(String key, String value) {
        mMap.put(key, value);
    }

    public void putObj(String key, Object value) {
        mObjMap.put(key, value);
    }

    public String get(String key) {
        return mMap.get(key);
    }

    public int get(String key, int defValue) {
        try {
            // A missing key or non-numeric text returns defValue: "12" gives 12, while "12a" gives
            // the default.
            return Integer.parseInt(mMap.get(key));
        } catch (Exception e) {
            return defValue;
        }
    }

    public Object getObj(String key) {
        return mObjMap.get(key);
    }

    public HashMap<String, String> map() {
        // This method and mapObj return the live maps, so changes made through them change these
        // params.
        return mMap;
    }

    public HashMap<String, Object> mapObj() {
        return mObjMap;
    }

    /** Only the string map is written. */
    public String toJson() {
        return new JSONObject(mMap).toString();
    }

    /** Adds every key of the JSON object as a string; bad JSON adds nothing. */
    public SsjjFNParams fromJson(String json) {
        // Keys are merged into the existing map and replace equal keys; numbers and nested objects
        // are stored as text, so {"n":5} puts "5".
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                mMap.put(key, obj.optString(key));
            }
        } catch (Exception e) {
            LogUtil.e("fromJson: " + e.getMessage());
        }
        return this;
    }

    @Override
    public String toString() {
        return toJson();
    }
}
