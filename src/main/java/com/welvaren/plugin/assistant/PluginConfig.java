package com.welvaren.plugin.assistant;

/** Build settings of the assistant plugin. */
public class PluginConfig {
	/** Release channel; "hw1" sends Japanese as "ja". */
	public static String channel = "hw1";
	/** Opening the menu also opens the first gift page (code 3002). */
	public static boolean openGiftOnMenu = false;
}
