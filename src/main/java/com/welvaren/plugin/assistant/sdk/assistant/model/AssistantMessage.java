/*
 * Turns one JSON config item into an AssistantMessage whose payload type is chosen by its action.
 * parse reads id, code and action, turns the payload into a JSONObject (a bare string becomes its
 * url field), then matches the action, ignoring case, to the right payload parser. SHOW_IMG reads
 * the raw payload as an array instead, and unknown actions keep the raw value. Any JSONException,
 * including one from a payload parser, makes parse return null.
 */
package com.welvaren.plugin.assistant.sdk.assistant.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One item of the server config: a menu entry with its id, its code (icon, label and the way its
 * page opens), its action and the action's payload.
 */
public class AssistantMessage {
	public int id = 0;
	public int code = 0;
	/** SHOW_WEB, SHOW_NOTICE, SHOW_SOCIETY, SHARE_LINK, SHOW_IMG, SHOW_PAY, SHOW_OCS, SHOW_CLOSE, SHOW_REC, SHOW_ADS */
	public String action = "";
	/** GiftData, NoticeData, ForumData, ShareData, HideData, ArrayList of ImageItem, or the raw text. */
	public Object payload = null;

	/** Returns null when the text is not a JSON object. */
	public static AssistantMessage parse(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			AssistantMessage one = new AssistantMessage();
			one.id = json.optInt("id");
			// code falls back to id when absent, so {"id":5} gives code 5.
			one.code = json.optInt("code", one.id);
			one.action = json.optString("action");
			Object raw = json.opt("payload");
			// Any payload that is not an object (missing, string or array) starts from an empty
			// object, so every payload parser can read it without null checks.
			JSONObject obj = raw instanceof JSONObject ? (JSONObject) raw : new JSONObject();
			if (raw instanceof String) {
				obj.put("url", raw);
			}
			if ("SHOW_WEB".equalsIgnoreCase(one.action) || "SHOW_PAY".equalsIgnoreCase(one.action)) {
				one.payload = GiftData.parse(obj);
			} else if ("SHOW_NOTICE".equalsIgnoreCase(one.action)) {
				one.payload = NoticeData.parse(obj);
			} else if ("SHOW_SOCIETY".equalsIgnoreCase(one.action)) {
				one.payload = ForumData.parse(obj);
			} else if ("SHARE_LINK".equalsIgnoreCase(one.action)) {
				one.payload = ShareData.parse(obj);
			} else if ("SHOW_CLOSE".equalsIgnoreCase(one.action)) {
				one.payload = new HideData();
			} else if ("SHOW_IMG".equalsIgnoreCase(one.action)) {
				ArrayList<ImageItem> items = new ArrayList<ImageItem>();
				// The array is only taken from the raw payload, and any other shape gives an empty
				// list; an element that is not an object throws, so the whole item parses to null.
				JSONArray arr = raw instanceof JSONArray ? (JSONArray) raw : new JSONArray();
				for (int i = 0; i < arr.length(); i++) {
					items.add(ImageItem.parse(arr.getJSONObject(i)));
				}
				one.payload = items;
			} else {
				one.payload = raw;
			}
			return one;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
