/*
 * Holds key-value parameters for third-party SDK calls in two insertion-ordered maps, one for
 * strings and one for arbitrary objects. It converts them to and from the SDK's SsjjFNParams and
 * FNParam types by copying both maps entry by entry. When an FNParam carries an SsjjFNListener
 * under the consume-listener key, the conversion swaps in a TransformCallback, which turns
 * FNThirdSdkParams results back into SsjjFNParams before calling the listener. Copies are shallow:
 * keys and value references are shared, not the values themselves.
 */
package com.lanvelor.common.thrid_sdk_factory;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FNThirdSdkParams implements Serializable {

    /**
     * LinkedHashMap keeps insertion order, so keys(), objKeys() and toString() list entries in the
     * order they were added. Re-adding an existing key replaces its value without moving it.
     */
    private final Map<String, String> strMap = new LinkedHashMap<>();
    private final Map<String, Object> objMap = new LinkedHashMap<>();

    public FNThirdSdkParams() {
    }

    /**
     * A null source yields an empty instance rather than an exception.
     */
    public FNThirdSdkParams(FNThirdSdkParams pm) {
        if (pm != null) {
            this.strMap.putAll(pm.strMap);
            this.objMap.putAll(pm.objMap);
        }
    }

    public static SsjjFNParams transformFromParams(FNThirdSdkParams param) {
        SsjjFNParams ssjjFNParams = new SsjjFNParams();
        if (param != null) {
            ssjjFNParams.map().putAll(param.strMap);
            ssjjFNParams.mapObj().putAll(param.objMap);
        }
        return ssjjFNParams;
    }

    /**
     * The listener is replaced inside the passed FNParam itself before copying, so both the source
     * and the result hold the TransformCallback wrapper. A null input returns an empty instance.
     */
    public static FNThirdSdkParams transformFromFNParams(FNParam ssjjFNParams) {
        FNThirdSdkParams param = new FNThirdSdkParams();
        if (ssjjFNParams == null) return param;

        Object obj = ssjjFNParams.getObj(FNThirdSdkCode.CONSUME_LISTENER);
        if (obj instanceof SsjjFNListener) {
            SsjjFNListener ssjjFNListener = (SsjjFNListener) obj;
            ssjjFNParams.putObj(FNThirdSdkCode.CONSUME_LISTENER, new TransformCallback(ssjjFNListener));
        }

        param.strMap.putAll(ssjjFNParams.map());
        param.objMap.putAll(ssjjFNParams.mapObj());
        return param;
    }

    public static FNParam transformToFNParams(FNThirdSdkParams param) {
        FNParam fnParams = new FNParam();
        if (param != null) {
            fnParams.map().putAll(param.strMap);
            fnParams.mapObj().putAll(param.objMap);
        }
        return fnParams;
    }

    /**
     * Ignores this instance and returns a new one. On malformed JSON the exception is printed, and
     * any entries added before it are returned, possibly none.
     */
    public FNThirdSdkParams parse(String json) {
        FNThirdSdkParams kvs = new FNThirdSdkParams();
        try {
            JSONObject jobj = new JSONObject(json);
            Iterator<String> iter = jobj.keys();
            String key;
            while (iter.hasNext()) {
                key = iter.next();
                kvs.add(key, jobj.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return kvs;
    }

    public void clear() {
        strMap.clear();
        objMap.clear();
    }

    public void add(String key, String value) {
        strMap.put(key, value);
    }

    public void addObj(String key, Object obj) {
        objMap.put(key, obj);
    }

    public String get(String key) {
        return strMap.get(key);
    }

    public Object getObj(String key) {
        return objMap.get(key);
    }

    public List<String> keys() {
        List<String> list = new ArrayList<>();
        list.addAll(strMap.keySet());
        return list;
    }

    public List<String> objKeys() {
        List<String> list = new ArrayList<>();
        list.addAll(objMap.keySet());
        return list;
    }

    @Override
    public FNThirdSdkParams clone() {
        FNThirdSdkParams c = new FNThirdSdkParams();
        c.cloneMapFrom(this);
        return c;
    }

    protected void cloneMapFrom(FNThirdSdkParams from) {
        strMap.putAll(from.strMap);
        objMap.putAll(from.objMap);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(1024);
        s.append("=== ");
        s.append(this.getClass().getSimpleName());
        s.append(" ===");

        // Only subclasses get their public fields listed, since this class declares none.
        if (this.getClass() != FNThirdSdkParams.class) {
            s.append("\n");
            s.append(describeFields());
        }

        if (strMap.size() > 0) {
            s.append("\n");
            s.append(mapToString(strMap));
        }
        if (objMap.size() > 0) {
            s.append("\n");
            s.append(mapToString(objMap));
        }

        return s.toString();
    }

    private String describeFields() {
        StringBuilder s = new StringBuilder(1024);
        Field[] fields = this.getClass().getFields();
        if (fields != null) {
            Object obj;
            for (Field f : fields) {
                obj = null;

                try {
                    // Concatenating with "" turns a null field value into the text "null", so only
                    // a field whose read throws is left out.
                    obj = f.get(this) + "";
                } catch (Exception ignored) {
                }

                if (obj != null) {
                    s.append(f.getName());
                    s.append(" = ");
                    s.append(obj);
                    s.append("\n");
                }
            }
        }
        return s.toString();
    }

    private String mapToString(Map<String, ?> map) {
        if (map == null) {
            return "null";
        }
        if (map.size() == 0) {
            return "[]";
        }

        StringBuilder s = new StringBuilder(1024);
        for (String k : map.keySet()) {
            s.append(k);
            s.append(" = ");
            s.append(map.get(k) + "");
            s.append("\n");
        }
        return s.toString();
    }

    /**
     * Returns the live map, not a copy: changes made through it change this instance.
     */
    public Map<String, Object> toObjMap() {
        return objMap;
    }

    public Map<String, String> toStrMap() {
        return strMap;
    }

    /**
     * Adapts the SDK's SsjjFNListener to FNThirdSdkCallback. With a null listener the result is
     * dropped.
     */
    public static class TransformCallback implements FNThirdSdkCallback {
        SsjjFNListener listener;
        public TransformCallback(SsjjFNListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCallback(int i, String s, FNThirdSdkParams fnThirdSdkParams) {
            if (listener != null) {
                listener.onCallback(i, s, transformFromParams(fnThirdSdkParams));
            }
        }
    }

}
