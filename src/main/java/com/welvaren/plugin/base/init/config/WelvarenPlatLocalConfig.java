/*
 * Adds platform-specific local config on top of the base config. The privacy protocol URL is read
 * from the static "privacyProtocolUrl" field of the class named by configClassName. The platform
 * type comes from manifest metadata and defaults to "4399". Both saved-path values are replaced
 * after the base class builds its own.
 */
package com.welvaren.plugin.base.init.config;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.utils.Ut;

import java.io.File;

public class WelvarenPlatLocalConfig extends WelvarenLocalConfig {

	public static String sPrivacyProtocolUrl;//协议url
	public static String sPlatformType;//渠道类型

	@Override
	protected void loadPlatformFields() {
		super.loadPlatformFields();

		//协议url
		sPrivacyProtocolUrl = Ut.getStaticStringField(configClassName,"privacyProtocolUrl", "");
		//渠道类型
		sPlatformType = Ut.getMetaDataString(appContext, "com.welvaren.platform.type", "4399");
	}

	@Override
	protected void buildSavedPathPrefix() {
		super.buildSavedPathPrefix();
		// Set after super, so this fixed prefix replaces whatever the base class assigned.
		sAccountSavedPathPrefix = "/welvaren/bin/6/";

		// Path is a separator, a Base64-decoded segment, a separator, the client id, a separator
		// and "6".
		sUidSavedPath = File.separator + Ut.decodeBase64ToString("c3NqanN5X2VuL2dhbWU=") + File.separator + AppInfo.getInstance().getClientId()  + File.separator + "6";
	}

	@Override
	protected String getConfigClassName() {
		return "com.lanvelor.fnsdk.platform.FNConfigEN";
	}
}
