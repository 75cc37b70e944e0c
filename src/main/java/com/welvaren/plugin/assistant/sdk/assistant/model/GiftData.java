/*
 * Reads a web page payload, keeping each field's default when its key is missing.
 */
package com.welvaren.plugin.assistant.sdk.assistant.model;

import org.json.JSONObject;

/** Payload of a web page item (SHOW_WEB): the URL and how its page is shown. */
public class GiftData {
	public String url = "";
	/** 1 marks the birthday gift. */
	public int type = 0;
	public int width = 0;
	public int height = 0;
	public int widthPct = 1;
	public int heightPct = 1;
	public int centerType = 0;
	public int actionMode = 0;
	/** Non-zero: the data params are appended to the URL. */
	public int flags = 1;
	public int withPostData = 1;

	public static GiftData parse(JSONObject json) {
		GiftData one = new GiftData();
		// url has no default and becomes an empty string when absent.
		one.url = json.optString("url");
		// Each optInt passes the current field as its fallback, so the defaults above (for example
		// widthPct 1 and flags 1) survive an absent key, and a value that is not a number also
		// falls back.
		one.type = json.optInt("type", one.type);
		one.width = json.optInt("width", one.width);
		one.height = json.optInt("height", one.height);
		one.widthPct = json.optInt("widthPct", one.widthPct);
		one.heightPct = json.optInt("heightPct", one.heightPct);
		one.centerType = json.optInt("centerType", one.centerType);
		one.actionMode = json.optInt("actionMode", one.actionMode);
		one.flags = json.optInt("flags", one.flags);
		one.withPostData = json.optInt("withPostData", one.withPostData);
		return one;
	}
}
