/*
 * Holds device fields that CommonParamsProvider copies into the common params, one key per field.
 */
package com.welvaren.utils.report.net.payload;

/**
 * 描述：设备信息的封装类
 */
public class DeviceInfo {
    public String platform;
    public String deviceName;
    public String osName;
    public String osVersion;
    public String mobileOperator;
    public String networkMode;
}
