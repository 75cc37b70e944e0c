/*
 * Shows PolicyDialog on a live Robolectric activity with a PolicyConfig url. It checks that the
 * dialog opens with its web view loaded from that url, and that the close button dismisses it and
 * releases the web view. The test reads the dialog, webView and closeButton fields directly.
 */
package com.lanvelor.common.fn.web.policy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lanvelor.common.fn.web.policy.PolicyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PolicyDialogTest {

    @Test
    public void loadsItsUrlAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PolicyConfig config = new PolicyConfig();
        config.url = "https://www.game-sdk.example/privacy";
        PolicyDialog policy = new PolicyDialog();
        policy.applyConfig(activity, config);
        policy.show();

        assertTrue(policy.dialog.isShowing());
        assertEquals(config.url, shadowOf(policy.webView).getLastLoadedUrl());

        policy.closeButton.performClick();
        // Runs the main-looper tasks queued by the click, so the dismiss has finished before the
        // checks.
        ShadowLooper.idleMainLooper();

        assertFalse(policy.dialog.isShowing());
        // Closing also clears the webView field.
        assertNull(policy.webView);
    }
}
