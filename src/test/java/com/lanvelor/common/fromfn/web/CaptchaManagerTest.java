package com.lanvelor.common.fromfn.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.lanvelor.common.fromfn.web.captcha.CaptchaParam;
import com.lanvelor.common.fromfn.web.captcha.CaptchaResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptchaManagerTest {

    /**
     * Depth-first search of the view tree that returns the first FNWebView, the view itself
     * included, or null when there is none.
     */
    private static FNWebView findWebView(View view) {
        if (view instanceof FNWebView) {
            return (FNWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FNWebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pagePassReachesListenerAndClosesDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CaptchaParam param = new CaptchaParam();
        param.captchaId = "c1";
        param.url = "https://captcha.game-sdk.example/captcha/show/index?id=c1";
        final List<String> results = new ArrayList<String>();
        CaptchaManager.getInstance().showCaptcha(activity, param, new CaptchaResultListener() {
            @Override
            public void onLoadErr() {
                results.add("loadErr");
            }

            @Override
            public void onVerifySucc(int code, String times, String params, String token, String url) {
                results.add("succ " + code + " " + times + " " + params + " " + token + " " + url);
            }

            @Override
            public void onVerifyFail(int code, String times, String params) {
                results.add("fail " + code);
            }

            @Override
            public void onVerifyCancel() {
                results.add("cancel");
            }
        });
        // The latest dialog Robolectric has seen is taken to be the captcha dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        FNWebView webView = findWebView(dialog.getWindow().getDecorView());
        assertEquals(param.url, shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Page-finished is reported for param.url before the verify URL is sent.
        client.onPageFinished(webView, param.url);
        // A true result means the client handled the fnjs URL itself; params=%7B%7D decodes to {}.
        assertTrue(client.shouldOverrideUrlLoading(webView, "fnjs://captcha/verifySucc?code=0&times=2&params=%7B%7D&token=tk"));
        // Runs the callback and dismiss if they were posted to the main looper.
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        // Traced: code=0, times=2, params {}, token tk, then the page url, all joined by single
        // spaces.
        assertEquals("succ 0 2 {} tk " + param.url, results.get(0));
        assertFalse(dialog.isShowing());
    }
}
