/*
 * Holds request parameters in two insertion-ordered maps, one for string values and one for
 * arbitrary objects. Typed getters fall back to a default ("" for strings, -1 for ints, false for
 * booleans) when the key is empty, missing or holds another type. parse builds a new instance from
 * a flat JSON object, and copying merges both maps into another instance with putAll. toString
 * dumps the public fields of subclasses, then both maps. toObjMap and toStrMap hand out the live
 * maps, so writes through them change this instance.
 */
package com.welvaren.net;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SsjjHaiWaiParams implements Serializable {


    /**
     * LinkedHashMap keeps insertion order, so keys() and toString list entries in the order they
     * were first added; re-adding a key replaces the value but keeps its position.
     */
    private final Map<String, String> stringParams = new LinkedHashMap<String, String>();
    private final Map<String, Object> objectParams = new LinkedHashMap<String, Object>();

    public SsjjHaiWaiParams(){
    }

    /**
     * Shallow copy: new maps are filled, but object values are shared references with the source.
     */
    public SsjjHaiWaiParams(SsjjHaiWaiParams param) {
        stringParams.putAll(param.stringParams);
        objectParams.putAll(param.objectParams);
    }



    /**
     * 解析json字符串为键值对
     */
    public SsjjHaiWaiParams parse(String json) {
        // Fills a fresh instance and returns it; the receiver's own maps are left untouched.
        SsjjHaiWaiParams haiWaiParams = new SsjjHaiWaiParams();
        JSONObject jo;
        try {
            jo = new JSONObject(json);

            Iterator<String> iter = jo.keys();
            String key;
            String val;
            while (iter.hasNext()) {
                key = iter.next();
                val = jo.getString(key);
                haiWaiParams.add(key, val);
            }

        } catch (JSONException e) {
            // The error is only printed. Malformed JSON yields an empty instance, and a failure
            // part-way through yields the keys read so far.
            e.printStackTrace();
        }
        return haiWaiParams;
    }

    /**
     * 清空所有参数
     */
    public void clear() {
        stringParams.clear();
        objectParams.clear();
    }



    /**
     * 添加一个参数
     * @param key   参数名
     * @param value 参数内容
     */
    public void add(String key, String value) {
        stringParams.put(key, value);
    }


    public void addObj(String key, Object value) {
        objectParams.put(key, value);
    }


    /**
     * 获取参数的值
     * @param key 参数名
     * @return value 参数内容
     */
    public String get(String key) {
        return stringParams.get(key);
    }


    public Object getObj(String key) {
        return objectParams.get(key);
    }

    /**
     * 获取参数的值（String 类型）
     * @param key 参数名
     * @return value 参数内容
     */
    public String getStringParam(String key) {
        // A null or empty key skips the lookup, and a key mapped to null also gives "".
        if(!TextUtils.isEmpty(key)) {
            String sTRValue = this.get(key);
            if(sTRValue != null) {
                return sTRValue;
            }
        }
       return "";
    }

    /**
     * 获取参数的值（Integer 类型）
     * @param key 参数名
     * @return value 参数内容
     */
    public int getIntParam(String key) {
        // Reads only objectParams, so a value stored with add is never seen, and only an Integer
        // matches. A stored -1 is indistinguishable from a missing key.
        int result = -1;
        if(!TextUtils.isEmpty(key)) {
            Object v = this.getObj(key);
            if(v instanceof Integer) {
                result = (int) v;
            }
        }
        return result;
    }

    /**
     * 获取参数的值（Boolean 类型）
     * @param key 参数名
     * @return value 参数内容
     */
    public boolean getBooleanParam(String key) {
        // Reads only objectParams, so the string "true" added with add still gives false.
        boolean result = false;
        if(!TextUtils.isEmpty(key)) {
            Object v = this.getObj(key);
            if(v instanceof Boolean) {
                result = (boolean) v;
            }
        }

        return result;
    }

    public List<String> keys() {
        // Returns a new list, so changing it does not touch the map.
        List<String> ret = new ArrayList<String>();
        ret.addAll(stringParams.keySet());
        return ret;
    }

    public List<String> objKeys() {
        List<String> ret = new ArrayList<String>();
        ret.addAll(objectParams.keySet());
        return ret;
    }

    @Override
    public SsjjHaiWaiParams clone() {
        // Always builds a base-class instance, so a subclass calling this gets only the map
        // entries and none of its own fields.
        SsjjHaiWaiParams clone = new SsjjHaiWaiParams();
        clone.copyFrom(this);
        return clone;
    }



    protected void copyFrom(SsjjHaiWaiParams other) {
        // Merges rather than replaces: keys from other overwrite matching ones here, and all other
        // entries stay.
        stringParams.putAll(other.stringParams);
        objectParams.putAll(other.objectParams);
    }

    /**
     * @return 转成字符串
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(1024);
        sb.append("=== ").append(getClass().getSimpleName()).append(" ===");
        // The base class has no public fields worth listing, so only subclasses get the field
        // dump.
        if(getClass() != SsjjHaiWaiParams.class){
            sb.append("\n").append(fieldsToString());
        }
        if (stringParams.size() > 0) {
            sb.append("\n").append(mapToString(stringParams));
        }
        if (objectParams.size() > 0) {
            sb.append("\n").append(mapToString(objectParams));
        }

        return sb.toString();

    }

    private String fieldsToString() {
        StringBuilder sb = new StringBuilder(1024);
        // getFields returns public fields only, inherited and static ones included.
        Field[] fields = getClass().getFields();
        if (fields != null) {
            String fResult = null;
            for (Field field : fields) {
                fResult = null;
                try {
                    // Concatenation turns a null field into "null", so fResult stays null only
                    // when field.get throws, and such fields are skipped.
                    fResult = ""+field.get(this);
                } catch (Exception e) {
                }
                if (fResult != null) {
                    sb.append(field.getName()).append(" = ").append(fResult).append("\n");
                }
            }
        }
        return sb.toString();
    }

    private String mapToString(Map<String, ?> map) {
        if (map == null) {
            return "null";
        } else if (map.size() == 0) {
            return "[]";
        } else {
            StringBuilder sb = new StringBuilder(1024);
            for (String key : map.keySet()) {
                sb.append(key).append(" = ").append(""+map.get(key))
                        .append("\n");
            }
            return sb.toString();
        }
    }

    public Map<String, Object> toObjMap() {
        // Returns the live map, not a copy.
        return objectParams;
    }

    public Map<String, String> toStrMap() {
        return stringParams;
    }
}
