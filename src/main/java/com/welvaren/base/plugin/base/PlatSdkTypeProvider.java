/*
 * Lazily reads the static TYPE field of the PlatSdkType class by name and caches it; an empty
 * result is read again on every call.
 */
package com.welvaren.base.plugin.base;

import com.welvaren.utils.Ut;

/**
 * 平台壳sdk获取明细sdk类型
 */
public class PlatSdkTypeProvider {
	private static String sdkType = "";
	
	public static String getSdkType() {
		if (Ut.isStringEmpty(sdkType)) {
			sdkType = Ut.getStaticStringField("com.welvaren.plugin.base.PlatSdkType", "TYPE", "");
		}
		return sdkType;
	}

}
