/*
 * Checks the web sign-in dialog end to end under Robolectric. It builds a real activity and loads
 * the local and site configs the dialog reads, then shows the dialog. It then drives the dialog's
 * WebViewClient with a redirect to SiteConfig's redirect site, and checks that the query
 * parameters reach the listener's onComplete and that the dialog closes. Both configs must be
 * initialised before show, and the main looper must be idled after it, so that the dialog window
 * and its WebView exist before the test searches for them.
 */
package com.welvaren.base.plugin.base.utils;

import static com.welvaren.base.plugin.base.SdkTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.net.DialogError;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The web login dialog hands back the parameters of the SDK's redirect and closes. */
@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {

    @Test
    public void redirectToTheSdkReturnsItsParameters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WelvarenLocalConfig.init(activity);
        SiteConfig.init(activity);
        // A one-slot array lets the anonymous listener hand its Bundle out. It stays null if
        // onComplete never runs, and the later getString then throws instead of asserting.
        final Bundle[] values = new Bundle[1];
        new WebDialog(activity, "https://appleid.game-sdk.example/auth", new WelvarenDialogListener() {
            @Override
            public void onComplete(Bundle v) {
                values[0] = v;
            }

            @Override
            public void onError(DialogError e) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onWelvarenException(WelvarenException e) {
            }
        }).show("Apple");
        // Idling runs the posted work that builds the dialog's window; without it, getLatestDialog
        // or its WebView may not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The WebView is looked up by type in the dialog's decor view, since the dialog does not
        // hand it to the test.
        WebView webView = find(dialog.getWindow().getDecorView(), WebView.class, null);

        // Calling shouldOverrideUrlLoading directly plays the part of the page navigating. A URL
        // that starts with SiteConfig.sRedireceSite and carries code=c-1 and id_token=t-1 must
        // come back as a Bundle with exactly those two values, after which the dialog must have
        // dismissed itself.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                SiteConfig.sRedireceSite + "?code=c-1&id_token=t-1");

        assertEquals("c-1", values[0].getString("code"));
        assertEquals("t-1", values[0].getString("id_token"));
        assertFalse(dialog.isShowing());
    }
}
