/*
 * All three constructors run setup, so the settings hold however the view is created, including
 * from XML. release ends the view's life: after it, the view can't be loaded or reattached.
 */
package com.lanvelor.common.fromfn.web.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** WebView of the web library: JavaScript and DOM storage on, no file access. */
public class FNWebView extends WebView {

    public FNWebView(Context context) {
        super(context);
        setup();
    }

    public FNWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public FNWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setup() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
    }

    /** Stops, detaches and destroys the view. */
    public void release() {
        stopLoading();
        // Detached first, so the parent never keeps a destroyed view in its layout.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }
}
