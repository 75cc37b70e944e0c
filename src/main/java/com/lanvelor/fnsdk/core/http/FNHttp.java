/*
 * Sends URL-encoded form posts. post wraps postSync on a new fn-http thread and reports a status
 * code with either the body or the error text, while postSync performs the blocking request
 * itself.
 */
package com.lanvelor.fnsdk.core.http;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Form POST of the FN SDK, run on its own thread; the listener is called on that thread. */
public class FNHttp {

    public static void post(final String url, final Map<String, String> params, final FNIHttpListener listener) {
        // An empty URL is answered at once on the calling thread with -1, and no thread is
        // started.
        if (TextUtils.isEmpty(url)) {
            LogUtil.i("no url, request dropped");
            if (listener != null) listener.onResult(-1, "url is empty");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String body;
                try {
                    body = postSync(url, params, 10000);
                    // 0 means a 200 answer was read; every failure, including a non-200 status,
                    // becomes -1 with the exception message.
                    code = 0;
                } catch (Exception e) {
                    code = -1;
                    body = String.valueOf(e.getMessage());
                    LogUtil.e("post " + url + " failed: " + body);
                }
                if (listener != null) listener.onResult(code, body);
            }
        }, "fn-http").start();
    }

    /** The body of a 200 answer; any other answer or failure throws. */
    public static String postSync(String url, Map<String, String> params, int timeoutMs) throws Exception {
        StringBuilder form = new StringBuilder();
        // Pairs follow the map's iteration order, and null values are sent empty, so {a: "x y", b:
        // null} gives "a=x+y&b=".
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The connect and read timeouts are separate, and the read timeout applies to each
            // read, so the whole call can take longer than timeoutMs.
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, throws with the status in the
            // message, for example "http 404".
            if (conn.getResponseCode() != 200) {
                throw new Exception("http " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
            in.close();
            // The body is decoded as UTF-8, whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            // disconnect runs on success and on failure alike, releasing the connection.
            conn.disconnect();
        }
    }
}
