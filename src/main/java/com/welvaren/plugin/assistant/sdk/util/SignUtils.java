package com.welvaren.plugin.assistant.sdk.util;

/** Signature of the chat service requests: the lower-case md5 of the joined values. */
public class SignUtils {
	public static String sign(String text) {
		String s = HashUtil.md5(text);
		return s == null ? "" : s.toLowerCase();
	}
}
