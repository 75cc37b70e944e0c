/*
 * Wraps Ut for the network type and the carrier name, and checks whether the current process is
 * the app's main one.
 */
package com.welvaren.datalog;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.welvaren.utils.Ut;

public class DataLogUtils {

    public static String getNetworkType(Context context) {
        return Ut.getNM(context);
    }

    public static String getCarrierName(Context context) {
        return Ut.getMno(context);
    }

    /**
     * Only the app's main process (named after the package) sends the online log.
     */
    public static boolean isMasterDomain(Context context) {
        // Finds this process among the running ones by pid and compares its name with the package
        // name. A secondary process has another name, such as package:remote.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            // When the process list is not available, the answer is true, so the log is still
            // sent.
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
