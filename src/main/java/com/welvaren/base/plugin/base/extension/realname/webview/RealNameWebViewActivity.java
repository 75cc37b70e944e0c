package com.welvaren.base.plugin.base.extension.realname.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvaren.base.plugin.base.proxy.BaseActivityHandler;
import com.welvaren.utils.Ut;

/**
 * The real-name web form of the partner (funtap) in the SDK Activity. Closing it (welvaren://close
 * or back) reports onRealNameFinish, after which the status is checked; a page that fails or does
 * not finish loading in time reports the error or the time-out and closes.
 */
public class RealNameWebViewActivity extends BaseActivityHandler {
    private static final long LOAD_TIMEOUT_MS = 20000;

    public interface IRealNameWebViewListener {
        void onRealNameFinish();

        void onRealNameLoadError();

        void onRealNameTimeOut();
    }

    private static String sUrl;
    private static String sOrientation;
    private static IRealNameWebViewListener sListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WebView mWebView;
    private boolean mLoaded;
    private boolean mDone;

    public static void start(Activity activity, String url, String orientation, IRealNameWebViewListener listener) {
        sUrl = url;
        sOrientation = orientation;
        sListener = listener;
        openSdkActivity(activity, new Intent(), "RealNameWebViewActivity");
    }

    public RealNameWebViewActivity(Activity activity) {
        super(activity);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("1".equals(sOrientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else if ("2".equals(sOrientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        }
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("welvaren://close")) {
                    close(0);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mLoaded = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Ut.logBaseE("RealName", "web form error " + errorCode + " " + description);
                close(1);
            }
        });
        getActivity().setContentView(mWebView);
        mWebView.loadUrl(sUrl);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mLoaded) {
                    close(2);
                }
            }
        }, LOAD_TIMEOUT_MS);
    }

    @Override
    public boolean onBackPressed() {
        close(0);
        return true;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    /** 0 finished, 1 load error, 2 time-out; reported once. */
    private void close(int how) {
        if (mDone) {
            return;
        }
        mDone = true;
        mHandler.removeCallbacksAndMessages(null);
        getActivity().finish();
        IRealNameWebViewListener listener = sListener;
        if (listener == null) {
            return;
        }
        if (how == 0) {
            listener.onRealNameFinish();
        } else if (how == 1) {
            listener.onRealNameLoadError();
        } else {
            listener.onRealNameTimeOut();
        }
    }
}
