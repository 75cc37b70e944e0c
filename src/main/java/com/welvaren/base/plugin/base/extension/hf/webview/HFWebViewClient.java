package com.welvaren.base.plugin.base.extension.hf.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * Joins the page and the SDK: adds the HFGameFunc bridge, closes on welvaren://close or when the
 * game exits, and calls the page's JavaScript functions.
 */
public class HFWebViewClient extends WebViewClient {
    public static final String JS_NAME = "HFGameFunc";
    private final HFWebView mWebView;

    public HFWebViewClient(HFWebView webView) {
        mWebView = webView;
        webView.addJavascriptInterface(new HFGameFunc(this), JS_NAME);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith("welvaren://close")) {
            onClose();
            return true;
        }
        return false;
    }

    /** The page is done; subclasses close their screen. */
    public void onClose() {
    }

    /** Calls the page's function with one string argument. */
    public void doJavaCallJsFunc(final String funcName, final String param) {
        final String script = funcName + "(" + JSONObject.quote(param == null ? "" : param) + ")";
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(script, null);
            }
        });
    }

    void closeOnUiThread() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                onClose();
            }
        });
    }
}
