/*
 * Checks that events logged through SdkManager after application init end up in the event list of
 * the AppsFlyerLib instance. The test writes an AppsFlyer key into the app's manifest metadata,
 * runs applicationInit with region 1, and drains the main looper so init work posted there
 * finishes. It then logs a checkout event and a login event and looks for both names in the
 * recorded list.
 */
package com.welvaren.base.plugin.base.event;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.net.SsjjHaiWaiParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Marketing events started by application init reach the analytics stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BaseEventAdapterImplTest {

    @Test
    public void loggedEventReachesAppsFlyer() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Robolectric can leave metaData null when the manifest declares none, so a Bundle is
        // created before the key is put into it.
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString("com.welvaren.appsflyer.key", "af-test-key");
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("region", "1");
        SdkManager.getInstance().getInitAdapter().applicationInit(app, params);
        // Init may post work to the main looper; idling runs it before any event is logged.
        shadowOf(Looper.getMainLooper()).idle();

        SdkManager.getInstance().logEvent(app, EventConstants.sCheckoutEvent);
        SdkManager.getInstance().logLoginEvent(app);

        AppsFlyerLib lib = AppsFlyerLib.getInstance();
        // The whole list is the assertion message, so a failure shows which events did arrive.
        assertTrue(lib.events.toString(), lib.events.contains(EventConstants.sCheckoutEvent));
        assertTrue(lib.events.toString(), lib.events.contains("login"));
    }
}
