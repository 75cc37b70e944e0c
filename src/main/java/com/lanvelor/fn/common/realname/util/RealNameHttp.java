/*
 * Posts a real-name report form on a new thread named fn-realname and hands either the body or the
 * error to the callback.
 */
package com.lanvelor.fn.common.realname.util;

import android.text.TextUtils;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fnsdk.core.http.FNHttp;

import java.util.HashMap;
import java.util.Map;

/** Form POST of the real-name reports (with the request id as req_id), on its own thread. */
public class RealNameHttp {
    public static final int METHOD_POST = 1;

    public static void post(final String url, final String reqId, Map<String, String> params, final IRealResultCallback callback) {
        // An empty URL fails at once on the calling thread, and no thread is started.
        if (TextUtils.isEmpty(url)) {
            callback.onFail(-1, "no report url");
            return;
        }
        // Copying the map keeps req_id out of the caller's map.
        final Map<String, String> form = new HashMap<String, String>(params);
        form.put("req_id", reqId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = FNHttp.postSync(url, form, 10000);
                } catch (Exception e) {
                    // Timeouts, non-200 answers and I/O errors all arrive as -1 with the exception
                    // message, which is "null" when there is none.
                    callback.onFail(-1, String.valueOf(e.getMessage()));
                    return;
                }
                callback.onSuccess(METHOD_POST, url, reqId, body);
            }
        }, "fn-realname").start();
    }
}
