/*
 * Checks whether a package declares an activity by asking the package manager for its
 * ActivityInfo, and treats any failure as absent.
 */
package com.welvaren.utils.common.device;

import android.content.ComponentName;
import android.content.Context;

public class ActivityUtils {

    /**
     * True when the package declares the activity.
     */
    public static boolean hasActivity(Context context, String packageName, String activityName) {
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(packageName, activityName), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
