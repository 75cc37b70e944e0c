/*
 * Describes the Twitter login button: registry key "twitter", the metadata key for its local
 * switch, and visibility left entirely to the base class rule.
 */
package com.welvaren.base.plugin.base.third.ui;

import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;

/**
 * Twitter登录
 */

public class TwitterLoginBtnInfo extends BaseLoginBtnInfo {

    @Override
    public boolean isShow() {
        return super.isShow();
    }

    @Override
    public String getLocalConfig() {
        return "com.welvaren.twitter.enable";
    }

    @Override
    public String getLoginType() {
        return "twitter";
    }
}
