/*
 * Describes the Google login button: registry key "google", the metadata key for its local switch,
 * and visibility left entirely to the base class rule.
 */
package com.welvaren.base.plugin.base.third.ui;

import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;

/**
 * Google登录
 */

public class GoogleLoginBtnInfo extends BaseLoginBtnInfo {

    @Override
    public boolean isShow() {
        return super.isShow();
    }

    @Override
    public String getLocalConfig() {
        return "com.welvaren.gb.enable";
    }

    @Override
    public String getLoginType() {
        return "google";
    }
}
