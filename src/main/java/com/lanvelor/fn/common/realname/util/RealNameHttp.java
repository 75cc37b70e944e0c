package com.lanvelor.fn.common.realname.util;

import android.text.TextUtils;

import com.lanvelor.fn.common.realname.IRealResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Form POST of the real-name reports, on its own thread. */
public class RealNameHttp {
    public static final int METHOD_POST = 1;

    public static void post(final String url, final String reqId, final Map<String, String> params, final IRealResultCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFail(-1, "no report url");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder form = new StringBuilder("req_id=" + URLEncoder.encode(reqId, "UTF-8"));
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        form.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    int http = conn.getResponseCode();
                    if (http != 200) {
                        conn.disconnect();
                        callback.onFail(http, "http " + http);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
                    in.close();
                    conn.disconnect();
                    callback.onSuccess(METHOD_POST, url, reqId, bytes.toString("UTF-8"));
                } catch (Exception e) {
                    callback.onFail(-1, String.valueOf(e.getMessage()));
                }
            }
        }, "fn-realname").start();
    }
}
