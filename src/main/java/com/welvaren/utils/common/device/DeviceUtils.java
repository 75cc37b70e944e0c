/*
 * Reads the device model, the OS release string and the SDK level from Build, and classes a device
 * as a tablet by its screen layout size.
 */
package com.welvaren.utils.common.device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class DeviceUtils {

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static boolean isTabletDevice(Context context) {
        // The mask keeps only the size bits; LARGE and XLARGE both pass, so a normal phone screen
        // gives false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
