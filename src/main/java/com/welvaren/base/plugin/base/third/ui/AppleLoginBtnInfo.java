/*
 * Describes the Apple login button: registry key "apple", the metadata key for its local switch,
 * and visibility left entirely to the base class rule.
 */
package com.welvaren.base.plugin.base.third.ui;

import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;

/**
 * 苹果登录
 */

public class AppleLoginBtnInfo extends BaseLoginBtnInfo {

    @Override
    public boolean isShow() {
        return super.isShow();
    }

    @Override
    public String getLocalConfig() {
        return "com.welvaren.apple.enable";
    }

    @Override
    public String getLoginType() {
        return "apple";
    }
}
