package com.lanvelor.common.fromfn.web.base.web;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds a page's function wrappers and runs the fnjs:// calls the page makes. */
public class FNJSSetter {
    private final Context mContext;
    private WebView mWebView;
    /**
     * Kept in order of addition. Unlike FuncConfig, duplicates are allowed here.
     */
    private final List<FNJSLib.FuncWrapper> mWrappers = new ArrayList<FNJSLib.FuncWrapper>();

    public FNJSSetter(Context context) {
        mContext = context;
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public Context getContext() {
        return mContext;
    }

    public void addFuncWrapper(FNJSLib.FuncWrapper wrapper) {
        if (wrapper != null) {
            mWrappers.add(wrapper);
        }
    }

    public void addFuncWrappers(Collection<FNJSLib.FuncWrapper> wrappers) {
        if (wrappers != null) {
            for (FNJSLib.FuncWrapper w : wrappers) {
                addFuncWrapper(w);
            }
        }
    }

    /** True when url is an fnjs:// call (it is then consumed, even if no wrapper knows it). */
    public boolean parseUrl(String url) {
        if (url == null || !url.startsWith(FNJSLib.SCHEME + "://")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String name = uri.getHost();
        String func = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
        Map<String, String> args = new HashMap<String, String>();
        for (String key : uri.getQueryParameterNames()) {
            // getQueryParameter decodes the value and keeps the first one, so a=1&a=2 yields a=1.
            args.put(key, uri.getQueryParameter(key));
        }
        // Iterates a copy, so a wrapper may add wrappers during invoke without a
        // ConcurrentModificationException.
        for (FNJSLib.FuncWrapper w : new ArrayList<FNJSLib.FuncWrapper>(mWrappers)) {
            // Several wrappers may share a name; when one returns false, the next one is tried.
            if (TextUtils.equals(name, w.getName()) && w.invoke(this, func, args)) {
                return true;
            }
        }
        LogUtil.i("no js function " + name + "/" + func);
        // Unknown calls still report the URL as handled.
        return true;
    }

    /** Calls the page's function callBack with arg as a string, on the view's thread. */
    public void doJavaCallJsFun(String callBack, String arg) {
        // Does nothing without a bound view or a callback name.
        if (mWebView == null || TextUtils.isEmpty(callBack)) {
            return;
        }
        // JSONObject.quote turns arg into a JS string literal: callback cb with arg a"b gives
        // javascript:cb("a\"b"). A null arg becomes the empty string.
        final String js = "javascript:" + callBack + "(" + JSONObject.quote(arg == null ? "" : arg) + ")";
        // Posted because WebView.loadUrl must run on the view's thread, while wrappers may answer
        // from any thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(js);
            }
        });
    }
}
