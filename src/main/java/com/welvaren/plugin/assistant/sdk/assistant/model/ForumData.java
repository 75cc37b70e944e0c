/*
 * Reads a forum payload from JSON, where each missing string key becomes an empty string.
 */
package com.welvaren.plugin.assistant.sdk.assistant.model;

import org.json.JSONObject;

/** Payload of a forum item (SHOW_SOCIETY). */
public class ForumData {
	public String url = "";
	public String token = null;
	public String uid = "";
	public String clientId = "";
	public String accessToken = "";
	public String forumsId = "";

	public static ForumData parse(JSONObject json) {
		ForumData one = new ForumData();
		one.url = json.optString("url");
		// token stays null when the key is absent, so callers can tell a missing token from an
		// empty one.
		one.token = json.has("token") ? json.optString("token") : null;
		one.uid = json.optString("uid");
		one.clientId = json.optString("clientId");
		one.accessToken = json.optString("accessToken");
		one.forumsId = json.optString("forumsId");
		return one;
	}
}
