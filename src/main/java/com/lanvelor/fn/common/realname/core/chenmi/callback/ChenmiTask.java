/*
 * A task is built for one user, role and card: the constructor loads the stored online seconds for
 * that key. Both uploads and daily queries post the same form under record_online_time to the
 * config's reportUrl. saveOnlineTime, refreshOnlineTime and processResult are package-private, so
 * only this package can change the count or deliver a result.
 */
package com.lanvelor.fn.common.realname.core.chenmi.callback;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvelor.fn.common.realname.core.RealNameConfigManager;
import com.lanvelor.fn.common.realname.util.RealNameHttp;
import com.lanvelor.fn.common.realname.util.RealNameLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Anti-addiction ("chenmi") task of one player: uploads the online time ("record_online_time"),
 * keeps the server's count of today's online seconds and hands the server's verdict to the
 * listener.
 */
public class ChenmiTask {
    public interface Listener {
        void onResult(String result, String token);
    }

    String userId;
    String roleId;
    String cardId;
    String token;
    int reportFailCount;
    /**
     * In-memory count; it starts from the stored value and only refreshOnlineTime replaces it.
     */
    private long onlineSeconds;
    private final SharedPreferences sp;
    private final Listener listener;

    public ChenmiTask(Context context, String userId, String roleId, String cardId, String token, Listener listener) {
        this.userId = userId;
        this.roleId = roleId;
        this.cardId = cardId;
        this.token = token;
        this.listener = listener;
        // One private preferences file for all tasks; entries are told apart by key.
        sp = context.getSharedPreferences("fn_chenmi", Context.MODE_PRIVATE);
        onlineSeconds = sp.getLong(key(userId, roleId, cardId), 0);
    }

    private static String key(String uid, String role, String card) {
        // uid 42, role 7, card c1 gives "42_7_c1"; null parts appear as "null".
        return uid + "_" + role + "_" + card;
    }

    /** Uploads the seconds played since the last upload. */
    public void uploadOnlineTime(long playedSeconds) {
        // playedSeconds goes into the form as online_time.
        post(playedSeconds, new UploadTimeCallback(this));
    }

    /** Asks for today's online time without adding any. */
    public void reportDailyOnline() {
        // The same request as an upload, with online_time 0.
        post(0, new DailyOnlineCallback(this));
    }

    private void post(long playedSeconds, com.lanvelor.fn.common.realname.IRealResultCallback callback) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("uid", userId);
        form.put("role_id", roleId);
        form.put("card_id", cardId);
        form.put("token", token);
        form.put("online_time", String.valueOf(playedSeconds));
        RealNameConfigManager.RealNameConfig config = RealNameConfigManager.getInstance().getConfig();
        // Without a config, a null url is passed.
        RealNameHttp.post(config == null ? null : config.reportUrl, "record_online_time", form, callback);
    }

    void saveOnlineTime(String uid, String role, long seconds, String card) {
        // apply writes asynchronously. Note the order: uid, role, seconds, card, while key takes
        // uid, role, card.
        sp.edit().putLong(key(uid, role, card), seconds).apply();
    }

    void refreshOnlineTime(String seconds) {
        // seconds must be decimal text: "3600" sets 3600, anything else throws
        // NumberFormatException.
        onlineSeconds = Long.parseLong(seconds);
    }

    public long getOnlineTime() {
        return onlineSeconds;
    }

    void processResult(String result, String token) {
        // Logs each verdict before handing it to the listener, if there is one.
        RealNameLog.log("chenMiTask", "result " + result);
        if (listener != null) {
            listener.onResult(result, token);
        }
    }
}
