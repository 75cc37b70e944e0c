/*
 * Hands the application context to ServiceApi; this must run before the chat first uses it.
 */
package com.welvaren.plugin.assistant.ocs;

import android.content.Context;

/** Gives the chat's helpers the context they need before the first session. */
public class OcsEnvironment {
	public static void init(Context context) {
		ServiceApi.setContext(context.getApplicationContext());
	}
}
