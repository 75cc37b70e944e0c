package com.welvaren.base.plugin.base.init;

import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

/**
 * Root of the init chain. The local config is read first (the language, colours and hosts read
 * it), then the sites and URLs are built from its domain, before any request is made.
 */
public abstract class BaseInitSdk {

    public void init(Context context, SsjjHaiWaiParams params) {
        Ut.init(context);
        WelvarenLocalConfig.init(context);
        SiteConfig.init(context);
    }

    public void applicationInit(Context context, SsjjHaiWaiParams params) {
        Ut.init(context);
        WelvarenLocalConfig.init(context);
        SiteConfig.init(context);
    }

    public abstract void initAfterLoginFinished(Context context);

    /** Switches between the live and the demo server and rebuilds the URLs. */
    public void setSdkServer(Context context, boolean demo) {
        SiteConfig.init(context, demo);
    }

    public void release() {
    }
}
