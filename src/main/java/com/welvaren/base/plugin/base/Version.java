/*
 * Reports three version strings: the detail and shell SDK versions, each read by reflection from a
 * named class's static field and cached, and a fixed base-service version.
 */
package com.welvaren.base.plugin.base;

import com.welvaren.utils.Ut;

public class Version {
	
	private static String sSdkVersion = "";
	
	private static String sSdkShellVersion = "";
	
	/**
	 * 基础公共服务版本
	 */
	private static final String BASE_FUNCTION_VERSION = "1.1.1.8";
	
	/**
	 * 获取明细sdk的版本号
	 * @return 明细sdk版本号
	 */
	public static String getPlatSdkVersion() {
		// The cache holds only once the value is non-empty; an empty read is repeated on the next
		// call.
		if (Ut.isStringEmpty(sSdkVersion)) {
			sSdkVersion = Ut.getStaticStringField("com.welvaren.plugin.base.Version", "SDK_VERSION", "");
		}
		return sSdkVersion;
	}
	
	/**
	 * 获取壳sdk的版本号
	 */
	public static String getSdkShellVersion() {
		if (Ut.isStringEmpty(sSdkShellVersion)) {
			sSdkShellVersion = Ut.getStaticStringField("com.welvaren.net.Welvaren", "VERSION", "");
		}
		return sSdkShellVersion;
	}
	
	/**
	 * 获取基础公共服务版本
	 */
	public static String getBaseCommonVersion() {
		return BASE_FUNCTION_VERSION;
	}
	

}
