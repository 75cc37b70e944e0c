/*
 * Called by CrashCatch on the crashing thread; any exception it throws is logged and ignored.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.third;

public interface ICrashCallback {
    /** logPath: the crash log just written; emergency: true when the log could not be written. */
    void onCrash(String logPath, boolean emergency) throws Exception;
}
