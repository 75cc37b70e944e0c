/*
 * Singleton that forwards each FN log form to a second server once setTLogUrl has given it a
 * non-empty URL. Until then, log does nothing.
 */
package com.lanvelor.fnsdk.core.tLog;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;

import java.util.HashMap;
import java.util.Map;

/** Copies the FN logs to the game's own log server (tlog) once the game has set its URL. */
public class TLogManager {
    private static TLogManager sInstance;
    private String mUrl;

    public static synchronized TLogManager getInstance() {
        if (sInstance == null) {
            sInstance = new TLogManager();
        }
        return sInstance;
    }

    public void init(Context context) {
    }

    public void setTLogUrl(String url) {
        mUrl = url;
    }

    public void log(String event, Map<String, String> data) {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Copies the caller's map, so the added event, gametag and gameplat keys never alter the
        // form FNLog2Manager already posted.
        Map<String, String> form = new HashMap<String, String>(data);
        form.put("event", event);
        form.put("gametag", ChannelEnv.tlogGameTag);
        form.put("gameplat", ChannelEnv.tlogGamePlat);
        // No listener is passed, so the outcome of this post is not reported back.
        FNHttp.post(mUrl, form, null);
    }
}
