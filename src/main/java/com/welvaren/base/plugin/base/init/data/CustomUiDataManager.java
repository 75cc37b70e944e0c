/*
 * Keeps one process-wide key/value store of UI settings, such as agreement and privacy links, the
 * account center name, the protocol checkbox default and review mode. Any caller can fill it, read
 * it through typed getters and clear it.
 */
package com.welvaren.base.plugin.base.init.data;

import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

public class CustomUiDataManager {
    // 游戏信息
    public static final String KEY_USER_AGREEMENT_URL = "user_agreement_url";
    public static final String KEY_USER_PRIVACY_URL = "user_privacy_url";
    public static final String KEY_CANCEL_USER_PROTOCOL_URL = "cancel_user_protocol_url";
    public static final String KEY_USER_NAME = "user_name"; // 账号中心名称
    public static final String KEY_IS_DEFAULT_PROTOCOL_CHECKED = "is_default_protocol_checked"; // 默认是否选中协议
    public static final String KEY_IS_OPEN_EXAMINE_MODE = "is_open_examine_mode"; // 是否开启审核模式

    /**
     * Shared by every static method with no locking; clear empties it for all readers.
     */
    private static final SsjjHaiWaiParams params = new SsjjHaiWaiParams();

    /**
     * Each key and value is logged in full, so anything added here appears in the base log.
     */
    public static void addData(String key, String value) {
        params.add(key, value);
        Ut.logBaseI("CustomUiDataConfig", "添加数据: " + key + " = " + value);
    }

    public static void addData(String key, Object value) {
        params.addObj(key, value);
        Ut.logBaseI("CustomUiDataConfig", "添加数据: " + key + " = " + value);
    }

    public static String getStringData(String key) {
        return params.getStringParam(key);
    }

    public static boolean getBoolData(String key) {
        return params.getBooleanParam(key);
    }

    public static int getIntData(String key) {
        return params.getIntParam(key);
    }

    public static void clear() {
        params.clear();
        Ut.logBaseI("CustomUiDataConfig", "清空所有数据");
    }
}
