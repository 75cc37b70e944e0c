/*
 * Holds visibility state for one login button. Subclasses supply the meta-data key and the login
 * type that init and callers use.
 */
package com.welvaren.base.plugin.base.third.ui.base;

import android.content.Context;

import com.welvaren.utils.Ut;

/**
 * One third-party login button: while the server has sent no switch, the local meta-data switch
 * decides; a server switch of "yes" shows it, any other value hides it.
 */
public abstract class BaseLoginBtnInfo {

    /** Switch from the server (open_*_login); null until the init config arrives. */
    public String isShowByService;
    /**
     * This stays false until init runs. Before then, with no server switch, isShow hides the
     * button.
     */
    public boolean isShowByLocal = false;

    public void init(Context context) {
        // The key read comes from the subclass's getLocalConfig.
        isShowByLocal = Ut.getMetaDataBoolean(context, getLocalConfig(), true);
    }

    public boolean isShow() {
        // Whenever Ut.isStringEmpty accepts the server value, the local switch decides.
        if (Ut.isStringEmpty(isShowByService)) {
            return isShowByLocal;
        }
        // The match ignores case, so YES shows the button while no or any other text hides it.
        return "yes".equalsIgnoreCase(isShowByService);
    }

    public abstract String getLocalConfig();

    public abstract String getLoginType();
}
