/*
 * Logging facade whose static switch, sOpenLog, is set by init from the app's debuggable flag, so
 * init must run first or verbose output stays off. Info and warning logs, toasts and debug
 * overrides obey the switch, while error and exception logs are always written. The Base,
 * Assistant and Common families differ only in the default tag they pass on.
 */
package com.welvaren.utils.common.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

/**
 * 日志工具：日志只在可调试的包里打开（错误日志总是输出）
 */
public class LogUtils {

    private static final String TAG_BASE = "welvaren_base";
    private static final String TAG_ASSISTANT = "welvaren_assistant";
    private static final String TAG_COMMON = "welvaren_common";

    /**
     * Shared by every caller in the process, and false until init runs for a debuggable app.
     */
    private static boolean sOpenLog = false;

    public static void init(Context context) {
        if (context != null && context.getApplicationInfo() != null) {
            // A build without FLAG_DEBUGGABLE turns logging off; a null context leaves the switch
            // as it was, and a later init may change it either way.
            sOpenLog = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public static boolean isOpenLog() {
        return sOpenLog;
    }

    public static boolean isOpenThirdEventSdkDebugMode() {
        // This and isAllowFiddlerCatch return the same switch as isOpenLog; neither has its own
        // setting.
        return sOpenLog;
    }

    public static boolean isAllowFiddlerCatch() {
        return sOpenLog;
    }

    /**
     * Debug builds may override a value with the system property "welvaren.debug.<key>".
     */
    public static String getDebugDataValue(String key, String defaultValue) {
        if (!sOpenLog || key == null) {
            return defaultValue;
        }
        // Reads a JVM system property, e.g. key "host" looks up "welvaren.debug.host"; when it is
        // unset, or logging is off, defaultValue is returned.
        return System.getProperty("welvaren.debug." + key, defaultValue);
    }

    public static void showLogToast(Context context, String message) {
        if (sOpenLog && context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void log(String message) {
        log(TAG_COMMON, message);
    }

    public static void log(String tag, String message) {
        if (sOpenLog) {
            // String.valueOf makes a null message print as "null".
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void logBaseI(String message) { logBaseI(TAG_BASE, message); }

    public static void logBaseI(String tag, String message) { log(tag, message); }

    public static void logBaseE(String message) { logBaseE(TAG_BASE, message); }

    /**
     * There is no sOpenLog check, so errors are written in every build.
     */
    public static void logBaseE(String tag, String message) { Log.e(tag, String.valueOf(message)); }

    public static void logBaseW(String message) { logBaseW(TAG_BASE, message); }

    public static void logBaseW(String tag, String message) {
        if (sOpenLog) {
            Log.w(tag, String.valueOf(message));
        }
    }

    public static void logBaseException(Throwable tr) { logBaseException(TAG_BASE, tr); }

    /**
     * The stack trace is logged under the fixed message "exception", in every build.
     */
    public static void logBaseException(String tag, Throwable tr) { Log.e(tag, "exception", tr); }

    public static void logAssistantI(String message) { log(TAG_ASSISTANT, message); }

    public static void logAssistantI(String tag, String message) { log(tag, message); }

    public static void logAssistantE(String message) { logBaseE(TAG_ASSISTANT, message); }

    public static void logAssistantE(String tag, String message) { logBaseE(tag, message); }

    public static void logAssistantException(Throwable tr) { logBaseException(TAG_ASSISTANT, tr); }

    public static void logAssistantException(String tag, Throwable tr) { logBaseException(tag, tr); }

    public static void logCommonI(String message) { log(TAG_COMMON, message); }

    public static void logCommonI(String tag, String message) { log(tag, message); }

    public static void logCommonE(String message) { logBaseE(TAG_COMMON, message); }

    public static void logCommonE(String tag, String message) { logBaseE(tag, message); }

    public static void logCommonException(Throwable tr) { logBaseException(TAG_COMMON, tr); }

    public static void logCommonException(String tag, Throwable tr) { logBaseException(tag, tr); }
}
