/*
 * WebView that configures itself: the constructor applies its settings and installs a chrome
 * client that handles file chooser requests. The chooser flow spans two calls. onShowFileChooser
 * stores the page's callback and starts the picker with REQUEST_FILE_CHOOSER. The hosting activity
 * must then forward its onActivityResult here so the callback receives the picked files.
 */
package com.lanvelor.common.fn.web.base.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView of the policy pages: JavaScript on, no file access; a page's file chooser is shown
 * from the activity and answered through onActivityResult.
 */
public class FNWebView extends WebView {
    public static final int REQUEST_FILE_CHOOSER = 0x5007;
    private ValueCallback<Uri[]> mFileCallback;

    @SuppressLint("SetJavaScriptEnabled")
    public FNWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Without an Activity context there is nothing to start the picker from, so false
                // tells the WebView the chooser was not handled.
                if (!(getContext() instanceof Activity)) {
                    return false;
                }
                // Only one pending callback is kept; a second chooser opened before a result
                // arrives replaces the first.
                mFileCallback = callback;
                ((Activity) getContext()).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                return true;
            }
        });
    }

    public void updateWebviewClient(WebViewClient client) {
        setWebViewClient(client);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_FILE_CHOOSER && mFileCallback != null) {
            // parseResult turns the result into a Uri array, or null on cancel. The callback is
            // then cleared, so it is answered only once and a later result for the same code is
            // ignored.
            mFileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mFileCallback = null;
        }
    }
}
