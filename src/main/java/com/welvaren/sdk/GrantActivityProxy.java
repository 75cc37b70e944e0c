package com.welvaren.sdk;

/**
 * <pre>desc: 权限类型的代理</pre>
 */
public class GrantActivityProxy extends BaseActivityProxy {

    private static final String PEROXY_ACTIVITY_VERSION = "1";

    @Override
    protected String getRealClassName() {
        // This class must be loadable by Welvaren's dex loader and have a public no-argument
        // constructor.
        return "com.welvaren.sdk.base.util.permission.GrantActivity";
    }
}
