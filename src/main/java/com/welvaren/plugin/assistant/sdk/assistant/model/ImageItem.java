/*
 * Reads one gallery entry from JSON; absent keys give an empty url or md5 and a size of 0.
 */
package com.welvaren.plugin.assistant.sdk.assistant.model;

import org.json.JSONObject;

/** One gallery image (SHOW_IMG): its URL and the size and md5 its cached file is checked by. */
public class ImageItem {
	public String url = "";
	public long size = 0;
	public String md5 = "";

	public static ImageItem parse(JSONObject json) {
		ImageItem one = new ImageItem();
		one.url = json.optString("url");
		// size is read as a long, so lengths above 2 GB still fit.
		one.size = json.optLong("size");
		one.md5 = json.optString("md5");
		return one;
	}
}
