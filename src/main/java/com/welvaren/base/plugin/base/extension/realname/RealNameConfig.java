/*
 * Holds the real-name settings read from a JSON block and decides whether the check applies. parse
 * fills scope, channel, token and location, and builds the check and open links only when channel
 * is "funtap" and scope is not "no". The link getters fill in the {user_id} and {os} placeholders
 * from the current user each time they are read.
 */
package com.welvaren.base.plugin.base.extension.realname;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

/**
 * Description : 实名制配置信息
 */
class RealNameConfig {
    /**
     * Both links stay empty strings unless parse saw channel "funtap" and a scope other than "no",
     * so the getters' empty checks skip placeholder replacement for every other case.
     */
    private String checkLink;
    private String openLink;
    private String scope;
    private String location;
    private String channel;//渠道
    private String token;

    /**
     * 初始化
     */
    public RealNameConfig() {

    }

    /**
     * Fills this instance and returns it, so a caller can chain it off the constructor; a null
     * block returns null and leaves every field unset.
     */
    public RealNameConfig parse(JSONObject realname) {
        if (realname == null) {
            return null;
        }

        scope = Ut.getJsonString(realname, "scope", "");
        channel = Ut.getJsonString(realname, "channel", "");
        token = Ut.getJsonString(realname, "token", "");
        location = Ut.getJsonString(realname, "location", "");
        Ut.logBaseI("实名制的channel：" + channel);
        // Other channels, such as "travellet", never get links, because their flow does not read
        // them.
        if (isFunTap()) {
            if (!"no".equalsIgnoreCase(scope)) {
                checkLink = Ut.getJsonString(realname, "check_link", "");
                // The token is appended as a query parameter, so open_link "x?a=1" with token "t"
                // becomes "x?a=1&token=t"; this assumes open_link already holds a query string.
                openLink = Ut.getJsonString(realname, "open_link", "") + "&token=" + token;
            } else {
                checkLink = "";
                openLink = "";
            }
        } else {
            checkLink = "";
            openLink = "";
        }

        return this;
    }

    /**
     * 判断是否需要开启实名制
     *
     * @return true -> 需要开启，false -> 不需要开启
     */
    public boolean isEnabled() {
        // Scope decides the result: empty or "no" gives false; "location" gives true only if
        // location or the current language is "vn"; any other value, such as "newly", gives true.
        if (Ut.isStringEmpty(scope)) {
            return false;
        }

        if ("no".equalsIgnoreCase(scope)) {
            return false;
        }

        if ("location".equalsIgnoreCase(scope)) {
            if ("vn".equalsIgnoreCase(location)) {
                return true;
            }

            if ("vn".equalsIgnoreCase(Language.getCurrentLanguage())) {
                return true;
            }

            return false;
        }

        return true;
    }

    public boolean isFunTap() {
        return "funtap".equalsIgnoreCase(channel);
    }

    public boolean isTravellet() {
        return "travellet".equalsIgnoreCase(channel);
    }

    public String getOpenLink() {
        if (!Ut.isStringEmpty(openLink)) {
            // The suid is read at call time, so the link reflects whichever user is logged in at
            // that moment; the check link gets only {user_id}.
            return openLink.replace("{user_id}", SdkManager.getInstance().getUserInfo().suid)
                    .replace("{os}", "android");
        }
        return openLink;
    }

    public String getCheckLink() {
        if (!Ut.isStringEmpty(checkLink)) {
            return checkLink.replace("{user_id}", SdkManager.getInstance().getUserInfo().suid);
        }
        return checkLink;
    }

    public String getScope() {
        return scope;
    }

    public String getLocation() {
        return location;
    }
    public String getToken(){
        return token;
    }
}
