/*
 * Singleton entry for the Apple SDK channel: init only logs an error when no configuration has
 * been set, and isUseLogin reads the enabled flags from that configuration.
 */
package com.welvaren.third.apple;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.ThirdSdkEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.utils.Ut;

/**
 * 苹果sdk入口
 */
public class AppleEntry extends ThirdSdkEntry{
	private static AppleEntry instance;

	public static AppleEntry getInstance(){
		if(instance == null){
			synchronized(AppleEntry.class){
				if(instance == null){
					instance = new AppleEntry();
				}
			}
		}
		return instance;
	}

	@Override
	public void init(Context context) {
		if(sdkInfo == null){
			Ut.logCommonE("AppleEntry", "请检查第三方SDK清单是否有加入APPLE SDK");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data,
			ResultCallback callback) {

	}

	public boolean isUseLogin(){
		// Requires setSdkInfo to have been called with an AppleProvider; login counts as used only
		// when both the general enabled flag and the provider's main flag are on.
		return sdkInfo.enabled && ((AppleProvider)sdkInfo).mainEnabled;
	}

	@Override
	public boolean hasLibs() {
		return true;
	}

	@Override
	public void release() {

	}
}
