/*
 * Holds one process-wide string. Each failed upload overwrites it, so only the latest failure is
 * kept; it is empty until the first one.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.utils;

import android.util.Log;

/** Keeps the stack trace of the last error met while reporting a crash. */
public class CrashInfoManager {
    private static final CrashInfoManager sInstance = new CrashInfoManager();
    private volatile String mStackTrace = "";

    public static CrashInfoManager getInstance() {
        return sInstance;
    }

    public void setThrowable(Throwable t) {
        // Newlines become spaces so the trace fits on one line.
        mStackTrace = Log.getStackTraceString(t).replace('\n', ' ');
    }

    public String getStackTrace() {
        return mStackTrace;
    }
}
