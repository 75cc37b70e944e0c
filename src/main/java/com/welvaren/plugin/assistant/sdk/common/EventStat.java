/*
 * Sends one usage event. The event is built as a one-element JSON array with the time in seconds
 * and signed into a Bundle by AssistantManager on the caller's thread. It is then posted as a form
 * to the stat endpoint on a new thread. A failure at either stage only adds a line to the assislog
 * file.
 */
package com.welvaren.plugin.assistant.sdk.common;

import android.content.Context;

import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.sdk.assistant.ServerConfig;
import com.welvaren.plugin.assistant.sdk.util.FileLog;
import com.welvaren.plugin.assistant.sdk.util.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/** Usage events of the assistant (menu open/close...), signed and posted in the background. */
public class EventStat {

	public static void onEvent(Context context, String id, String label, String value) {
		final Context ctx = context;
		// The plain text of the event is kept so both failure paths can log it.
		final String line = id + ", " + label + ", " + value;
		try {
			JSONObject event = new JSONObject().put("id", id).put("label", label).put("value", value)
					.put("time", System.currentTimeMillis() / 1000L);
			final android.os.Bundle signed = AssistantManager.getInstance().buildStatEvent(new JSONArray().put(event).toString());
			new Thread() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						// Each signed value is read with getString, so a value that is not a
						// String is sent as the text null.
						for (String key : signed.keySet()) {
							params.put(key, signed.getString(key));
						}
						HttpClient.request(ctx, ServerConfig.apiBaseUrl + "/plugin/stat/event", params, null);
					} catch (Exception e) {
						FileLog.write("assislog", "stat fail, " + line + ", " + e.getMessage());
					}
				}
			}.start();
		} catch (Exception e) {
			FileLog.write("assislog", "stat fail, " + line);
		}
	}
}
