package com.welvaren.base.plugin.base.extension.common;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.utils.Ut;

/**
 * Data of the logged-in account that the extension screens show. The VIP label is the account's
 * label for the pay screen; init runs after each login and drops the previous account's label.
 */
public class ExtensionUtils {
    private static String sUid = "";
    private static String sVipLabel = "";

    public static void init() {
        String uid = SdkManager.getInstance().getUserInfo().suid;
        if (!Ut.isStringEmpty(uid) && !uid.equals(sUid)) {
            sVipLabel = "";
        }
        sUid = uid == null ? "" : uid;
    }

    public static String getVipLabel() {
        return sVipLabel;
    }
}
