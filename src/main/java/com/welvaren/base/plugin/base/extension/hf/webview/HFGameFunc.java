package com.welvaren.base.plugin.base.extension.hf.webview;

import android.webkit.JavascriptInterface;

import com.welvaren.base.plugin.base.extension.hf.HFGameCenter;

/**
 * The JavaScript bridge of the mini-game page (window.HFGameFunc): each call goes to the callback
 * of the game HFGameCenter opened; the game's exit also closes the page.
 */
public class HFGameFunc {

    public interface HFGameCallback {
        void onLoadResStart(String data);

        void onLoadResFinish(String data);

        void onLoadResError(String code, String message);

        void onLogData(String data);

        void onEnterGame(String data);

        void onStopGame(String data);

        void onGameStopped(String data);

        void onGameError(String data);

        void onGameExit(String data);

        void onOpenFailed(String message);
    }

    private final HFWebViewClient mClient;

    HFGameFunc(HFWebViewClient client) {
        mClient = client;
    }

    @JavascriptInterface
    public void onLoadResStart(String data) {
        HFGameCallback cb = HFGameCenter.getGameCallback();
        if (cb != null) cb.onLoadResStart(data);
    }

    @JavascriptInterface
    public void onLoadResFinish(String data) {
        HFGameCallback cb = HFGameCenter.getGameCallback();
        if (cb != null) cb.onLoadResFinish(data);
    }

    @JavascriptInterface
    public void onLoadResError(String code, String message) {
        HFGameCallback cb = HFGameCenter.getGameCallback();
        if (cb != null) cb.onLoadResError(code, message);
    }

    @JavascriptInterface
    public void onLogData(String data) {
        HFGameCallback cb = HFGameCenter.getGameCallback();
        if (cb != null) cb.onLogData(data);
    }

    @JavascriptInterface
    public void onEnterGame(String data) {
        HFGameCallback cb = HFGameCenter.getGameCallback();
        if (cb != null) cb.onEnterGame(data);
    }

    @JavascriptInterface
    public void onStopGame(String data) {
        HFGameCallback cb = HFGameCenter.getGameCallback();
        if (cb != null) cb.onStopGame(data);
    }

    @JavascriptInterface
    public void onGameStopped(String data) {
        HFGameCallback cb = HFGameCenter.getGameCallback();
        if (cb != null) cb.onGameStopped(data);
    }

    @JavascriptInterface
    public void onGameError(String data) {
        HFGameCallback cb = HFGameCenter.getGameCallback();
        if (cb != null) cb.onGameError(data);
    }

    @JavascriptInterface
    public void onGameExit(String data) {
        HFGameCallback cb = HFGameCenter.getGameCallback();
        if (cb != null) cb.onGameExit(data);
        mClient.closeOnUiThread();
    }
}
