/*
 * Reads the chat server entry. host and port are required, and parse throws JSONException when
 * either is absent. The three keys are optional and default to empty strings.
 */
package com.welvaren.plugin.assistant.sdk.assistant.model;

import org.json.JSONException;
import org.json.JSONObject;

/** Chat server address and keys from the config's metaData. */
public class MetaData {
	public String host = "";
	public String port = "0";
	public String ocsKey = "";
	public String signKey = "";
	public String weixinAppKey = "";

	public static MetaData parse(JSONObject json) throws JSONException {
		MetaData one = new MetaData();
		one.host = json.getString("host");
		one.port = json.getString("port");
		one.ocsKey = json.optString("ocsKey");
		one.signKey = json.optString("signKey");
		one.weixinAppKey = json.optString("weixinAppKey");
		return one;
	}
}
