/*
 * Declares the Activity callbacks a share target receives (onCreate, onNewIntent and
 * onActivityResult) plus hasHandle, each answered with a boolean.
 */
package com.welvaren.plugin.assistant.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** A share target's hooks into the host Activity; each returns whether it handled the call. */
public interface IEventHandler {
	boolean doOnCreate(Context context, Intent intent, Bundle savedInstanceState);

	boolean doOnNewIntent(Intent intent);

	boolean doOnActivityResult(int requestCode, int resultCode, Intent data);

	boolean hasHandle();
}
