/*
 * Holds the current region code as a static string and answers each area check by exact comparison
 * with a fixed code, so at most one check is true. It also picks a third-party SDK preference
 * string by region.
 */
package com.welvaren.base.plugin.base;

import com.welvaren.utils.Ut;

public class Region {
	/**
	 * Empty until setRegion is called, so every area check is false and the default config string
	 * is returned.
	 */
	private static String sRegion = "";
	
	public static void setRegion(String region) {
		Ut.logBaseI("current region:" + region);
		sRegion = region;
	}
	
	public static boolean isHKArea() {
		return "4".equals(sRegion);
	}
	
	public static boolean isRussiaArea() {
		return "7".equals(sRegion);
	}
	
	public static boolean isJapanArea() {
		return "8".equals(sRegion);
	}
	
	public static boolean isKoreanArea() {
		return "11".equals(sRegion);
	}
	
	public static boolean isGlobalArea() {
		return "1".equals(sRegion);
	}
	
	public static boolean isVietnamArea() {
		return "10".equals(sRegion);
	}
	
	/**
	 * Regions 7 and 11 have their own fixed strings, and every other region gets the default. A
	 * String switch throws NullPointerException if setRegion was given null.
	 */
	public static String getThirdSdkPrefConfigByRegion() {
		switch (sRegion) {
			case "7":
				return "eyJ0aGlyZFNka0NvbmZpZyI6W3sidHlwZSI6ImZhY2Vib29rIiwiaXNPcGVuIjp0cnVlLCJmdW5jTGlzdCI6WyJmdW5jTG9naW4iLCJmdW5jU29jaWFsIl19LHsidHlwZSI6Im5hdmVyIiwiaXNPcGVuIjpmYWxzZX1dfQ==";
			case "11":
				return "eyJ0aGlyZFNka0NvbmZpZyI6W3sidHlwZSI6ImZhY2Vib29rIiwiaXNPcGVuIjp0cnVlLCJmdW5jTGlzdCI6WyJmdW5jTG9naW4iLCJmdW5jU29jaWFsIl19LHsidHlwZSI6Imlyb25zb3VyY2UiLCJpc09wZW4iOmZhbHNlfSx7InR5cGUiOiJ2ayIsImlzT3BlbiI6ZmFsc2V9XX0=";
			default:
				return "eyJ0aGlyZFNka0NvbmZpZyI6W3sidHlwZSI6ImZhY2Vib29rIiwiaXNPcGVuIjp0cnVlLCJmdW5jTGlzdCI6WyJmdW5jTG9naW4iLCJmdW5jU29jaWFsIl19LHsidHlwZSI6Imlyb25zb3VyY2UiLCJpc09wZW4iOmZhbHNlfSx7InR5cGUiOiJuYXZlciIsImlzT3BlbiI6ZmFsc2V9XX0=";
		}
	}
	
	public static String getRegion() {
		return sRegion;
	}
}
