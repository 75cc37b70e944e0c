/*
 * Opens a plain GET connection with ten-second connect and read timeouts. It hands back the body
 * stream only for HTTP 200.
 */
package com.welvaren.base.plugin.base.utils;

import com.welvaren.utils.Ut;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {

    /** Opens a GET stream to the url; null when the request fails or the reply is not 200. */
    public InputStream openStream(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            // getResponseCode sends the request and blocks, so this must not run on the Android
            // main thread.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The caller owns the returned stream and must close it, because the connection is
                // not disconnected on this path.
                return conn.getInputStream();
            }
            // Any non-200 code releases the connection and falls through to null.
            conn.disconnect();
        } catch (Exception e) {
            Ut.logBaseE("download failed: " + url + " " + e.getMessage());
        }
        return null;
    }
}
