/*
 * Reports the display size in pixels.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class PhoneUtils {

    /** "width*height" in pixels. */
    public static String getPhonePixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: a 1080 by 2340 display held in portrait gives "1080*2340"; the order follows
        // the current orientation.
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
