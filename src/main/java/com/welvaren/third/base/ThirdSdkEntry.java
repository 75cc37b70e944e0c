/*
 * Base class for third-party channel entries: each subclass receives its configuration through
 * setSdkInfo and reads it from the protected sdkInfo field, then supplies library detection, init,
 * activity-result forwarding and release.
 */
package com.welvaren.third.base;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.info.SdkInfo;

/**
 * <br/> Description: 第三方渠道的执行入口
 */
public abstract class ThirdSdkEntry{
	/**
	 * Stays null until setSdkInfo is called; subclasses read its enabled flag and cast it to their
	 * own provider type.
	 */
	protected SdkInfo sdkInfo;					//第三方渠道配置信息

	/**
	 * 第三方渠道是否有sdk库支持
	 */
	public abstract boolean hasLibs();

	/**
	 * 初始化
	 */
	public abstract void init(Context context);

	/**
	 * 获取sdkinfo
	 */
	public SdkInfo getSdkInfo() {
		return sdkInfo;
	}

	/**
	 * 设置sdkinfo
	 */
	public void setSdkInfo(SdkInfo sdkInfo) {
		this.sdkInfo = sdkInfo;
	}

	/**
	 * 透传activityResult
	 */
	protected abstract void onActivityResult(int requestCode, int resultCode, Intent data,
											 ResultCallback callback);

	/**
	 * 释放资源
	 */
	public abstract void release();
}
