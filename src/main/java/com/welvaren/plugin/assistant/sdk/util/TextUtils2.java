package com.welvaren.plugin.assistant.sdk.util;

public class TextUtils2 {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean hasText(String s) {
		return s != null && s.trim().length() > 0;
	}

	/** A badge shows for any text except empty and "0". */
	public static boolean hasBadgeContent(String s) {
		return hasText(s) && !"0".equals(s.trim());
	}
}
