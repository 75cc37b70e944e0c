/*
 * Describes the Facebook login button, whose own visibility rule replaces the base one: it starts
 * under local control and moves to server control once the controller stores another switch value.
 */
package com.welvaren.base.plugin.base.third.ui;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;
import com.welvaren.utils.Ut;

/**
 * Facebook登录
 */

public class FacebookLoginBtnInfo extends BaseLoginBtnInfo {

    public FacebookLoginBtnInfo() {
        // Until a server switch is stored, "localControl" makes isShowByLocal decide.
        isShowByService = "localControl";
    }

    @Override
    public boolean isShow() {
        // 送审模式或纯净模式下隐藏Facebook登录按钮
        if (WelvarenLocalConfig.sIsOpenExamineMode || WelvarenLocalConfig.sIsUsePureMode) {
            return false;
        }

        // An empty switch hides the button, "localControl" defers to the local switch, and any
        // other non-empty string shows it.
        if (Ut.isStringEmpty(isShowByService)) {
            return false;
        }
        if ("localControl".equals(isShowByService)) {
            return isShowByLocal;
        } else {
            return true;
        }
    }

    @Override
    public String getLocalConfig() {
        return "com.welvaren.fb.enable";
    }

    @Override
    public String getLoginType() {
        return "facebook";
    }
}
