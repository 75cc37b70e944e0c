/*
 * Ordered key/value store for request params, backed by LinkedHashMap so iteration and toJson
 * follow insertion order. Empty keys are ignored and null values are stored as "". Because of
 * this, get returns "" both for a missing key and for an empty value. toJson produces a flat JSON
 * object in which every value is a quoted string. Several methods are aliases of put, putAll and
 * get.
 */
package com.welvaren.utils.http.request2;

import com.welvaren.utils.Ut;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Params {
    private Map<String, Object> objects;
    private Map<String, String> values;

    /**
     * Package-private, so instances come from HttpRequest.Builder.
     */
    Params() {
        values = new LinkedHashMap<String, String>();
        objects = new LinkedHashMap<String, Object>();
    }

    public String get(String key) {
        String result = "";
        if (this.values == null || Ut.isStringEmpty(key)) {
            return "";
        }
        // A missing key, an empty key or a null map all give "", never null.
        if (this.values.get(key) != null) {
            result = values.get(key);
        }
        return result;
    }

    public void put(String key, String value) {
        if (values != null && !Ut.isStringEmpty(key)) {
            values.put(key, value == null ? "" : value);
        }
    }

    public void putAll(Map<String, String> params){
        // A null map is ignored.
        if (values!=null && params!=null && params.size()>=0){
            for (String key: params.keySet()) {
                if (!Ut.isStringEmpty(key)){
                    String value =  params.get(key) == null ? "" : params.get(key);
                    values.put(key,value);
                }
            }
        }
    }

    public String toJson() {
        StringBuilder json = new StringBuilder("{");
        int size = values.size();
        int i = 0;
        // A comma follows every entry but the last, counted against size. For example, a=1 and
        // b=x"y give {"a":"1","b":"x\"y"}.
        for (Map.Entry<String, String> entry : values.entrySet()) {
            json.append("\"").append(escapeJson(entry.getKey())).append("\":\"")
                    .append(escapeJson(entry.getValue())).append("\"");
            if (i < size - 1) {
                json.append(",");
            }
            i++;
        }
        json.append("}");
        return json.toString();
    }

    private String escapeJson(String str) {
        if (str == null) {
            return "";
        }

        // Backslashes are replaced first so the backslashes added by the later replacements are
        // not doubled.
        return str.replace("\\", "\\\\").replace("\"", "\\\"").replace("\b", "\\b").replace("\f", "\\f")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }


    public Map<String, String> getValues() {
        // Returns the live map, which signRequest reads and clears in place.
        return this.values;
    }

    public void add(String key, String value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putParam(String key, String value) {
        put(key, value);
    }

    public void addParams(Map<String, String> params) {
        putAll(params);
    }

    public String getString(String key) {
        return get(key);
    }

    public Set<String> getStringKeys() {
        return values.keySet();
    }

    public Map<String, String> getParamMap() {
        return values;
    }
}
