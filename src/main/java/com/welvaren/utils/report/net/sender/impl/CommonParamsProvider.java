/*
 * Collects app and device details, via two holder objects, into the fixed set of string params
 * attached to every report.
 */
package com.welvaren.utils.report.net.sender.impl;

import android.content.Context;

import com.welvaren.utils.Ut;
import com.welvaren.utils.report.net.payload.AppInfo2;
import com.welvaren.utils.report.net.payload.DeviceInfo;
import com.welvaren.utils.report.net.sender.ParamsProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：ParamsProvider接口实现类
 */
public class CommonParamsProvider implements ParamsProvider {

    public AppInfo2 buildAppInfo(Context context) {
        AppInfo2 appInfo = new AppInfo2();
        appInfo.versionName = Ut.getVersionName(context);
        appInfo.packageName = context.getPackageName();
        return appInfo;
    }

    public DeviceInfo buildDeviceInfo(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // Both platform and osName are the constant "android", so "device" and "os" carry the same
        // value.
        deviceInfo.platform = "android";
        deviceInfo.deviceName = Ut.getDeviceName();
        deviceInfo.osName = "android";
        // String.valueOf never returns null, so this entry is always text.
        deviceInfo.osVersion = String.valueOf(Ut.getSystemVersion());
        deviceInfo.mobileOperator = Ut.getMno(context);
        deviceInfo.networkMode = Ut.getNM(context);
        return deviceInfo;
    }

    @Override
    public Map<String, String> getCommonParams(Context context) {
        // Values may be null when a Ut getter returns null; HashMap stores them, and
        // RequestConfig.Builder later turns them into "". context must be non-null because
        // getPackageName is called on it.
        Map<String, String> params = new HashMap<String, String>();
        AppInfo2 appInfo = buildAppInfo(context);
        DeviceInfo deviceInfo = buildDeviceInfo(context);
        params.put("game_version", appInfo.versionName);
        params.put("pkg", appInfo.packageName);
        params.put("device", deviceInfo.platform);
        params.put("device_name", deviceInfo.deviceName);
        params.put("os", deviceInfo.osName);
        params.put("os_version", deviceInfo.osVersion);
        params.put("Mno", deviceInfo.mobileOperator);
        params.put("Nm", deviceInfo.networkMode);
        return params;
    }
}
