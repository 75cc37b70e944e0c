/*
 * Process-wide entry point for web features, held as a single instance by an enum holder. init
 * stores an integer type and initialises logging with the context. Function wrappers are handed to
 * FuncConfig's global list, and getFNWebView returns a new FNWebView on each call.
 */
package com.lanvelor.common.fromfn.web.base;

import android.content.Context;
import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

/**
 * 网页交互入口
 */
public class WebBaseManager {

    private int type = 0;

    /**
     * The JVM creates the enum constant, and with it the manager, once on first access.
     */
    private enum Singleton {
        INSTANCE;
        private WebBaseManager manager = new WebBaseManager();
        public WebBaseManager getInstance() {
            return manager;
        }
    }

    private WebBaseManager() {
    }

    public static WebBaseManager getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    public void init(Context context, int type) {
        // Stays 0 until init is called.
        this.type = type;
        LogUtil.init(context);
    }

    /**
     * 添加全局 wrapper
     */
    public void addFuncWrapper(FNJSLib.FuncWrapper funcWrapper) {
        FuncConfig.addGlobalWrapper(funcWrapper);
    }
    
    public WebView getFNWebView(Context context) {
        return new FNWebView(context);
    }

    public int getType() {
        return type;
    }
}
