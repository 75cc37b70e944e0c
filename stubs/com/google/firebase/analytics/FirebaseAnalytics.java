// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics): keeps every
// logged event (name and parameters) and the consent settings in memory for tests to read, and
// prints each event ("[Firebase] event ...").
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAnalytics {
    public enum ConsentType { ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }
    public enum ConsentStatus { GRANTED, DENIED }

    private static FirebaseAnalytics instance;
    /** Names of the logged events, in order. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** Parameters of the logged events, same order as events. */
    public final List<Bundle> eventParams = Collections.synchronizedList(new ArrayList<Bundle>());
    public final Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);
    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        // The context is ignored.
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Any name and parameters are kept as given; the real one drops events whose names or
     * parameters break its naming and length rules.
     */
    public void logEvent(String name, Bundle params) {
        events.add(name);
        eventParams.add(params == null ? new Bundle() : new Bundle(params));
        StringBuilder values = new StringBuilder();
        for (String key : params == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<>(params.keySet())) {
            values.append(values.length() == 0 ? "" : ", ").append(key).append('=').append(params.get(key));
        }
        System.out.println("[Firebase] event " + name + " {" + values + "}");
    }

    public void setConsent(Map<ConsentType, ConsentStatus> settings) {
        consent.putAll(settings);
    }

    public Task<String> getAppInstanceId() {
        return Tasks.forResult(appInstanceId);
    }
}
