/*
 * parseConfig swaps the whole config in at once through a volatile field. Bad JSON keeps the
 * previous config and is only logged. getConfig returns null until the first good parse.
 */
package com.lanvelor.fn.common.realname.core;

import com.lanvelor.fn.common.realname.util.RealNameLog;

import org.json.JSONObject;

/**
 * The real-name config the server gives at login:
 * {"realNameState": 0|1|2, "heartbeatInterval": minutes, "reportUrl": "..."}.
 * No config means no real-name reports.
 */
public class RealNameConfigManager {
    private static final RealNameConfigManager sInstance = new RealNameConfigManager();
    private volatile RealNameConfig mConfig;

    public static RealNameConfigManager getInstance() {
        return sInstance;
    }

    public void parseConfig(String json) {
        try {
            // Malformed JSON throws here and is caught below, leaving mConfig as it was.
            JSONObject obj = new JSONObject(json);
            RealNameConfig config = new RealNameConfig();
            // A missing realNameState reads as 0.
            config.realNameState = obj.optInt("realNameState");
            // A missing interval defaults to 5. Zero or negative values are kept here and only
            // raised to 1 by getHeartbeatInterval.
            config.heartbeatInterval = obj.optInt("heartbeatInterval", 5);
            // optString gives an empty string, not null, when reportUrl is missing.
            config.reportUrl = obj.optString("reportUrl");
            mConfig = config;
        } catch (Exception e) {
            RealNameLog.logError("config", "bad real-name config: " + e.getMessage());
        }
    }

    public RealNameConfig getConfig() {
        return mConfig;
    }

    /** Minutes between heartbeats, at least 1 (5 without config). */
    public int getHeartbeatInterval() {
        // A config interval of 0 gives 1, of 10 gives 10; with no config, 5.
        return mConfig == null ? 5 : Math.max(1, mConfig.heartbeatInterval);
    }

    public static class RealNameConfig {
        /** 1 or 2: real name required (2: restricted). */
        public int realNameState;
        public int heartbeatInterval;
        public String reportUrl;
    }
}
