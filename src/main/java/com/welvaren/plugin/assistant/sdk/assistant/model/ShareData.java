/*
 * Reads a share payload from JSON, with missing strings as empty text.
 */
package com.welvaren.plugin.assistant.sdk.assistant.model;

import org.json.JSONObject;

/** Payload of a share item (SHARE_LINK). */
public class ShareData {
	public String title = "";
	public String description = "";
	public String url = "";
	public String link = "";
	public String picture = "";
	/** The login token params are appended to the shared link. */
	public boolean appendLogin = false;
	/** The link is on the game's own domain. */
	public boolean ownDomain = false;

	public static ShareData parse(JSONObject json) {
		ShareData one = new ShareData();
		one.title = json.optString("title");
		one.description = json.optString("description");
		one.url = json.optString("url");
		// link falls back to url when its key is missing.
		one.link = json.optString("link", one.url);
		one.picture = json.optString("picture");
		// Both flags are numbers in the JSON: any non-zero value, such as 2, is true, while a
		// missing key gives 0 and so false.
		one.appendLogin = json.optInt("appendLogin") != 0;
		one.ownDomain = json.optInt("ownDomain") != 0;
		return one;
	}
}
