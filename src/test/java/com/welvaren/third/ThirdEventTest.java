/*
 * Sends analytics events and a rewarded-video request through AppsFlyerEntry, GoogleEntry,
 * PurchaseEventReporter and IronsourceEntry. It then checks what the recording AppsFlyerLib,
 * FirebaseAnalytics and AppEventsLogger classes captured. setUp writes the keys and currency into
 * the app's manifest metadata, then runs ThirdSdkControlCenter.init in non-pure mode with no
 * configs. The recorders keep parallel lists of event names and values, and tests read the newest
 * indexes because earlier calls may already have added entries.
 */
package com.welvaren.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welvaren.plugin.base.event.PurchaseEventReporter;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.ironsource.IronsourceEntry;
import com.welvaren.third.params.EventParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Analytics events and the rewarded video, through the entries as the base code calls them. */
@RunWith(RobolectricTestRunner.class)
public class ThirdEventTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info lets the test add manifest meta-data; the package may
        // have no bundle yet, hence the null check.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString("com.welvaren.appsflyer.key", "af-test-key");
        // The currency written here is what the purchase checks later expect as af_currency and
        // fb_currency.
        info.applicationInfo.metaData.putString("com.welvaren.appsflyer.currency", "USD");
        info.applicationInfo.metaData.putString("com.welvaren.ironsource.appkey", "is-test-key");
        // pure is false and both configs are null, so no entry or function is switched off.
        ThirdSdkControlCenter.init(app, false, null, null);
    }

    @Test
    public void appsFlyerEventsReachAppsFlyer() {
        AppsFlyerEntry af = AppsFlyerEntry.getInstance();
        af.initEvent(app, null);
        EventParams params = new EventParams();
        params.putString("role_id", "r1");
        af.logEvent(app, "af_login", params);
        // logPurchaseEvent adds a second event, so af_login sits at last - 1 and af_purchase at
        // last.
        af.logPurchaseEvent(app, "order-1", "6.99");

        AppsFlyerLib lib = AppsFlyerLib.getInstance();
        int last = lib.events.size() - 1;
        assertEquals("af_login", lib.events.get(last - 1));
        assertEquals("r1", lib.eventValues.get(last - 1).get("role_id"));
        assertEquals("af_purchase", lib.events.get(last));
        Map<String, Object> purchase = lib.eventValues.get(last);
        // The revenue stays the string that was passed in; the currency comes from the USD
        // metadata.
        assertEquals("6.99", purchase.get("af_revenue"));
        assertEquals("USD", purchase.get("af_currency"));
        assertEquals(lib.getAppsFlyerUID(app), af.getAfUid(app));
    }

    @Test
    public void firebaseEventsAreLoggedWithSanitisedNames() {
        GoogleEntry google = GoogleEntry.getInstance();
        google.initEvent(app);
        EventParams params = new EventParams();
        params.putString("level", "10");
        // The name 1st_level-up must reach Firebase as sy1stlevelup, with the underscore and
        // hyphen removed and sy put in front, while the parameters pass through unchanged.
        google.logEvent(app, "1st_level-up", params);

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        int last = analytics.events.size() - 1;
        assertEquals("sy1stlevelup", analytics.events.get(last));
        assertEquals("10", analytics.eventParams.get(last).getString("level"));
    }

    @Test
    public void purchaseReachesFacebookWithTheCurrency() {
        AppsFlyerEntry.getInstance().initEvent(app, null);
        // The amount goes in as the string 6.99 and must come out as the double _valueToSum, with
        // fb_currency taken from the metadata.
        new PurchaseEventReporter().reportPurchase(app, "6.99", "order-1");

        int last = AppEventsLogger.events.size() - 1;
        assertEquals("fb_mobile_purchase", AppEventsLogger.events.get(last));
        assertEquals("USD", AppEventsLogger.eventParams.get(last).getString("fb_currency"));
        // The delta of 0.001 allows for the string-to-double conversion.
        assertEquals(6.99, AppEventsLogger.eventParams.get(last).getDouble("_valueToSum"), 0.001);
    }

    @Test
    public void rewardedVideoPlaysAndRewards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IronsourceEntry ads = IronsourceEntry.getInstance();
        ads.initAdvertise(activity);
        // The ad must be available as soon as initAdvertise returns, with no load wait.
        assertTrue(ads.isRewardedVideoAvailable());
        final EventParams[] reward = new EventParams[1];
        final int[] code = {-1};
        // code is checked right after this call with no wait, so the callback must run before
        // showRewardedVideoAd returns. Its starting value of -1 makes a missing callback fail the
        // check.
        ads.showRewardedVideoAd("Home_Screen", "home", new ResultCallback() {
            @Override
            public void onCallback(int c, String message, EventParams params) {
                code[0] = c;
                reward[0] = params;
            }
        });
        assertEquals(0, code[0]);
        assertEquals("Home_Screen", reward[0].getString("placementName"));
        assertEquals("1", reward[0].getString("rewardAmount"));
    }
}
