/*
 * Runs the Facebook, VK and Google sign-ins the way the base login drives them. Each test starts
 * login on a real activity and reads the activity that Robolectric recorded as started for result.
 * It then feeds that request code and a result code back through the entry's onActivityResult. The
 * shared callback stores the latest code and params in fields; in these checks code 0 means
 * success and 2 means cancel. setUp initialises ThirdSdkControlCenter with every entry on before
 * building the activity.
 */
package com.welvaren.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.vk.VkEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The Facebook and VK sign-ins as the base login calls them: login, then the activity result. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    private Activity activity;
    /**
     * Starts at -1, so a callback that never runs fails the equality checks.
     */
    private int code = -1;
    private EventParams result;
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onCallback(int c, String message, EventParams params) {
            code = c;
            result = params;
        }
    };

    @Before
    public void setUp() {
        ThirdSdkControlCenter.init(RuntimeEnvironment.getApplication(), false, null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void facebookLoginReturnsTheTokenOfThatSignIn() {
        FacebookEntry fb = FacebookEntry.getInstance();
        // logout comes first, so login has to go through the login screen instead of reusing a
        // token.
        fb.logout();
        fb.login(activity, callback);
        // The request code is taken from the started intent so that the result is matched to this
        // login.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // the login screen answers OK with no data
        fb.onActivityResult(screen.requestCode, Activity.RESULT_OK, null, null);

        assertEquals(0, code);
        String token = result.getString("facebookLoginToken");
        assertNotNull(token);

        // A second login reuses the current token at once.
        fb.login(activity, callback);
        // No activity result is fed this time: the callback must fire during login itself,
        // carrying the same token as before.
        assertEquals(token, result.getString("facebookLoginToken"));
    }

    @Test
    public void facebookLoginBackedOutIsCancel() {
        FacebookEntry fb = FacebookEntry.getInstance();
        fb.logout();
        fb.login(activity, callback);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        fb.onActivityResult(screen.requestCode, Activity.RESULT_CANCELED, null, null);
        // A cancelled result must answer code 2.
        assertEquals(2, code);
    }

    @Test
    public void vkLoginReturnsTokenSecretAndUser() {
        VkEntry vk = VkEntry.getInstance();
        vk.login(activity);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Unlike Facebook, VK gets the callback in onActivityResult, not in login. The started
        // intent is passed back as the result data, and its access_token extra must come back as
        // vkLoginToken.
        vk.onActivityResult(screen.requestCode, Activity.RESULT_OK, screen.intent, callback);

        assertEquals(0, code);
        assertEquals(screen.intent.getStringExtra("access_token"), result.getString("vkLoginToken"));
        assertFalse(result.getString("vkUserId").isEmpty());
        assertNotNull(result.getString("vkLoginSecret"));
    }

    @Test
    public void googleLoginReturnsAnIdTokenForTheGameClient() throws Exception {
        // Google login reads an OAuth client id from manifest metadata; the bundle is created and
        // attached when the package has none.
        Bundle meta = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        if (meta == null) {
            meta = new Bundle();
            shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
        }
        meta.putString("com.welvaren.google.oauthclientid", "client-1.apps.example");
        final CountDownLatch done = new CountDownLatch(1);
        GoogleEntry google = GoogleEntry.getInstance();
        // The callback is set before initLogin and login, and the latch releases the test thread
        // because the Google answer arrives asynchronously.
        google.setLoginCallback(new ResultCallback() {
            @Override
            public void onCallback(int c, String message, EventParams params) {
                code = c;
                result = params;
                done.countDown();
            }
        });
        google.initLogin(activity);
        google.login(activity);

        // The await result is not checked: after 5 seconds the assertions run anyway and fail on
        // code -1 if no answer came.
        done.await(5, TimeUnit.SECONDS);
        assertEquals(0, code);
        assertFalse(result.getString("googleLoginToken").isEmpty());
    }
}
