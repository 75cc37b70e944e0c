/*
 * Static helpers for URLs and the network. They open a link in a browser activity, turn a map into
 * an encoded query string, and turn a query string back into a Bundle. They also take the host or
 * file name out of a url and read the SIM operator and the active network type. Encoding and
 * decoding use UTF-8 and fall back to the input text when the codec throws, so callers get a
 * string back instead of an exception.
 */
package com.welvaren.utils.common.url;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.welvaren.utils.http.request2.HttpRequest;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL 工具
 */
public class UrlUtils {

    public static void openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start
            // the browser. When no app can handle the url, the exception is printed and nothing
            // opens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openInBrowser(Context context, String url) {
        openBrowser(context, url);
    }

    public static String buildQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        // Pairs come out in the map's iteration order, joined by '&', and a null value is sent as
        // an empty value; for example, {a=1, b=null} gives "a=1&b=".
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(urlEncode(e.getKey())).append('=').append(urlEncode(e.getValue() == null ? "" : e.getValue()));
        }
        return sb.toString();
    }

    public static String encodeUrl(Map<String, String> parameters) {
        return buildQuery(parameters);
    }

    public static String encodeUrl(HttpRequest httpRequest) {
        // Uses the request's current params, so common params or a signature appear only if they
        // were added before this call.
        return httpRequest == null ? "" : buildQuery(httpRequest.getParams().getValues());
    }

    /**
     * Query string of the url (after '?' or '#') into a Bundle.
     */
    public static Bundle parseUrl(String url) {
        if (url == null) {
            return new Bundle();
        }
        // Treating '#' like '?' lets a fragment carry parameters; for example, "page#a=1&b=2"
        // yields a=1 and b=2, and a url with neither character yields an empty Bundle.
        url = url.replace("#", "?");
        int i = url.indexOf('?');
        return decodeUrlToBundle(i >= 0 ? url.substring(i + 1) : "");
    }

    public static Bundle decodeUrlToBundle(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                // Pairs with no '=' or an empty name are dropped. The value is everything after
                // the first '=', so "k=a=b" stores k as "a=b", and a repeated key keeps its last
                // value.
                if (i > 0) {
                    params.putString(urlDecode(pair.substring(0, i)), urlDecode(pair.substring(i + 1)));
                }
            }
        }
        return params;
    }

    public static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    public static String urlDecode(String str) {
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    public static String getHost(String url) {
        try {
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Trims the url and adds "http://" when it names no scheme.
     */
    public static String formatUrl(String url) {
        String u = url.trim();
        if (!u.contains("://")) {
            u = "http://" + u;
        }
        return u;
    }

    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 运营商 (SIM operator name)
     */
    public static String getMno(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure, including a missing telephony service, gives an empty string instead of
            // null.
            String name = tm == null ? null : tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 网络类型: wifi, mobile or none
     */
    public static String getNM(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network, or one not yet connected, gives "none". Every connected type
            // other than Wi-Fi, Ethernet included, is reported as "mobile", and an exception gives
            // an empty string.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "";
        }
    }
}
