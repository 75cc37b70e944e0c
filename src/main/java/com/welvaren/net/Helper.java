package com.welvaren.net;

import android.content.Context;
import android.os.Bundle;

import com.welvaren.utils.Ut;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Helper {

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
     * Form POST of the bundle's strings; the response body, or "" on failure.
     */
    public static String post(Context context, String url, Bundle params) {
        HttpURLConnection conn = null;
        try {
            Map<String, String> form = new HashMap<>();
            for (String key : params.keySet()) {
                form.put(key, String.valueOf(params.get(key)));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(Ut.encodeUrl(form).getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
