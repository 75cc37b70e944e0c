/*
 * Describes the VK login button: registry key "vk", the metadata key for its local switch, and
 * visibility left entirely to the base class rule.
 */
package com.welvaren.base.plugin.base.third.ui;

import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;

/**
 * Vk登录
 */

public class VkLoginBtnInfo extends BaseLoginBtnInfo {

    @Override
    public boolean isShow() {
        return super.isShow();
    }

    @Override
    public String getLocalConfig() {
        return "com.welvaren.vk.enable";
    }

    @Override
    public String getLoginType() {
        return "vk";
    }
}
