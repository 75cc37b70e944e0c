/*
 * Subclass of SsjjFNLang whose constructor sets isHW and the service URL fields, each decoded
 * through SsjjFNUtility.dd; afterInit then builds URL_INIT_INFO from URL_FNS.
 */
package com.lanvelor.fnsdk.platform;

import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

public class SsjjFNLangTH extends SsjjFNLang {

	public SsjjFNLangTH() {
		isHW = true;

		// 不支持udp
		URL_UDP = "";

		URL_SHARE = SsjjFNUtility.dd("");
		URL_FNS = SsjjFNUtility.dd("");
		// Same value as URL_FNS.
		URL_FNAPI = URL_FNS;
		URL_FNSS = SsjjFNUtility.dd("");

		URL_FXD = SsjjFNUtility.dd("");
		URL_FXD_TEST = SsjjFNUtility.dd("");

		URL_API = SsjjFNUtility.dd("");
	}

	@Override
	public void afterInit() {
		// Relies on URL_FNS having been set by the constructor first.
		URL_INIT_INFO = URL_FNS + SsjjFNUtility.dd("");
		URL_GET_IP = SsjjFNUtility.dd("");
	}
}
