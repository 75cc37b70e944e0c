/*
 * The constructor sets the static login, register, user-agreement and APM URLs by appending fixed
 * paths to the SiteConfig base sites. Values are captured at construction, so later SiteConfig
 * changes do not reach these URLs.
 */
package com.welvaren.plugin.base.init.net;

import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.net.SiteConfig;

public class WelvarenPlatUrlConfig extends NetUrls {

    /**
     * 账号注册登陆path
     */
    public WelvarenPlatUrlConfig() {
        sAccountLoginUrl = SiteConfig.sApiSite + "user/entry/login";
        sAccountRegisterUrl = SiteConfig.sApiSite + "user/entry/register";
        sUserAgreementUrl = SiteConfig.sMobileSite + "user/aggreement";
        sApmUrl = SiteConfig.sPsgwSite + "apiapm/api/apm/YOUR_APM_APP_ID";
    }

}
