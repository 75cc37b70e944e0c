/*
 * Sets up the AppsFlyer 6 library. init2 builds a conversion listener, sets debug logging and
 * session spacing, initializes with the key, applies GDPR consent and finally starts tracking. The
 * caller's callback is answered from the listener, not when init2 returns. It gets code 0 once
 * conversion data arrives and code 1 when fetching it fails, while attribution callbacks only log.
 * Event logging goes straight to the library, with failures caught and logged.
 */
package com.welvaren.third.af.core.event.impl;

import android.content.Context;

import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.welvaren.third.ThirdSdkControlCenter;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

import java.util.Map;

public class AppsFlyerVersion6 extends AppsFlyerBase {
    @Override
    public void init2(Context context, String appsFlyerKey, ResultCallback callback) {
        Ut.logCommonI("AppsFlyerVersion6", "init");
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                // Every attribute is logged with its value; the callback fires once after the
                // loop, not per entry.
                for (String key : map.keySet()) {
                    Ut.logCommonI("AppsFlyerVersion6", "attribute: " + key + " = " + map.get(key));
                }
                if (null != callback) {
                    callback.onCallback(0, "af init successful", null);
                }
            }

            @Override
            public void onConversionDataFail(String s) {
                Ut.logCommonI("AppsFlyerVersion6", "error getting conversion data: " + s);
                if (null != callback) {
                    callback.onCallback(1, "af init failed", null);
                }
                // Reported after the callback, so the caller has already heard of the failure even
                // if reporting throws.
                ReportManager.getInstance().reportError(205001, s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                for (String key : map.keySet()) {
                    Ut.logCommonI("AppsFlyerVersion6", "attribute: " + key + " = " + map.get(key));
                }
            }

            @Override
            public void onAttributionFailure(String s) {
                Ut.logCommonI("AppsFlyerVersion6", "error onAttributionFailure : " + s);
            }
        };

        try {
            if (Ut.isOpenThirdEventSdkDebugMode()) {
                Ut.logCommonI("AppsFlyerVersion6", "AF Debug mode");
                AppsFlyerLib.getInstance().setDebugLog(true);
            }
            // Set before init so it applies from the first session; the value is in seconds, so
            // launches within three minutes of each other count as one session.
            AppsFlyerLib.getInstance().setMinTimeBetweenSessions(180);
            AppsFlyerLib.getInstance().init(appsFlyerKey, conversionDataListener, context);
        } catch (Exception e) {
            // A failure here is only logged; consent and start2 still run.
            Ut.logCommonException(e);
        }

        // the same consent value applies to data usage and ads
        setGdprConsent(ThirdSdkControlCenter.getConsentMode(), ThirdSdkControlCenter.getConsentMode());

        // Runs after consent is set so the started session carries it.
        start2(context);
        Ut.logCommonI("AppsFlyerVersion6", "init end");
    }

    private void setGdprConsent(boolean barForDataUsage, boolean barForAds) {
        try {
            // Probes for the consent class first; if it is absent, the exception is caught, no
            // consent is sent, and init continues.
            Class.forName("com.appsflyer.AppsFlyerConsent");
            AppsFlyerConsent consent = AppsFlyerConsent.forGDPRUser(barForDataUsage, barForAds);
            AppsFlyerLib.getInstance().setConsentData(consent);
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    @Override
    public void logEvent2(Context context, String eventName, Map<String, Object> eventMap) {
        try {
            AppsFlyerLib.getInstance().logEvent(context, eventName, eventMap);
            Ut.logCommonI("AppsFlyerVersion6", "AF call logEvent method，eventName = " + eventName);
        } catch (Exception e) {
            Ut.logCommonException(e);
        }
    }

    @Override
    protected void start2(Context context) {
        try {
            AppsFlyerLib.getInstance().start(context);
            Ut.logCommonI("AppsFlyerVersion6", "AF call start method");
        } catch (Exception e) {
            Ut.logCommonException(e);
        }
    }
}
