// Stand-in for com.appsflyer.AppsFlyerLib (AppsFlyer Android SDK 6): keeps the in-app events
// logged after start (name and values) in memory for tests to read and prints each one
// ("[AppsFlyer] event ..."); the install is organic, so each start reports organic conversion data,
// later on the main looper as the SDK does; the AppsFlyer id is made once per install.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** Names of the events logged, in order. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** Values of the events logged, same order as events. */
    public final List<Map<String, Object>> eventValues = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private String devKey;
    private AppsFlyerConversionListener listener;
    private boolean started;
    private boolean debug;
    private int minTimeBetweenSessions;
    private String customerUserId;
    private AppsFlyerConsent consent;

    public static AppsFlyerLib getInstance() { return INSTANCE; }

    /**
     * Debug logging, the minimum time between sessions and the consent data are only stored here,
     * and nothing in this stub reads them; the SDK applies them to its logging, its session
     * counting and the data it sends.
     */
    public void setDebugLog(boolean debug) { this.debug = debug; }
    public void setMinTimeBetweenSessions(int seconds) { this.minTimeBetweenSessions = seconds; }
    public void setConsentData(AppsFlyerConsent consent) { this.consent = consent; }
    public void setCustomerUserId(String id) { this.customerUserId = id; }
    public String getCustomerUserId() { return customerUserId; }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        if (devKey == null || devKey.length() == 0) return;
        SharedPreferences prefs = context.getSharedPreferences("standin_appsflyer", Context.MODE_PRIVATE);
        boolean first = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        getAppsFlyerUID(context);
        started = true;
        final AppsFlyerConversionListener target = listener;
        if (target != null) {
            final Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            data.put("is_first_launch", first);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onConversionDataSuccess(data);
                }
            });
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values) {
        if (!started) return;
        synchronized (events) {
            events.add(eventName);
            eventValues.add(values == null ? new HashMap<String, Object>() : new HashMap<>(values));
        }
        System.out.println("[AppsFlyer] event " + eventName + " " + (values == null ? "{}" : values));
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("standin_appsflyer", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
