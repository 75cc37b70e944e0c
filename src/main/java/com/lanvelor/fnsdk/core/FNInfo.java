/*
 * Stores string channel values under fixed keys, copied from ChannelEnv by initBeforeFnInit and
 * changeable through setValue; every map access locks on the map.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.log2.ChannelEnv;

import java.util.HashMap;
import java.util.Map;

/** Channel facts of this build, filled from ChannelEnv before the FN init. */
public class FNInfo {
    private static final Map<String, String> sValues = new HashMap<String, String>();

    /** The platform channel (meta-data PLAT_CHANNEL); "11" is the pre-release channel. */
    public static String getSYChannel() {
        // Reads ChannelEnv directly, so setValue("fnchannel", ...) does not change what this
        // returns.
        return ChannelEnv.fnchannel;
    }

    public static String getValue(String key) {
        synchronized (sValues) {
            String v = sValues.get(key);
            // Missing keys and null values both read as "", for example a ChannelEnv field that
            // was null when it was copied.
            return v == null ? "" : v;
        }
    }

    public static void setValue(String key, String value) {
        synchronized (sValues) {
            sValues.put(key, value);
        }
    }

    public static void initBeforeFnInit() {
        synchronized (sValues) {
            sValues.put("fnpid", ChannelEnv.fnpid);
            sValues.put("fngid", ChannelEnv.fngid);
            sValues.put("fnptag", ChannelEnv.fnptag);
            sValues.put("fngtag", ChannelEnv.fngtag);
            sValues.put("fnchannel", ChannelEnv.fnchannel);
            sValues.put("did", ChannelEnv.initDeviceId);
            sValues.put("rid", ChannelEnv.rid);
        }
    }
}
