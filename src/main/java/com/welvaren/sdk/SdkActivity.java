package com.welvaren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welvaren.base.plugin.base.proxy.SdkHandleActivity;
import com.welvaren.plugin.assistant.sdk.assistant.activity.BaseSdkActivity;
import com.welvaren.plugin.assistant.sdk.assistant.activity.FileChooserActivity;

/**
 * The one host Activity of the SDK's screens. The extra "_ssjj_from_" names the plugin: "base"
 * pages are routed by SdkHandleActivity, the assistant's file chooser by its own handler. Every
 * lifecycle call, result and back press goes to the handler.
 */
public class SdkActivity extends Activity {
    private SdkHandleActivity mBaseHandler;
    private BaseSdkActivity mAssistantHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String from = intent == null ? null : intent.getStringExtra("_ssjj_from_");
        if ("assistant".equalsIgnoreCase(from)) {
            if ("openFileChooser".equalsIgnoreCase(intent.getStringExtra("_ssjj_action_"))) {
                mAssistantHandler = new FileChooserActivity(this);
                mAssistantHandler.onCreate(savedInstanceState);
            } else {
                finish();
            }
            return;
        }
        mBaseHandler = new SdkHandleActivity(this);
        mBaseHandler.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mBaseHandler != null) mBaseHandler.onNewIntent(intent);
        if (mAssistantHandler != null) mAssistantHandler.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mBaseHandler != null) mBaseHandler.onActivityResult(requestCode, resultCode, data);
        if (mAssistantHandler != null) mAssistantHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mBaseHandler != null) mBaseHandler.onConfigurationChanged(newConfig);
        if (mAssistantHandler != null) mAssistantHandler.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        if (mBaseHandler != null && mBaseHandler.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mBaseHandler != null) mBaseHandler.onStart();
        if (mAssistantHandler != null) mAssistantHandler.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mBaseHandler != null) mBaseHandler.onRestart();
        if (mAssistantHandler != null) mAssistantHandler.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBaseHandler != null) mBaseHandler.onResume();
        if (mAssistantHandler != null) mAssistantHandler.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBaseHandler != null) mBaseHandler.onPause();
        if (mAssistantHandler != null) mAssistantHandler.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBaseHandler != null) mBaseHandler.onStop();
        if (mAssistantHandler != null) mAssistantHandler.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBaseHandler != null) mBaseHandler.onDestroy();
        if (mAssistantHandler != null) mAssistantHandler.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mBaseHandler != null) mBaseHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
