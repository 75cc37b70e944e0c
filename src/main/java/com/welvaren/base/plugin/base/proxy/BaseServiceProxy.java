/*
 * Base for objects a host Service delegates its lifecycle calls to, with hooks that do nothing by
 * default, plus static helpers that start or stop SdkService. Each helper intent names SdkService
 * explicitly in the target package and carries the base origin, the caller's package and the value
 * of Version.getPlatSdkVersion().
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.base.plugin.base.Version;
import com.welvaren.sdk.SdkService;

public abstract class BaseServiceProxy {
	private static final String TAG = "a";

	/**
	 * stopService ends the matching service directly; the "stop" action in the intent is acted on
	 * only when it is sent through startServiceIntent.
	 */
	public static void stopServiceIntent(Context context) {
		Intent intent = newServiceIntent(context, "stop");
		context.stopService(intent);
	}

	public static void startServiceIntent(Context context, String action) {
		Intent intent = newServiceIntent(context, action);
		context.startService(intent);
	}

	public static Intent newServiceIntent(Context context, String action) {
		return newServiceIntent(context, context.getPackageName(), action);
	}
	
	public static Intent newServiceIntent(Context context, String packageName, String action) {
		Intent intent = new Intent();
		intent.setPackage(packageName);
        intent.setClassName(packageName,
				SdkService.class.getName());
		intent.putExtra("_ssjj_from_", "base");
		intent.putExtra("_ssjj_from_package_", context.getPackageName());
		intent.putExtra("_ssjj_version_", Version.getPlatSdkVersion());
		// A null, empty or blank action leaves the action extra out; for example "  " trims to
		// length 0 and is skipped.
		if (action != null && action.trim().length() > 0) {
			intent.putExtra("_ssjj_action_", action);
		}
		return intent;
	}	
	
	
	private Service service;

	public BaseServiceProxy(Service service) {
		this.service = service;
	}
	
	protected Service getService() {
		return service;
	}

	public void onCreate() {
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		return 0;
	}

	public void onDestroy() {
	}

	public void onStart(Intent intent, int startId) {

	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onRebind(Intent intent) {

	}

	public boolean onUnbind(Intent intent) {
		return false;
	}

}
