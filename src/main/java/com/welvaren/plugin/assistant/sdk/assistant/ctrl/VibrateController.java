/*
 * Wraps the system vibrator in a shared singleton; init must run first, and until then vibrate
 * does nothing.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.os.Vibrator;

/** The sprite's vibration (long press, shake). */
public class VibrateController {
	private static VibrateController instance = null;
	private Vibrator vibrator = null;

	public static synchronized VibrateController getInstance() {
		if (instance == null) {
			instance = new VibrateController();
		}
		return instance;
	}

	public void init(Context context) {
		vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void vibrate(long ms) {
		try {
			// This does nothing on devices without a vibrator.
			if (vibrator != null && vibrator.hasVibrator()) {
				vibrator.vibrate(ms);
			}
		} catch (SecurityException e) {
			// no VIBRATE permission in the host manifest
		}
	}
}
