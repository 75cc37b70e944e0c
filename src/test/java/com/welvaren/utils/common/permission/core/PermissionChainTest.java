/*
 * Drives PermissionRequest under Robolectric for the CAMERA permission and checks what its
 * callback reports. When the permission is not yet held, the chain must start FNGrantActivity,
 * which asks the system for it; the test builds that activity from the captured intent, feeds it
 * the system's answer and expects it to finish and the callback to report ok with matching granted
 * and denied lists. When the permission is already held, the callback must fire at once and no
 * activity may start. The three fields carry the callback's arguments back to the assertions.
 */
package com.welvaren.utils.common.permission.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.welvaren.utils.common.permission.core.activity.FNGrantActivity;
import com.welvaren.utils.common.permission.listener.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionChainTest {

    /**
     * Set only inside onResult, so mOk stays null until the callback runs, and assertTrue or
     * assertFalse on it then fails rather than passing by default.
     */
    private Boolean mOk;
    private List<String> mGranted;
    private List<String> mDenied;

    /** Starts the chain for CAMERA and answers the system prompt in FNGrantActivity. */
    private void request(int answer) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        new PermissionRequest().createRequest(game, Manifest.permission.CAMERA)
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onResult(boolean ok, List<String> granted, List<String> denied) {
                        mOk = ok;
                        mGranted = granted;
                        mDenied = denied;
                    }
                }).getOwner().start();

        // The chain must have launched FNGrantActivity from the calling activity; replaying that
        // same intent into a real instance lets the prompt be answered.
        Intent grant = shadowOf(game).getNextStartedActivity();
        assertEquals(FNGrantActivity.class.getName(), grant.getComponent().getClassName());
        FNGrantActivity page = Robolectric.buildActivity(FNGrantActivity.class, grant).setup().get();
        // On setup, FNGrantActivity must already have asked the system for CAMERA, before any
        // answer is given.
        assertEquals(Manifest.permission.CAMERA, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric's permission state is changed as well, so the held permission agrees with
        // the granted answer passed in below.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // The callback must have run by the time this returns, since the tests read the fields
        // right after request().
        page.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[]{answer});
        // The grant page closes itself after an answer, whichever it is.
        assertTrue(page.isFinishing());
    }

    @Test
    public void grantedPermissionEndsChainWithSuccess() {
        request(PackageManager.PERMISSION_GRANTED);
        assertTrue(mOk);
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), mGranted);
        assertTrue(mDenied.isEmpty());
    }

    @Test
    public void deniedPermissionEndsChainWithFailure() {
        request(PackageManager.PERMISSION_DENIED);
        assertFalse(mOk);
        assertTrue(mGranted.isEmpty());
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), mDenied);
    }

    @Test
    public void alreadyHeldPermissionSkipsThePrompt() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Granting before start makes the chain find CAMERA already held.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        new PermissionRequest().createRequest(game, Manifest.permission.CAMERA)
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onResult(boolean ok, List<String> granted, List<String> denied) {
                        mOk = ok;
                    }
                }).getOwner().start();
        assertTrue(mOk);
        // No activity was started, so the prompt was skipped entirely.
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }
}
