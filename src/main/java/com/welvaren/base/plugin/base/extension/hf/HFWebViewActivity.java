/*
 * Shows a game URL full-screen in a web view on an SDK-hosted activity, with a loading dialog and
 * an orientation taken from the game entry. start stores the URL and orientation in static fields
 * before opening the activity, and onCreate reads them, so the two must run in that order. The
 * page can close the screen through the web-view client's onClose. A quick double back press is
 * passed to the page instead of leaving.
 */
package com.welvaren.base.plugin.base.extension.hf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.extension.hf.webview.HFWebView;
import com.welvaren.base.plugin.base.extension.hf.webview.HFWebViewClient;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.proxy.BaseActivityHandler;
import com.welvaren.utils.Ut;

public class HFWebViewActivity extends BaseActivityHandler {

    private static String currentUrl;
    /**
     * Orientation code: 1 landscape, 2 portrait, 3 sensor. Any other value leaves the activity's
     * orientation unchanged.
     */
    private static String orientation = "3";

    /**
     * Time of the previous back press in milliseconds, or 0 when there has been none. It is reset
     * each time the screen is created.
     */
    private static long lastBackPressTime = 0;

    HFWebViewClient webViewClient;

    private HFWebView webView;
    private ProgressDialog progressDialog;

    /**
     * Does nothing for a null activity or an empty URL, leaving the previous static values in
     * place.
     */
    public static void start(Activity activity, String url, String orientation) {
        if (activity == null || Ut.isStringEmpty(url)) {
            return;
        }

        HFWebViewActivity.currentUrl = url;
        HFWebViewActivity.orientation = orientation;

        Intent intent = new Intent();
        openSdkActivity(activity, intent, "HFWebViewActivity");
    }

    public HFWebViewActivity(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lastBackPressTime = 0;

        if ("1".equals(orientation)) { // 横版
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else if ("2".equals(orientation)) { // 竖版
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        } else if ("3".equals(orientation)) { // 横竖版
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        if (progressDialog == null) {
            progressDialog = createProgressDialog();
        }

        webView = new HFWebView(getActivity());

        webViewClient = new HFWebViewClient(webView) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The loading dialog is dismissed as soon as the page starts loading, not when it
                // finishes.
                hideProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onClose() {
                super.onClose();

                closeWebView();
            }
        };
        webView.setWebViewClient(webViewClient);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        getActivity().setContentView(webView, params);

        if (!Ut.isStringEmpty(currentUrl)) {
            webView.loadUrl(currentUrl);
            showProgress();
        }
    }

    @Override
    public boolean onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        // Back is always consumed. A press within 2000 ms of the previous one calls the page's
        // fn_onBackPress. For example, presses at 10000 and 11500 differ by 1500 and notify the
        // page, while the first press after a reset never does, because its gap from 0 far exceeds
        // 2000.
        if (currentTimeMillis - lastBackPressTime > 0 && (currentTimeMillis - lastBackPressTime) <= 2000) {
            // 两次返回键间隔不超过2秒时通知网页
            if (webViewClient != null) {
                webViewClient.doJavaCallJsFunc("fn_onBackPress", "");
            }
            lastBackPressTime = 0;
        }
        // Every press becomes the reference for the next one, including a press that just notified
        // the page.
        lastBackPressTime = currentTimeMillis;
        return true;
    }

    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private ProgressDialog createProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        String msg = BaseLanguageUtils.getValue("載入中...");
        progressDialog.setMessage(msg);
        // Cancelable, so the user can dismiss the loading dialog with back while it is showing.
        progressDialog.setCancelable(true);
        return progressDialog;
    }

    private void closeWebView() {
        // Clearing the reference after release keeps a second close from touching the released
        // view.
        if (webView != null) {
            webView.release();
            webView = null;
        }
        getActivity().finish();
    }
}
