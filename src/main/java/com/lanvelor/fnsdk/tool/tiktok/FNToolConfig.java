/*
 * Holds the plugin's identifying id, tag and version as static, reassignable strings.
 */
package com.lanvelor.fnsdk.tool.tiktok;

public class FNToolConfig {

	/**插件标识的ID*/
	public static String fn_pluginId = "316";
	/**插件标识的TAG*/
	public static String fn_pluginTag = "tiktok";
	/**版本号 版本规则后加-时间戳*/
	public static String VERSION = "1.3.4-20241226";
}
