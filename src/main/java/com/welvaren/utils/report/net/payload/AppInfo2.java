/*
 * Holds the app fields that CommonParamsProvider sends as "game_version" and "pkg".
 */
package com.welvaren.utils.report.net.payload;

/**
 * 说明：APP信息的封装类
 */
public class AppInfo2 {
    public String packageName;
    public String versionName;
}
