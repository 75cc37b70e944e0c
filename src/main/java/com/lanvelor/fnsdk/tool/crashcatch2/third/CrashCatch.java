/*
 * Sets up a process-wide handler for uncaught Java exceptions. init holds the class lock, stores
 * the settings in a volatile static and installs the handler only on its first call. The handler
 * reads those settings at crash time, so a later init changes how the next crash is handled. After
 * writing and pruning the report and calling the callback, it either hands the crash to the
 * handler that was there before or kills the process.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.third;

import android.app.Application;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Crash capture. Java crashes are caught by an uncaught-exception handler that writes
 * "<logDir>/tombstone_<ms>_java.log", keeps at most javaLogCountMax of them and calls the Java
 * callback; the native and ANR settings are kept as settings (this build has no native part).
 */
public class CrashCatch {
    /**
     * Read by the handler at crash time. It is never null once the handler exists, because init
     * assigns it before installing the handler.
     */
    private static volatile InitParameters sParams;
    /**
     * Guarded by the class lock that the static synchronized init holds.
     */
    private static boolean sInstalled;

    /** A later call replaces the settings; the handler is installed once. */
    public static synchronized int init(Application app, InitParameters params) {
        // A null argument gives all defaults. A given object is used as is, and a missing logDir
        // is filled in on that same object.
        InitParameters p = params == null ? new InitParameters() : params;
        if (p.logDir == null) {
            p.logDir = app.getFilesDir() + File.separator + "crashcatch";
        }
        // The mkdirs result is ignored. If the directory can't be made, the later crash write
        // throws and the callback gets emergency true.
        new File(p.logDir).mkdirs();
        sParams = p;
        if (sInstalled) {
            return 0;
        }
        sInstalled = true;
        // Captured before it is replaced, so a crash can still reach the earlier handler when
        // javaRethrow is set.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                handleJavaCrash(thread, throwable);
                // With javaRethrow false, or with no earlier handler, the process is killed right
                // after the report, and no earlier handler sees the crash.
                if (sParams.javaRethrow && previous != null) {
                    previous.uncaughtException(thread, throwable);
                } else {
                    Process.killProcess(Process.myPid());
                }
            }
        });
        CrashLog.i("CrashCatch init, logDir: " + sParams.logDir);
        return 0;
    }

    static void handleJavaCrash(Thread thread, Throwable throwable) {
        String path = null;
        boolean emergency = false;
        try {
            // The millisecond timestamp in the name makes names sort in write order, which
            // trimLogs relies on.
            File log = new File(sParams.logDir, "tombstone_" + System.currentTimeMillis() + "_java.log");
            String text = "Crash type: 'java'\nCrash time: " + System.currentTimeMillis()
                    + "\nBrand: " + Build.BRAND + "\nModel: " + Build.MODEL
                    + "\nAndroid version: " + Build.VERSION.RELEASE
                    + "\nThread: " + thread.getName() + "\n\n" + Log.getStackTraceString(throwable);
            FileOutputStream out = new FileOutputStream(log);
            out.write(text.getBytes("UTF-8"));
            out.close();
            // path is set only after the file is written and closed, so a failure before this
            // point leaves it null.
            path = log.getAbsolutePath();
            // Pruning runs after the write, so the new log counts toward javaLogCountMax. A
            // failure here still sets emergency even though the file exists.
            trimLogs("_java.log", sParams.javaLogCountMax);
        } catch (Exception e) {
            emergency = true;
        }
        // The callback runs even when the write failed. It runs on the crashing thread, before the
        // rethrow or kill, and its exceptions are logged and swallowed.
        if (sParams.javaCallback != null) {
            try {
                sParams.javaCallback.onCrash(path, emergency);
            } catch (Exception e) {
                CrashLog.i("java callback failed: " + e);
            }
        }
    }

    /**
     * Keeps the newest max files with the given suffix. Names are compared as strings, which
     * matches time order while the timestamps have the same number of digits. Example: 12 java
     * logs with max 10 deletes logs[0] and logs[1], the two oldest.
     */
    private static void trimLogs(final String suffix, int max) {
        File[] logs = new File(sParams.logDir).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(suffix);
            }
        });
        if (logs == null) {
            return;
        }
        Arrays.sort(logs, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareTo(b.getName());
            }
        });
        // With max files or fewer the bound is zero or negative and nothing is deleted.
        for (int i = 0; i < logs.length - max; i++) {
            logs[i].delete();
        }
    }

    public static class InitParameters {
        /**
         * Package-private fields, set from outside only through the chained setters below.
         */
        boolean javaRethrow = true;
        int javaLogCountMax = 10;
        ICrashCallback javaCallback;
        boolean nativeRethrow = true;
        int nativeLogCountMax = 10;
        String[] nativeDumpAllThreadsWhiteList;
        int nativeDumpAllThreadsCountMax;
        ICrashCallback nativeCallback;
        boolean anrRethrow = true;
        int anrLogCountMax = 10;
        ICrashCallback anrCallback;
        ICrashCallback anrFastCallback;
        int placeholderCountMax;
        int placeholderSizeKb;
        int logFileMaintainDelayMs;
        String logDir;
        boolean crashDialog;

        public InitParameters setJavaRethrow(boolean v) { javaRethrow = v; return this; }
        /**
         * Clamped to at least 1, so trimLogs always keeps at least the newest log.
         */
        public InitParameters setJavaLogCountMax(int v) { javaLogCountMax = Math.max(1, v); return this; }
        public InitParameters setJavaCallback(ICrashCallback v) { javaCallback = v; return this; }
        public InitParameters setNativeRethrow(boolean v) { nativeRethrow = v; return this; }
        public InitParameters setNativeLogCountMax(int v) { nativeLogCountMax = v; return this; }
        public InitParameters setNativeDumpAllThreadsWhiteList(String[] v) { nativeDumpAllThreadsWhiteList = v; return this; }
        public InitParameters setNativeDumpAllThreadsCountMax(int v) { nativeDumpAllThreadsCountMax = v; return this; }
        public InitParameters setNativeCallback(ICrashCallback v) { nativeCallback = v; return this; }
        public InitParameters setAnrRethrow(boolean v) { anrRethrow = v; return this; }
        public InitParameters setAnrLogCountMax(int v) { anrLogCountMax = v; return this; }
        public InitParameters setAnrCallback(ICrashCallback v) { anrCallback = v; return this; }
        public InitParameters setAnrFastCallback(ICrashCallback v) { anrFastCallback = v; return this; }
        public InitParameters setPlaceholderCountMax(int v) { placeholderCountMax = v; return this; }
        public InitParameters setPlaceholderSizeKb(int v) { placeholderSizeKb = v; return this; }
        public InitParameters setLogFileMaintainDelayMs(int v) { logFileMaintainDelayMs = v; return this; }
        public InitParameters setLogDir(String v) { logDir = v; return this; }
        public InitParameters setCrashDialog(boolean v) { crashDialog = v; return this; }
    }
}
