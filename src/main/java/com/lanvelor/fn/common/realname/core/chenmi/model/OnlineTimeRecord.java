/*
 * Turns an online-time answer into two strings; parse fills and returns this same object, so a
 * failed parse leaves earlier values in place.
 */
package com.lanvelor.fn.common.realname.core.chenmi.model;

import org.json.JSONObject;

/** Answer of "record_online_time": {"time": today's online seconds, "result": the verdict}. */
public class OnlineTimeRecord {
    private String time;
    private String result;

    /** null when the answer is not such JSON. */
    public OnlineTimeRecord parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // A missing or non-numeric "time" throws, which makes parse return null; a time of
            // 3600 is kept as "3600".
            time = String.valueOf(obj.getLong("time"));
            result = obj.optString("result");
            return this;
        } catch (Exception e) {
            return null;
        }
    }

    public String getTime() {
        return time;
    }

    public String getResult() {
        return result;
    }
}
