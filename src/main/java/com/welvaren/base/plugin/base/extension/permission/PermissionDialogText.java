/*
 * Supplies the localized default texts for the permission dialogs, each looked up by a key string
 * through BaseLanguageUtils.getValue. The title, message and explain text get their own wording
 * when the request is for notifications alone or for the microphone alone. Button texts are fixed.
 */
package com.welvaren.base.plugin.base.extension.permission;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.utils.common.permission.PermissionGroup;
import com.welvaren.utils.common.permission.core.PermissionRequest;

import java.util.List;

public class PermissionDialogText {

    /**
     * Expects a non-null array. Only a one-element array holding POST_NOTIFICATIONS or
     * RECORD_AUDIO, compared ignoring case, changes the title, so a request for both gets the
     * generic title.
     */
    public static String getPermissionTitle(String[] permissions) {
        String title = BaseLanguageUtils.getValue("許可權申請");
        if (permissions.length == 1 && "android.permission.POST_NOTIFICATIONS".equalsIgnoreCase(permissions[0])) {
            title = BaseLanguageUtils.getValue("打開通知，獲取活動實時提醒和最新活動資訊。");
        } else if (permissions.length == 1 && "android.permission.RECORD_AUDIO".equalsIgnoreCase(permissions[0])) {
            title = BaseLanguageUtils.getValue("開啟麥克風權限，以正常使用語音功能");
        }
        return title;
    }

    /**
     * Works from info.denied, the permissions still to be granted, not from the original list. A
     * lone notification or microphone permission gets a short prompt. Otherwise the message lists
     * one localized "name:description" line per PermissionGroup, skipping null groups. A null
     * builder gives an empty string.
     */
    public static String getPermissionMessage(PermissionRequest.RequestBuilder info) {
        if (null == info) return "";
        if (info.denied.size() == 1 && info.denied.contains("android.permission.POST_NOTIFICATIONS")) {
            return BaseLanguageUtils.getValue("請在下一個對話框中點擊「允許」");
        } else if (info.denied.size() == 1 && info.denied.contains("android.permission.RECORD_AUDIO")) {
            return BaseLanguageUtils.getValue("請在下一個對話框中點擊「允許」");
        } else {
            StringBuilder msg = new StringBuilder();
            msg.append(BaseLanguageUtils.getValue("為了確保您能正常遊玩遊戲，請同意使用以下功能："));
            msg.append("\n");
            List<PermissionGroup> groups = PermissionGroup.fromPermissions(info.denied);
            if (groups != null && groups.size() > 0) {
                for (PermissionGroup group : groups) {
                    if (group != null) {
                        msg.append(BaseLanguageUtils.getValue(group.name));
                        msg.append(":");
                        msg.append(BaseLanguageUtils.getValue(group.description));
                        msg.append("\n");
                    }
                }
            }

            return msg.toString();
        }
    }

    public static String getOkText(String[] permissions) {
        return BaseLanguageUtils.getValue("好的");
    }

    public static String getCancelText(String[] permissions) {
        return BaseLanguageUtils.getValue("取消");
    }

    public static String getHelpTitle(String[] permissions) {
        return BaseLanguageUtils.getValue("幫助");
    }

    /**
     * Uses the same one-permission special cases as getPermissionTitle; both special messages
     * contain a line break.
     */
    public static String getExplainDialogMessage(String[] permissions) {
        String msg = BaseLanguageUtils.getValue("為了保證遊戲的正常運作，請啟用相應的權限，否則可能會影響遊戲的正常運作。");
        if (permissions.length == 1 && "android.permission.POST_NOTIFICATIONS".equalsIgnoreCase(permissions[0])) {
            msg = BaseLanguageUtils.getValue("開啟通知，不錯過重要資訊\n可在系統“設置”中打開通知權限");
        } else if (permissions.length == 1 && "android.permission.RECORD_AUDIO".equalsIgnoreCase(permissions[0])) {
            msg = BaseLanguageUtils.getValue("開啟麥克風權限，以正常使用語音功能\n可在系統「設定」中開啟麥克風權限");
        }
        return msg;
    }

    public static String getGoToSettingsText(String[] permissions) {
        return BaseLanguageUtils.getValue("前往設置");
    }

    public static String getExplainCancelText(String[] permissions) {
        return BaseLanguageUtils.getValue("取消");
    }
}
