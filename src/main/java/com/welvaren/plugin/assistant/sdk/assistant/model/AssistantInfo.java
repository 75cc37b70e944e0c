/*
 * Collects the app, device and network details sent with assistant requests in one shared
 * instance. The device fields are read on the first getInstance call that passes a context. The ID
 * fields stay empty here and are filled by callers. toBundle picks a subset of fields under its
 * own key names.
 */
package com.welvaren.plugin.assistant.sdk.assistant.model;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.welvaren.plugin.assistant.sdk.util.HttpClient;
import com.welvaren.utils.Ut;

/** App, device and game info sent with the assistant's requests and the chat handshake. */
public class AssistantInfo {
	private static AssistantInfo instance = null;

	public String clientId = "";
	public String clientKey = "";
	public String serverId = "";
	public String roleId = "";
	public String sdkVersion = "";
	public String sdkVersionName = "";
	public String did = "";
	public String uid = "";
	public String appVersion = "";
	public String channelId = "";
	public String deviceId = "";
	public String deviceName = "";
	public String osVersion = "";
	public String screen = "";
	public String mno = "";
	public String operator = "";
	public String netType = "";
	public String networkType = "";

	public static synchronized AssistantInfo getInstance(Context context) {
		if (instance == null) {
			instance = new AssistantInfo();
		}
		// screen is never empty after readDevice, so it marks whether device info has been read; a
		// call with a null context leaves the fields empty for a later call to fill.
		if (context != null && instance.screen.length() == 0) {
			instance.readDevice(context);
		}
		return instance;
	}

	private void readDevice(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screen = dm.widthPixels + "x" + dm.heightPixels;
		appVersion = "" + Ut.getVersionName(context);
		deviceName = Build.MODEL == null ? "" : Build.MODEL;
		osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		mno = tm == null || tm.getNetworkOperator() == null ? "" : tm.getNetworkOperator();
		// operator and networkType are copies made here, so both names hold the same value.
		operator = mno;
		netType = HttpClient.getNetworkType(context);
		networkType = netType;
	}

	/**
	 * clientKey, sdkVersion, sdkVersionName, uid, deviceId, operator and netType are not included.
	 * deviceName goes under "device" and networkType under "nm".
	 */
	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putString("clientId", clientId);
		b.putString("serverId", serverId);
		b.putString("roleId", roleId);
		b.putString("did", did);
		b.putString("appVersion", appVersion);
		b.putString("channelId", channelId);
		b.putString("device", deviceName);
		b.putString("osVersion", osVersion);
		b.putString("screen", screen);
		b.putString("mno", mno);
		b.putString("nm", networkType);
		return b;
	}
}
