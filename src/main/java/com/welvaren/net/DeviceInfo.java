/*
 * A lazily made singleton holding the device id, read once from Settings.Secure. A null ANDROID_ID
 * becomes empty, so deviceId is never null.
 */
package com.welvaren.net;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息 (device id = ANDROID_ID)
 */
public class DeviceInfo {

    public static String advertisingId = "";

    private static DeviceInfo sInstance;

    public String deviceId;

    private DeviceInfo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = id == null ? "" : id;
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (sInstance == null) {
            // Uses the application context, so the singleton does not keep an Activity alive.
            sInstance = new DeviceInfo(context.getApplicationContext());
        }
        return sInstance;
    }
}
