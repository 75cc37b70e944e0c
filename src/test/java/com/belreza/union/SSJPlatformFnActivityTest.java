package com.belreza.union;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.standin.backend.BackendStandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SSJPlatformFnActivityTest {

    private static boolean sent(String method) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String m : new ArrayList<String>(UnityPlayer.sentMessages)) {
                if (m.startsWith("MainController|" + method + "|")) return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void launcherStartsTheSdkAndTheGuestLoginReachesTheGame() throws Exception {
        BackendStandIn.start();
        UnityPlayer.sentMessages.clear();
        SSJPlatformFnActivity activity = Robolectric.buildActivity(SSJPlatformFnActivity.class).setup().get();
        assertSame(activity, SSJPlatformFnActivity.instance);
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(sent("OnInitSucceed"));

        SsjjFNSDK.getInstance().login(activity);
        assertTrue(sent("OnLoginSucceed"));
    }
}
