/*
 * Tests the in-SDK web page. After applicationInit and init, openWelvarenActivityWebView starts
 * SdkActivity with the page URL and title. The test builds that activity from the started intent,
 * finds its WebView and checks the loaded URL. It then sends the close URL through the page's
 * WebViewClient, which must answer the listener with code 101 and finish the host activity.
 */
package com.welvaren.base.plugin.base.extension.webview;

import static com.welvaren.base.plugin.base.SdkTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.sdk.SdkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The in-SDK web page: opened in SdkActivity, closed by welvaren://close with code 101. */
@RunWith(RobolectricTestRunner.class)
public class WelvarenWebViewActivityTest {

    @Test
    public void opensThePageAndReturns101OnClose() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SsjjHaiWaiParams init = new SsjjHaiWaiParams();
        init.add("region", "1");
        init.add("clientId", "1001");
        SdkManager.getInstance().getInitAdapter().applicationInit(game.getApplication(), init);
        // applicationInit has to run before init, and both get the same params: region 1 and
        // clientId 1001.
        SdkManager.getInstance().getInitAdapter().init(game, init);
        // Opens closer than a second apart are dropped; the test clock starts near zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final List<Integer> codes = new ArrayList<>();
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("hw_param_url", "https://bbs.game-sdk.example/board");
        params.add("hw_param_title", "Board");
        WelvarenWebViewActivity.openWelvarenActivityWebView(game, params, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                codes.add(code);
            }
        });

        // Robolectric does not launch the intent, so the test builds SdkActivity from it by hand.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(SdkActivity.class.getName(), started.getComponent().getClassName());
        SdkActivity host = Robolectric.buildActivity(SdkActivity.class, started).setup().get();
        WebView webView = find(host.getWindow().getDecorView(), WebView.class, null);
        // The trailing "?" shows the SDK appends query parameters to the given URL instead of
        // loading it bare.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://bbs.game-sdk.example/board?"));

        // The close URL goes straight to shouldOverrideUrlLoading, as if the page had navigated to
        // it.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "welvaren://close");

        // Exactly one callback is expected, so a second close answer or an extra error would fail
        // here.
        assertEquals("[101]", codes.toString());
        assertTrue(host.isFinishing());
    }
}
