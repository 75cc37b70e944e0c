/*
 * Checks API lookup and dispatch in SsjjFNSpecial: isSurportApi must tell a known name from an
 * unknown one, and invoke answers through the listener. Three invokes are made in a row and the
 * main looper is idled once, so the listener has received every answer that was posted.
 */
package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SsjjFNSpecialTest {

    @Test
    public void answersSupportedNameAndReportsUnsupportedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SsjjFNSpecial special = SsjjFNSpecial.getInstance();
        special.init(activity, SsjjFNSDK.getInstance().getAdapter());

        assertTrue(special.isSurportApi("hw_api_joinVKGroup"));
        assertFalse(special.isSurportApi("hw_api_noSuchApi"));

        final List<String> answers = new ArrayList<String>();
        SsjjFNListener listener = new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams params) {
                answers.add(code + " " + msg);
            }
        };
        SsjjFNParams params = new SsjjFNParams();
        // "abc" is not a number, so this id is expected to be refused.
        params.put("hw_param_vk_group_id", "abc");
        special.invoke(activity, "hw_api_joinVKGroup", params, listener);
        special.invoke(activity, "hw_api_noSuchApi", new SsjjFNParams(), listener);
        // The same params object is reused; put replaces the id with an empty string.
        params.put("hw_param_vk_group_id", "");
        special.invoke(activity, "hw_api_joinVKGroup", params, listener);
        // Runs any answers posted to the main looper before they are counted.
        ShadowLooper.idleMainLooper();

        // Default result codes: 0 is a failure; an unknown name gets no answer; an empty id is
        // refused like any other that is not a number.
        assertEquals(2, answers.size());
        // The message is "Invail groupId: " followed by the id exactly as given, spelling kept.
        assertEquals("0 Invail groupId: abc", answers.get(0));
        assertEquals("0 Invail groupId: ", answers.get(1));
    }
}
