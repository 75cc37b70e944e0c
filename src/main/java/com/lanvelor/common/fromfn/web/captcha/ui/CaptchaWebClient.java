/*
 * Tracks, per load, whether an error happened, so a failed load is never also reported as loaded.
 * Every callback goes to the CaptchaManager singleton, which ignores it when no round is live.
 */
package com.lanvelor.common.fromfn.web.captcha.ui;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.CaptchaManager;
import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.lanvelor.common.fromfn.web.base.web.AbsFNWebViewClient;
import com.lanvelor.common.fromfn.web.base.web.FNJSSetter;

import java.util.Map;

/**
 * Client of the captcha page: load ends and errors go to CaptchaManager, and the page's
 * "fnjs://captcha/<func>" calls (verifySucc, verifyFail, close) carry its result there.
 */
public class CaptchaWebClient extends AbsFNWebViewClient {
    /**
     * Set by the main-frame error of the current load and cleared when a load starts.
     */
    private boolean mError;

    public CaptchaWebClient(FNWebView webView) {
        super(webView);
    }

    @Override
    public void onAddFuncWrapper(FNJSSetter jsSetter) {
        // Global wrappers come first, so a global wrapper named captcha would be tried before this
        // one.
        jsSetter.addFuncWrappers(FuncConfig.getGlobalWrapper());
        jsSetter.addFuncWrapper(new FNJSLib.FuncWrapper() {
            @Override
            public String getName() {
                return "captcha";
            }

            @Override
            public boolean invoke(FNJSSetter setter, String func, Map<String, String> args) {
                // Unknown functions return false, so parseUrl goes on to the next wrapper.
                return CaptchaManager.getInstance().onPageCall(func, args);
            }
        });
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Reset at each start, so a reload after an error can still report success.
        mError = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // onPageFinished also follows a failed load. The flag keeps that case from hiding the
        // loading view and recording a good load.
        if (!mError) {
            CaptchaManager.getInstance().onPageLoaded();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mError = true;
        // Each error asks CaptchaManager for either a reload or the final failure.
        CaptchaManager.getInstance().onPageError(errorCode + " " + description);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame errors go on to super; subresource errors, such as a failed image, never
        // reach the error handling.
        if (request.isForMainFrame()) {
            super.onReceivedError(view, request, error);
        }
    }
}
