package com.welvaren.utils.business;

import android.content.Context;

import com.welvaren.utils.Ut;

import java.lang.reflect.Method;

/**
 * Bridge to the FN core (com.lanvelor.fnsdk.core), reached by reflection so the SDK also runs
 * without it.
 */
public class FNSDKUtils {

    private static final String FN_INFO = "com.lanvelor.fnsdk.core.FNInfo";
    private static final String FN_LOG2 = "com.lanvelor.fnsdk.core.log2.FNLog2Manager";
    private static final String FN_PARAMS = "com.lanvelor.fnsdk.core.SsjjFNParams";

    /**
     * Sends a custom event to the FN log with params event, eventname and eventvalue.
     */
    public static void logFNCustomLogEvent(Context context, String event, String eventName, String eventValue) {
        try {
            Class<?> paramsClass = Class.forName(FN_PARAMS);
            Object params = paramsClass.newInstance();
            Method put = paramsClass.getMethod("put", String.class, String.class);
            put.invoke(params, "event", event);
            put.invoke(params, "eventname", eventName);
            put.invoke(params, "eventvalue", eventValue);
            Class<?> logClass = Class.forName(FN_LOG2);
            Object manager = logClass.getMethod("getInstance").invoke(null);
            logClass.getMethod("logCustomEvent", String.class, paramsClass).invoke(manager, event, params);
        } catch (Throwable e) {
            Ut.logCommonE("FNSDKUtils", "logFNCustomLogEvent failed: " + e);
        }
    }

    /**
     * A value of the FN core's info (e.g. "rid", "fnchannel"); "" when unknown.
     */
    public static String getFNInfoValue(String key) {
        Object value = Ut.invokeStaticMethod(FN_INFO, "getValue", "", new Class<?>[]{String.class}, key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Hands the SDK's device id to the FN core as "hwDeviceId".
     */
    public static void setHwDidToFnSDK(String did) {
        Ut.invokeStaticMethod(FN_INFO, "setValue", null, new Class<?>[]{String.class, String.class}, "hwDeviceId", did);
    }
}
