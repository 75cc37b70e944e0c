/*
 * Holds the account fields of a login reply as strings and converts between them and a JSONObject.
 * It adds flag checks that read the "1" convention and a suffix test on the username for
 * isThirdAccount.
 */
package com.welvaren.base.plugin.base.login.user.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in account as the back end returns it. The JSON keys are the field names, so
 * parse(toJson()) gives the same user back.
 */
public class UserInfo {

    public String suid;
    public String username;
    public String access_token;
    public String autoStr;
    public String is_tmp_account;
    public String timestamp;
    public String mail_status;
    public String userType;
    public String is_new_game_user;
    public String isNewTempUser;
    public String suidSignStr;
    public String signStr;
    public String targetServerId;
    /** "1" once the account passed real-name verification. */
    public String is_real_name;

    private static final String[] THIRD_SUFFIXES = {"@google", "@facebook", "@apple", "@twitter", "@vk", "@huawei"};

    /**
     * A null object gives an empty UserInfo with every field null. optString turns a missing key
     * into null and any other value into its text, so a numeric 1 becomes "1".
     */
    public static UserInfo parse(JSONObject json) {
        UserInfo info = new UserInfo();
        if (json == null) {
            return info;
        }
        info.suid = json.optString("suid", null);
        info.username = json.optString("username", null);
        info.access_token = json.optString("access_token", null);
        info.autoStr = json.optString("autoStr", null);
        info.is_tmp_account = json.optString("is_tmp_account", null);
        info.timestamp = json.optString("timestamp", null);
        info.mail_status = json.optString("mail_status", null);
        info.userType = json.optString("userType", null);
        info.is_new_game_user = json.optString("is_new_game_user", null);
        info.isNewTempUser = json.optString("isNewTempUser", null);
        info.suidSignStr = json.optString("suidSignStr", null);
        info.signStr = json.optString("signStr", null);
        info.targetServerId = json.optString("targetServerId", null);
        info.is_real_name = json.optString("is_real_name", null);
        return info;
    }

    /**
     * putOpt leaves out null fields, so parsing the result gives null for them again.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("suid", suid);
            json.putOpt("username", username);
            json.putOpt("access_token", access_token);
            json.putOpt("autoStr", autoStr);
            json.putOpt("is_tmp_account", is_tmp_account);
            json.putOpt("timestamp", timestamp);
            json.putOpt("mail_status", mail_status);
            json.putOpt("userType", userType);
            json.putOpt("is_new_game_user", is_new_game_user);
            json.putOpt("isNewTempUser", isNewTempUser);
            json.putOpt("suidSignStr", suidSignStr);
            json.putOpt("signStr", signStr);
            json.putOpt("targetServerId", targetServerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public boolean isRealName() {
        // Anything but the exact string "1", including null, counts as not verified.
        return "1".equals(is_real_name);
    }

    public boolean isTempAccount() {
        return "1".equals(is_tmp_account);
    }

    public boolean isThirdAccount() {
        if (username == null) {
            return false;
        }
        for (String suffix : THIRD_SUFFIXES) {
            if (username.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAvailable() {
        // Needs both suid and username to be non-empty; a user with only one of them counts as
        // unusable.
        return suid != null && suid.length() > 0 && username != null && username.length() > 0;
    }
}
