/*
 * Gives screens that run inside a host Activity a shared base with empty lifecycle hooks, plus
 * static helpers that build the intent to open them. Each instance wraps the host Activity passed
 * to its constructor and reaches it through getActivity(). The static helpers address an intent to
 * the fixed class name "com.welvaren.sdk.SdkActivity" and add two extras: the source marker
 * "assistant" and the requested action string. The hook methods do nothing here, so a subclass
 * overrides only the callbacks it needs.
 */
package com.welvaren.plugin.assistant.sdk.assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class BaseSdkActivity {
    @SuppressWarnings("unused")
    private static final String TAG = "a";

    /**
     * The host Activity that all UI calls go through; subclasses use it to start activities for a
     * result and to finish.
     */
    private Activity activity;

    public BaseSdkActivity(Activity activity) {
        this.activity = activity;
    }

    protected Activity getActivity() {
        return activity;
    }

    public static Intent createIntent(Context context, String action) {
        Intent intent = new Intent();
        fillIntent(context, intent, action);
        return intent;
    }

    /**
     * Writes into the caller's intent rather than a copy, so extras already on the intent are kept
     * and only the class name and the two extras are set or replaced.
     */
    public static void fillIntent(Context context, Intent intent, String action) {
    	intent.setClassName(context, "com.welvaren.sdk.SdkActivity");
        intent.putExtra("_ssjj_from_", "assistant");
        intent.putExtra("_ssjj_action_", action);
    }

    public static void openSdkActivity(Context context, Intent intent,String action) {
        fillIntent(context, intent, action);
        context.startActivity(intent);
    }

    /**
     * The hooks below mirror the host's lifecycle callbacks; each is empty, so calling super in a
     * subclass has no effect.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
