/*
 * Adds short static logging methods over the inherited debugLog and setDebugEnabled. debug and log
 * go through debugLog, while info and error go straight to logcat under the tag sdk whatever the
 * debug flag is. setDebug keeps its own copy of the flag, which isDebug and toast read.
 */
package com.welvaren.plugin.assistant.sdk.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/** The assistant's log: the sdk.b log with the short names the rest of the plugin calls. */
public class SdkLog extends com.welvaren.plugin.assistant.sdk.b.SdkLog {
	private static final String TAG = "sdk";
	private static boolean debug = false;

	public static void setDebug(boolean enabled) {
		debug = enabled;
		setDebugEnabled(enabled);
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void debug(String msg) {
		debugLog(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		debugLog(tag, msg);
	}

	public static void log(String msg) {
		debugLog(TAG, msg);
	}

	public static void log(String tag, String msg) {
		debugLog(tag, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, "" + msg);
	}

	public static void error(String msg) {
		Log.e(TAG, "" + msg);
	}

	/** A toast only in debug mode. */
	public static void toast(Context context, String msg) {
		if (debug && context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/** A message for the developer: a toast in debug mode, the log otherwise. */
	public static void showMessage(Context context, String msg) {
		// info runs on every call, in debug mode or not.
		info(msg);
		toast(context, msg);
	}
}
