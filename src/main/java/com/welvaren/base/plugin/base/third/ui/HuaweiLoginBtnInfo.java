/*
 * Describes the Huawei login button, which, unlike the other buttons here, sets its local switch
 * in its own init.
 */
package com.welvaren.base.plugin.base.third.ui;

import android.content.Context;

import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;
import com.welvaren.utils.Ut;

/**
 * 华为登录
 */

public class HuaweiLoginBtnInfo extends BaseLoginBtnInfo {

    @Override
    public void init(Context context) {
        // Reads the boolean metadata under its local config key, defaulting to false when the key
        // is absent; the base init is not called.
        isShowByLocal = Ut.getMetaDataBoolean(context,getLocalConfig(),false);
    }

    @Override
    public boolean isShow() {
        return super.isShow();
    }

    @Override
    public String getLocalConfig() {
        return "com.welvaren.hw.enable";
    }

    @Override
    public String getLoginType() {
        return "huawei";
    }
}
