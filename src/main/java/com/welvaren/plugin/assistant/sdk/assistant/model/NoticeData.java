/*
 * Reads a notice payload from JSON, with a time window that is open by default.
 */
package com.welvaren.plugin.assistant.sdk.assistant.model;

import org.json.JSONObject;

/** Payload of a notice item (SHOW_NOTICE). Times are in milliseconds. */
public class NoticeData {
	public int noticeId = 0;
	public long updateTime = 0;
	public String url = "";
	/** -1 always, 0 never, n at most n times per notice. */
	public int showCount = 0;
	public long startTime = 0;
	public long endTime = Long.MAX_VALUE;

	public static NoticeData parse(JSONObject json) {
		NoticeData one = new NoticeData();
		one.noticeId = json.optInt("noticeId");
		one.updateTime = json.optLong("updateTime");
		one.url = json.optString("url");
		one.showCount = json.optInt("showCount");
		// startTime and endTime keep 0 and Long.MAX_VALUE when missing, so a notice with neither
		// key is never outside its window; noticeId, updateTime and showCount default to 0.
		one.startTime = json.optLong("startTime", one.startTime);
		one.endTime = json.optLong("endTime", one.endTime);
		return one;
	}
}
