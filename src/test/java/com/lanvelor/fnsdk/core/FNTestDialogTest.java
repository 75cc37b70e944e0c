/*
 * Opens the game center of SsjjFNSDK on a Robolectric activity, after SsjjFNSpecial is initialised
 * with the SDK adapter. It checks the dialog as a list of API buttons: at least 30 buttons, one of
 * them tagged hw_api_getFNDeviceId. Clicking that button must show a toast with the hwDeviceId
 * value from FNInfo.
 */
package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FNTestDialogTest {

    /**
     * Depth-first collection of every Button in the tree; the children of a Button are not
     * searched.
     */
    private static void collectButtons(View view, List<Button> out) {
        if (view instanceof Button) {
            out.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void gameCenterListsApiButtonsAndAClickRunsItsCall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SsjjFNSpecial.getInstance().init(activity, SsjjFNSDK.getInstance().getAdapter());

        SsjjFNSDK.getInstance().showGameCenter(activity);
        // Runs posted work so the dialog is showing before it is looked up.
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<Button> buttons = new ArrayList<Button>();
        collectButtons(dialog.getWindow().getDecorView(), buttons);
        Button deviceId = null;
        for (Button b : buttons) {
            // Buttons are matched by their tag, the API name, not by their label; if several
            // match, the last one wins.
            if ("hw_api_getFNDeviceId".equals(b.getTag())) deviceId = b;
        }
        assertTrue(buttons.size() >= 30);
        assertNotNull(deviceId);

        deviceId.performClick();
        // Lets the click's work run so its toast has been shown.
        ShadowLooper.idleMainLooper();

        // The expected toast is "hwDeviceId:" followed by the value FNInfo holds.
        assertEquals("hwDeviceId:" + FNInfo.getValue("hwDeviceId"), ShadowToast.getTextOfLatestToast());
    }
}
