/*
 * Static switches in front of logcat and toasts. debugLog needs debug mode, infoLog and assistLog
 * need info or debug, and assistLogAlways and assistError ignore the flags. All flags start false,
 * and setDebugEnabled turns debug on.
 */
package com.welvaren.plugin.assistant.sdk.b;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class SdkLog {
	/** assi 专用 */
	private static String TAG = "43_ASSISTANT";

	public static void debugLog(String TAG, String msg) {
		if (debugEnabled) {
			// Prefixing with "" turns a null message into "null". Replacing newlines repeats the
			// prefix so each continuation line stays marked in logcat.
			msg = "" + msg;
			msg = msg.replace("\n", "\nsdk: [assi]: ");
			Log.i(TAG, "sdk: [assi]: " + msg);
		}
	}

	public static void infoLog(String TAG, String msg) {
		if (infoEnabled || debugEnabled) {
			msg = "" + msg;
			msg = msg.replace("\n", "\nsdk: [assi]: ");
			Log.i(TAG, "sdk: [assi]: " + msg);
		}
	}

	public static void showToast(final Context context, final String str) {
		if (toastEnabled) {
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
	}

	public static void assistLog(String msg) {
		if (infoEnabled || debugEnabled) {
			Log.i(TAG, msg);
		}
	}

	public static void assistLogAlways(String msg) {
		Log.i(TAG, msg);
	}

	public static void assistError(String msg) {
		Log.e(TAG, msg);
	}

	private static boolean infoEnabled;

	private static boolean debugEnabled;

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	private static boolean toastEnabled;

}
