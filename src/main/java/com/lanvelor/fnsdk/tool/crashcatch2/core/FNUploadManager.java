package com.lanvelor.fnsdk.tool.crashcatch2.core;

import com.lanvelor.fnsdk.tool.crashcatch2.FNToolConfig;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashInfoManager;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Sends crash logs to FNToolConfig.uploadUrl and crash events to the FN log. */
public class FNUploadManager {

    /**
     * Posts the base info and the log text (form fields info, log, plugin, version); the listener
     * gets 0 on HTTP 200, else the HTTP code or -1 with the message. sync runs it on the caller's
     * thread, otherwise on a new one.
     */
    public static void uploadLogFile(final String info, final String logPath, boolean sync, final FNCrashListener listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                try {
                    String form = "info=" + URLEncoder.encode(info, "UTF-8")
                            + "&log=" + URLEncoder.encode(readFile(logPath), "UTF-8")
                            + "&plugin=" + FNToolConfig.fn_pluginTag
                            + "&version=" + URLEncoder.encode(FNToolConfig.VERSION, "UTF-8");
                    HttpURLConnection conn = (HttpURLConnection) new URL(FNToolConfig.uploadUrl).openConnection();
                    conn.setConnectTimeout(4000);
                    conn.setReadTimeout(4000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.getBytes("UTF-8"));
                    out.close();
                    int http = conn.getResponseCode();
                    conn.disconnect();
                    code = http == 200 ? 0 : http;
                    msg = http == 200 ? "ok" : "http " + http;
                } catch (Throwable e) {
                    CrashInfoManager.getInstance().setThrowable(e);
                    code = -1;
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
            new Thread(task, "fncrash-upload").start();
        }
    }

    static String readFile(String path) throws Exception {
        FileInputStream in = new FileInputStream(new File(path));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
        in.close();
        return bytes.toString("UTF-8");
    }

    /** eventName = status, eventValue = data, under the given event. */
    public static void sendYDLog(String event, String status, String data) {
        CrashLog.i("ydlog " + event + " " + status + " " + data);
        InvokeYDLogManager.getInstance().log(event, status, data);
    }
}
