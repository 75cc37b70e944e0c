/*
 * Uploads one crash log as a form post and reports crash-report events to the FN log.
 * uploadLogFile puts the file read, the post and the listener call into one Runnable, so the
 * listener gets exactly one call whatever fails. Any failure also leaves its stack trace in
 * CrashInfoManager. sendYDLog prints the event through CrashLog and passes it to
 * InvokeYDLogManager, which drops it when the FN log was never found.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.core;

import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.tool.crashcatch2.FNToolConfig;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashInfoManager;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashLog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Sends crash logs to FNToolConfig.uploadUrl and crash events to the FN log. */
public class FNUploadManager {

    /**
     * Posts the base info and the log text (form fields info, log, plugin, version); the listener
     * gets 0 on HTTP 200, else -1 with the message. sync runs it on the caller's
     * thread, otherwise on a new one.
     */
    public static void uploadLogFile(final String info, final String logPath, boolean sync, final FNCrashListener listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                try {
                    Map<String, String> form = new HashMap<String, String>();
                    form.put("info", info);
                    // A missing or unreadable log file throws here, before anything is sent, and
                    // ends in the -1 branch.
                    form.put("log", readFile(logPath));
                    form.put("plugin", FNToolConfig.fn_pluginTag);
                    form.put("version", FNToolConfig.VERSION);
                    FNHttp.postSync(FNToolConfig.uploadUrl, form, 4000);
                    // Reached only when postSync returns without throwing; no other result of the
                    // post is checked here.
                    code = 0;
                    msg = "ok";
                } catch (Throwable e) {
                    CrashInfoManager.getInstance().setThrowable(e);
                    code = -1;
                    // String.valueOf turns a null message into the text "null", so the listener
                    // never gets a null msg.
                    msg = String.valueOf(e.getMessage());
                }
                if (listener != null) {
                    listener.onCallback(code, msg);
                }
            }
        };
        if (sync) {
            task.run();
        } else {
            // Each asynchronous upload gets its own thread, so uploads started together run side
            // by side and the listener is called on that thread.
            new Thread(task, "fncrash-upload").start();
        }
    }

    static String readFile(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    /** eventName = status, eventValue = data, under the given event. */
    public static void sendYDLog(String event, String status, String data) {
        CrashLog.i("ydlog " + event + " " + status + " " + data);
        InvokeYDLogManager.getInstance().log(event, status, data);
    }
}
