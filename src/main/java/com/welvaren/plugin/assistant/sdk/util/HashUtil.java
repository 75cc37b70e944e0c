/*
 * Sends every digest to Md5Util; digest and md5 give the same result for the same text.
 */
package com.welvaren.plugin.assistant.sdk.util;

import com.welvaren.plugin.assistant.sdk.b.Md5Util;

/** Hex digests: md5 of text and files; digest() is the md5 the tokens and flags are signed with. */
public class HashUtil {
	public static String digest(String text) {
		return md5(text);
	}

	public static String md5(String text) {
		return Md5Util.md5(text);
	}

	public static String md5File(String path) {
		return Md5Util.md5File(path);
	}
}
