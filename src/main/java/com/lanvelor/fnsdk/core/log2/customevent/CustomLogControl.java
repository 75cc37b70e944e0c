/*
 * Keeps a JSON map of switched-off events. The map is loaded from SharedPreferences on
 * construction and replaced as a whole when the server sends a new config. checkNeedPost consults
 * both the "all" list and the list under the project id, and an event listed in either one is
 * suppressed.
 */
package com.lanvelor.fnsdk.core.log2.customevent;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Which custom events the server has switched off, per project id ("all" for every project). The
 * server config is {"<projectId>": ["eventname", ...]} and is kept for the next launch.
 */
public class CustomLogControl {
    private static final String SP = "fn_custom_log";
    private final SharedPreferences mSp;
    /**
     * Never null: a bad stored or received config leaves an empty object or the previous one in
     * place.
     */
    private JSONObject mClosed = new JSONObject();

    public CustomLogControl(Context context) {
        mSp = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        try {
            // A missing or unparsable stored value yields an empty map, so every event is posted.
            mClosed = new JSONObject(mSp.getString("config", "{}"));
        } catch (Exception e) {
            mClosed = new JSONObject();
        }
    }

    public void parseSerConfig(String data) {
        try {
            mClosed = new JSONObject(data);
            // Saved only after the data parses, so a malformed payload keeps both the in-memory
            // and the stored config.
            mSp.edit().putString("config", data).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkNeedPost(String projId, String eventName) {
        // Example: with {"all":["pay_start"],"7":["login_start"]}, login_start is blocked for
        // project 7 but posted for project 8. A null project id is looked up under the key "null".
        return !isClosed(mClosed.optJSONArray("all"), eventName)
                && !isClosed(mClosed.optJSONArray(String.valueOf(projId)), eventName);
    }

    private static boolean isClosed(JSONArray names, String eventName) {
        if (names == null) return false;
        for (int i = 0; i < names.length(); i++) {
            // Exact, case-sensitive match; non-string entries are compared through optString's
            // text form.
            if (names.optString(i).equals(eventName)) return true;
        }
        return false;
    }
}
