/*
 * Adds platform steps around the base SDK initialization. After the base init, init loads the
 * email config and initializes LogoutUiManager with the context. Once login finishes, it asks
 * LogoutUiManager for the exit UI. applicationInit only delegates to the base class.
 */
package com.welvaren.plugin.base.init;

import android.content.Context;

import com.welvaren.base.plugin.base.init.BaseInitSdkAdapterImpl;
import com.welvaren.base.plugin.base.login.view.logout.LogoutUiManager;
import com.welvaren.net.SsjjHaiWaiParams;

/**
 * @brief 初始化
 */
public class PlatInitAdapter extends BaseInitSdkAdapterImpl {

    @Override
    public void init(Context context, SsjjHaiWaiParams params) {
        super.init(context, params);

        // Runs after super.init, so the base initialization has already completed.
        getEmailConfig(context);

        LogoutUiManager.init(context);

    }

    @Override
    public void applicationInit(Context application, SsjjHaiWaiParams params) {
        super.applicationInit(application, params);
    }

    @Override
    public void initAfterLoginFinished(Context context) {
        super.initAfterLoginFinished(context);

        //退出ui修改
        LogoutUiManager.requestExitUi();
    }
}
