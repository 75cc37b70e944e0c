/*
 * Links crash reporting to the FN core's event log without a compile-time dependency, and resends
 * leftover crash logs at startup. setFNInfo looks up the log manager and the params class once.
 * log then builds a params object for each event and calls logCustomEvent with it. init scans the
 * crashcatch directory and starts one asynchronous upload per .log file. It deletes each file
 * whose upload succeeded and reports every outcome as an fncrash event. setFNInfo should run
 * before those callbacks fire, or the outcome events reach only logcat.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.core;

import android.content.Context;

import com.lanvelor.fnsdk.tool.crashcatch2.FNToolConfig;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashLog;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashUtil;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Reaches the FN core's log (FNLog2Manager, SsjjFNParams) by reflection, so the plugin works
 * without it. init also uploads the crash logs left by earlier runs (FNToolConfig.encrypt defers
 * them to the next launch).
 */
public class InvokeYDLogManager {
    private static final InvokeYDLogManager sInstance = new InvokeYDLogManager();
    private Object mLogManager;
    private Class<?> mParamsClass;
    private String mLogDir;

    public static InvokeYDLogManager getInstance() {
        return sInstance;
    }

    /** Finds the FN log and starts it with the application context. */
    public void setFNInfo(Context context) {
        try {
            Class<?> cls = Class.forName("com.lanvelor.fnsdk.core.log2.FNLog2Manager");
            mParamsClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNParams");
            // mParamsClass is assigned before mLogManager, so whenever log sees a non-null manager
            // the params class is set too.
            mLogManager = cls.getMethod("getInstance").invoke(null);
            cls.getMethod("initStart", Context.class).invoke(mLogManager, context);
        } catch (Throwable e) {
            CrashLog.i("FN log not available: " + e);
        }
    }

    public void init(Context context) {
        // Outside test mode this matches the default logDir that CrashCatch.init uses, so its
        // tombstone_*_java.log files are picked up here.
        mLogDir = (FNToolConfig.isTest ? context.getExternalFilesDir(null) : context.getFilesDir())
                + File.separator + "crashcatch";
        final File[] logs = new File(mLogDir).listFiles();
        // listFiles gives null when the directory is missing or cannot be listed; nothing is
        // uploaded then.
        if (logs == null) {
            return;
        }
        for (final File log : logs) {
            if (!log.getName().endsWith(".log")) {
                continue;
            }
            FNUploadManager.uploadLogFile(CrashUtil.getCurBaseInfo(), log.getAbsolutePath(), false, new FNCrashListener() {
                @Override
                public void onCallback(int code, String msg) {
                    if (code == 0) {
                        // Only a successful upload removes the file; a failed one stays and is
                        // tried again on the next init.
                        log.delete();
                    }
                    FNUploadManager.sendYDLog("fncrash", code == 0 ? "report_succ" : "report_fail",
                            "rid:" + CrashUtil.getChannelEnvField("rid") + "|file:" + log.getName() + "|ret_msg:" + msg);
                }
            });
        }
    }

    void log(String event, String eventName, String eventValue) {
        if (mLogManager == null) {
            return;
        }
        try {
            // A fresh params object per event, made with the class's no-argument constructor.
            Object params = mParamsClass.newInstance();
            Method put = mParamsClass.getMethod("put", String.class, String.class);
            put.invoke(params, "event", event);
            put.invoke(params, "eventname", eventName);
            put.invoke(params, "eventvalue", eventValue);
            mLogManager.getClass().getMethod("logCustomEvent", String.class, mParamsClass).invoke(mLogManager, event, params);
        } catch (Throwable e) {
            CrashLog.i("ydlog failed: " + e);
        }
    }
}
