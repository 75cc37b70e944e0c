/*
 * Holds static switches read by the crash capture code: whether to show a crash dialog, whether to
 * use test storage, and whether encryption defers the immediate upload.
 */
package com.lanvelor.fnsdk.tool.crashcatch2;

public class FNToolConfig {
    public static String VERSION = "1.8.11-20251023";
    public static String fn_pluginId = "203";
    public static String fn_pluginTag = "crashcatch2";
    public static boolean shouldShowDialog = false;// 显示崩溃弹框
    public static String kefuUrl = "www.xxx.com"; // 配置客服地址
    public static String uploadUrl = "https://apicrash.gamestudio.example/api/crash";// 配置上传地址
    public static boolean isTest = false; // true 表示这是测试环境
    public static boolean encrypt = true;// 上报crash日志信息是否需要加密
    public static boolean needLaunchLog = true;// 是否上报launchlog
}
