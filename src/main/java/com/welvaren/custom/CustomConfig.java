/*
 * Process-wide singleton that holds the custom domain name read from an init map, with a built-in
 * default. init must run before getDomainName gives a usable value; until then it returns null.
 * The typed getters return a neutral default whenever the value is missing or of the wrong type.
 */
package com.welvaren.custom;

import android.text.TextUtils;

import java.util.HashMap;

public class CustomConfig {
    private static final String TAG = "WelvarenCustomConfig";
    // -----------------------------------成员变量
    private String domainName = null;

    // ----------------------------------------单例
    private enum SingletonHolder {
        INSTANCE;

        private final CustomConfig config = new CustomConfig();

        private CustomConfig get() {
            return config;
        }
    }

    public static CustomConfig getInstance() {
        return SingletonHolder.INSTANCE.get();
    }

    // ----------------------------------------init
    public void init(HashMap initMap) {
        parseParams(initMap);
    }

    // ----------------------------------------others
    private void parseParams(HashMap initMap) {
        // 自定义域名
        if (initMap.containsKey("domainName")) {
            domainName = getStringParams(initMap, "domainName");
        }
        // Runs whether or not the key was present, so a missing, non-String or empty "domainName"
        // all end in the default.
        if (TextUtils.isEmpty(domainName)) {
            domainName = "portal.example";
        }
    }

    public String getDomainName() {
        return domainName;
    }

    /**
     * Returns false when the key is absent or its value is not a Boolean.
     */
    private boolean getBooleanParams(HashMap initMap, String key) {
        if (initMap.get(key) instanceof Boolean) {
            return (Boolean) initMap.get(key);
        } else {
            return false;
        }
    }

    /**
     * A non-String value yields "", which parseParams then replaces with the default.
     */
    private String getStringParams(HashMap initMap, String key) {
        if (initMap.get(key) instanceof String) {
            return (String) initMap.get(key);
        } else {
            return "";
        }
    }

    /**
     * Returns 0 when the key is absent or its value is not an Integer.
     */
    private int getIntParams(HashMap initMap, String key) {
        if (initMap.get(key) instanceof Integer) {
            return (Integer) initMap.get(key);
        } else {
            return 0;
        }
    }
}
