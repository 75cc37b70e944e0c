/*
 * Robolectric tests that run SSJPlatformFnActivity and the SDK's login and switch flows against
 * BackendStandIn. They check what the game receives by reading UnityPlayer.sentMessages, whose
 * entries have the form "MainController|method|payload". The helpers poll that list while running
 * the main looper, then compare the JSON keys of two payloads.
 */
package com.belreza.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.standin.backend.BackendStandIn;
import com.unity3d.player.UnityPlayer;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SSJPlatformFnActivityTest {

    /**
     * Polls up to 300 times, 50 ms apart, so about 15 s in all. Each round first runs the main
     * looper's queued tasks so that handler callbacks can post their messages. It then scans a
     * copy of the list, so a message added during the scan cannot break the loop.
     */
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

    @Test
    public void aSwitchedUserReachesTheGameInTheLoginsForm() throws Exception {
        BackendStandIn.start();
        UnityPlayer.sentMessages.clear();
        SSJPlatformFnActivity activity = Robolectric.buildActivity(SSJPlatformFnActivity.class).setup().get();
        assertTrue(sent("OnInitSucceed"));
        SsjjFNSDK.getInstance().login(activity);
        assertTrue(sent("OnLoginSucceed"));
        SsjjFNSDK.getInstance().switchUser(activity);
        // the player registers a new e-mail account on the switch screen's form
        String pwd = "abc12345";
        BaseLoginAdapterImpl.getInstance().accountRegister(4, "sw" + System.nanoTime() % 100000 + "@mail.example", pwd, pwd, "", "", "");
        assertTrue(sent("OnSwitchUser"));
        // Equal key sets mean the switched user's payload has the same ext fields as a login's.
        assertEquals(keys(message("OnLoginSucceed")), keys(message("OnSwitchUser")));
    }

    private static String message(String method) {
        for (String m : UnityPlayer.sentMessages) {
            // The 16 characters skipped are "MainController|" (15) plus the "|" after the method.
            // "MainController|OnLoginSucceed|u#n#{...}" therefore yields "u#n#{...}". Only the
            // first match is used, and null comes back when none is found.
            if (m.startsWith("MainController|" + method + "|")) return m.substring(method.length() + 16);
        }
        return null;
    }

    /** The fields of uid#name#ext: the ext's keys. */
    private static String keys(String message) throws Exception {
        // The limit of 3 keeps any "#" inside the JSON ext. Fewer than three parts gives "". The
        // TreeSet sorts the names, so key order in the JSON does not matter: {"b":1,"a":2} gives
        // "[a, b]".
        String[] parts = message.split("#", 3);
        return parts.length < 3 ? "" : new TreeSet<String>(toList(new JSONObject(parts[2]).names())).toString();
    }

    private static List<String> toList(JSONArray names) throws Exception {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < names.length(); i++) list.add(names.getString(i));
        return list;
    }
}
