/*
 * Checks how ThirdSdkControlCenter.init switches each third-party entry and its functions on or
 * off. The inputs are the pure flag and two Base64-encoded JSON configs, one local and one remote.
 * The entries are singletons, so each test reads their state right after its own init call.
 */
package com.welvaren.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.vk.VkEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class ThirdSdkControlCenterTest {

    /**
     * Both config strings go to init as Base64 of the UTF-8 JSON text.
     */
    private static String b64(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void pureModeKeepsOnlyGooglePurchaseAndIntegrity() {
        Application app = RuntimeEnvironment.getApplication();
        // Pure mode with no configs leaves Google only purchase and integrity; every other checked
        // function is off.
        ThirdSdkControlCenter.init(app, true, null, null);

        assertTrue(GoogleEntry.getInstance().isUsePurchase());
        assertTrue(GoogleEntry.getInstance().isUseIntegrity());
        assertFalse(GoogleEntry.getInstance().isUseLogin());
        assertFalse(GoogleEntry.getInstance().isUseEvent());
        assertFalse(FacebookEntry.getInstance().isUseEvent());
        assertFalse(VkEntry.getInstance().isUseLogin());
        assertFalse(AppsFlyerEntry.getInstance().isUseEvent());
    }

    @Test
    public void configTurnsEntriesAndFunctionsOnAndOff() {
        Application app = RuntimeEnvironment.getApplication();
        // Local turns facebook on with login and event only, and turns vk off. Remote turns vk on
        // and appsflyer off. So facebook's social function stays off because it is not listed, and
        // vk stays off because the local entry wins. AppsFlyer goes off from the remote config
        // alone, and Google, which is in neither config, keeps login.
        String local = b64("{\"thirdSdkConfig\":[{\"type\":\"facebook\",\"isOpen\":true,\"funcList\":[\"funcLogin\",\"funcEvent\"]},"
                + "{\"type\":\"vk\",\"isOpen\":false}]}");
        String remote = b64("{\"thirdSdkConfig\":[{\"type\":\"vk\",\"isOpen\":true},"
                + "{\"type\":\"appsflyer\",\"isOpen\":false}]}");
        ThirdSdkControlCenter.init(app, false, local, remote);

        FacebookEntry fb = FacebookEntry.getInstance();
        assertTrue(fb.isUseLogin());
        assertTrue(fb.isUseEvent());
        assertFalse(fb.isUseSocial());
        // An open Facebook entry must have its callback manager created by init.
        assertNotNull(fb.getCallbackManager());
        // The local config wins over the remote one for the same type.
        assertFalse(VkEntry.getInstance().isUseLogin());
        assertFalse(AppsFlyerEntry.getInstance().isUseEvent());
        // Unlisted entries keep every function.
        assertTrue(GoogleEntry.getInstance().isUseLogin());
        // getSdkInfo carries the type of the config entry that was applied.
        assertEquals("facebook", fb.getSdkInfo().type);
    }
}
