/*
 * Small config and network helpers. post runs a blocking OkHttp form POST on the calling thread,
 * so it must not be called on Android's main thread.
 */
package com.welvaren.net;

import android.content.Context;
import android.os.Bundle;

import com.welvaren.utils.Ut;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Helper {

    /**
     * One shared client, so its connection pool is reused across posts.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * The channel id from the meta-data com.welvaren.channelId ("" when absent).
     */
    public static String getChannelId(Context context) {
        return Ut.getMetaDataString(context, "com.welvaren.channelId", "");
    }

    public static String md5(String s) {
        return Ut.md5(s);
    }

    /**
     * Form POST of the bundle's values; the response body, or "" on failure.
     */
    public static String post(Context context, String url, Bundle params) {
        FormBody.Builder form = new FormBody.Builder();
        for (String key : params.keySet()) {
            // Every value becomes text through String.valueOf, so a null value is sent as the text
            // null.
            form.add(key, String.valueOf(params.get(key)));
        }
        try {
            Response response = sClient.newCall(new Request.Builder().url(url).post(form.build()).build()).execute();
            try {
                // A missing body, or any exception below, gives "", so callers cannot tell an
                // empty answer from a failure.
                return response.body() == null ? "" : response.body().string();
            } finally {
                // Closing releases the connection even when reading the body throws.
                response.close();
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return "";
        }
    }
}
