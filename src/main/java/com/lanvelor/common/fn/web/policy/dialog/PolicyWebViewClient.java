/*
 * Reports the policy page's navigation and load events back to PolicyDialog's toolbar.
 */
package com.lanvelor.common.fn.web.policy.dialog;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvelor.common.fn.web.base.ui.FNWebView;
import com.lanvelor.common.fn.web.utils.LogHelper;

/**
 * Web pages stay in the view, other schemes go to their app; after each page the back and forward
 * buttons show whether there is history that way.
 */
class PolicyWebViewClient extends WebViewClient {
    final PolicyDialog owner;
    final FNWebView webView;

    PolicyWebViewClient(PolicyDialog owner, FNWebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any url starting with http, which includes https, loads in place; returning false lets
        // the WebView load it.
        if (url.startsWith("http")) {
            return false;
        }
        try {
            // Other schemes open in another app. If no app can handle the url, the error is only
            // logged, and the url is still not loaded here.
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogHelper.log("no app for " + url);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogHelper.log("policy page loaded: " + url);
        // An alpha of 0.4 greys out a direction that has no history, and full alpha marks one that
        // does. Both buttons are skipped when backButton is null.
        if (owner.backButton != null) {
            owner.backButton.setAlpha(view.canGoBack() ? 1f : 0.4f);
            owner.forwardButton.setAlpha(view.canGoForward() ? 1f : 0.4f);
        }
    }
}
