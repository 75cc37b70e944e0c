/*
 * Shows a web page in a full-screen dialog and watches every URL it loads until one matches a
 * redirect address. The first ending sends exactly one callback to the listener: a redirect, the
 * close button, back, or a load error. show builds the views on the UI thread. buildContent wires
 * a WebViewClient whose hooks all lead to handleRedirect or finish. The shared mFinished flag lets
 * only the first ending be reported, even when several hooks fire for the same URL.
 */
package com.welvaren.base.plugin.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.net.DialogError;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.utils.Ut;

/**
 * Full-screen web page with a title bar and a close button. When the page is sent to the SDK's
 * redirect address or to the redirect_uri its URL names (the end of the Twitter and Apple web
 * logins), the dialog closes and hands the redirect's query and fragment parameters to the listener.
 */
public class WebDialog {
    private final Context mContext;
    private final String mUrl;
    private final WelvarenDialogListener mListener;
    private String mTitle = "";
    private Dialog mDialog;
    /**
     * Set by finish and never cleared, so an instance reports at most one outcome.
     */
    private boolean mFinished;

    public WebDialog(Context context, String url, WelvarenDialogListener listener) {
        mContext = context;
        mUrl = url;
        mListener = listener;
    }

    public void setTitle(String title) {
        // Null becomes empty so the title view never gets null text. The title is only read when
        // the bar is built, so it must be set before show.
        mTitle = title == null ? "" : title;
    }

    public void show(String title) {
        setTitle(title);
        show(true);
    }

    /** Applies to the dialog once shown (dialogs are cancelable by default). */
    public void setCancelable(boolean cancelable) {
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
    }

    /** Shows the page; with showTitleBar false the page takes the whole dialog. */
    public void show(final boolean showTitleBar) {
        Ut.runOnUiThread(mContext, new Runnable() {
            @Override
            public void run() {
                // Built inside the runnable because views and dialogs are made on the UI thread.
                // mDialog is only assigned once this runs, so a setCancelable call right after
                // show may still find it null.
                mDialog = DialogUtil.createDialog(mContext);
                // Outside touches do nothing. Back still cancels, and that goes through the cancel
                // listener below.
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setContentView(buildContent(showTitleBar));
                // Back reports onCancel unless a result has already been reported.
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finishWithCancel();
                    }
                });
                mDialog.show();
            }
        });
    }

    private LinearLayout buildContent(boolean showTitleBar) {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (showTitleBar) {
            FrameLayout bar = new FrameLayout(mContext);
            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // -2 is WRAP_CONTENT. The title sits in the centre of the bar, and the close button
            // does not move it.
            bar.addView(title, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            TextView close = new TextView(mContext);
            close.setText("\u2715");
            close.setTextColor(Color.BLACK);
            close.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            int pad = DensityUtil.dp2px(mContext, 12);
            close.setPadding(pad, 0, pad, 0);
            close.setGravity(Gravity.CENTER);
            close.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    finishWithCancel();
                }
            });
            // -1 height is MATCH_PARENT, so the whole bar height can be tapped. END puts the
            // button at the trailing edge.
            bar.addView(close, new FrameLayout.LayoutParams(-2, -1, Gravity.END | Gravity.CENTER_VERTICAL));
            // The bar is full width and 44dp tall.
            root.addView(bar, new LinearLayout.LayoutParams(-1, DensityUtil.dp2px(mContext, 44)));
        }
        WebView webView = new WebView(mContext);
        WebSettings settings = webView.getSettings();
        // Script and DOM storage are on so the loaded pages can run their forms.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading a redirect URL, so the redirect
                // page itself is not fetched.
                return handleRedirect(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Also checked here, for URLs that start loading without passing
                // shouldOverrideUrlLoading. The mFinished check inside handleRedirect makes a
                // second match return true without a second callback.
                if (!handleRedirect(url)) {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failure to load the redirect address is not reported, since its load is cut
                // short. Errors after the dialog has ended are ignored too.
                if (mFinished || isRedirect(failingUrl)) {
                    return;
                }
                // finish sets mFinished first, so any later hook for this page returns without a
                // callback.
                finish();
                if (mListener != null) {
                    mListener.onError(new DialogError(description, errorCode, failingUrl));
                }
            }
        });
        // -1 width fills the dialog. In the vertical layout, MATCH_PARENT height takes the space
        // under the 44dp bar, or the whole dialog when there is no bar.
        root.addView(webView, new LinearLayout.LayoutParams(-1, ViewGroup.LayoutParams.MATCH_PARENT));
        // Loading starts while the views are being built, before the dialog is shown.
        webView.loadUrl(mUrl);
        return root;
    }

    /** The SDK's redirect site, or the redirect_uri that the page's own URL gives (Apple's). */
    private boolean isRedirect(String url) {
        // The redirect_uri is read from the start URL's parameters on every call. For example, a
        // start URL whose redirect_uri is X makes any URL beginning with X a redirect.
        String given = Ut.parseUrl(mUrl).getString("redirect_uri");
        // This is a prefix match, so query and fragment after the address are allowed. An empty
        // site or redirect_uri is skipped, so it cannot match every URL.
        return !TextUtils.isEmpty(url) && (!TextUtils.isEmpty(SiteConfig.sRedireceSite)
                && url.startsWith(SiteConfig.sRedireceSite) || !TextUtils.isEmpty(given) && url.startsWith(given));
    }

    /** The redirect ends the dialog: its parameters go to the listener, an "error" one as an error. */
    boolean handleRedirect(String url) {
        // Not a redirect: returns false so the WebView loads the URL normally.
        if (!isRedirect(url)) {
            return false;
        }
        if (mFinished) {
            // Already reported: still returns true so the WebView keeps blocking the load.
            return true;
        }
        finish();
        Bundle values = Ut.parseUrl(url);
        if (mListener != null) {
            // An error parameter that is present, even empty, makes this onError with code -1 and
            // the full redirect URL. Otherwise all parameters go to onComplete.
            String error = values.getString("error");
            if (error != null) {
                mListener.onError(new DialogError(error, -1, url));
            } else {
                mListener.onComplete(values);
            }
        }
        return true;
    }

    /**
     * The close button and back both end here, and onCancel is reported at most once.
     */
    private void finishWithCancel() {
        if (mFinished) {
            return;
        }
        finish();
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    private void finish() {
        // The flag is set before dismissing, so any callback fired during the dismiss already sees
        // the dialog as finished.
        mFinished = true;
        if (mDialog != null && mDialog.isShowing()) {
            try {
                // An exception from dismiss is logged and swallowed, so the caller's listener
                // callback that follows still runs.
                mDialog.dismiss();
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
        }
    }
}
