/*
 * Logs a handled throwable to logcat and to the assislog file and ignores null; init keeps the
 * application context rather than the one passed in.
 */
package com.welvaren.plugin.assistant.sdk.util;

import android.content.Context;

/** Records handled errors in the assistant's file log. */
public class ErrorHandler {
	private static Context context = null;

	public static void init(Context ctx) {
		context = ctx == null ? null : ctx.getApplicationContext();
	}

	public static void handle(Throwable t) {
		if (t != null) {
			SdkLog.error("assi error: " + t);
			FileLog.write("assislog", "error, " + t);
		}
	}
}
