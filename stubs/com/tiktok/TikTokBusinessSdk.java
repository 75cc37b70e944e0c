// Stand-in for com.tiktok.TikTokBusinessSdk (TikTok Business SDK): keeps the tracked events and the
// identified user in memory for tests to read, and prints each tracked event ("[TikTok] event ...");
// events are tracked only after initialisation and startTrack.
package com.tiktok;

import android.content.Context;

import com.tiktok.appevents.base.TTBaseEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TikTokBusinessSdk {
    public enum LogLevel { NONE, INFO, WARN, DEBUG }

    /** The events tracked, in order. */
    public static final List<TTBaseEvent> trackedEvents = Collections.synchronizedList(new ArrayList<TTBaseEvent>());
    /** external id, user name, phone, email of the identified user, or null. */
    public static String[] identity;
    private static TTConfig config;
    private static boolean tracking;

    public static class TTConfig {
        final Context context;
        String appId;
        String ttAppId;
        LogLevel logLevel = LogLevel.NONE;
        boolean debug;

        public TTConfig(Context context) { this.context = context; }

        public TTConfig setAppId(String appId) { this.appId = appId; return this; }
        public TTConfig setTTAppId(String ttAppId) { this.ttAppId = ttAppId; return this; }
        public TTConfig setLogLevel(LogLevel level) { this.logLevel = level; return this; }
        public TTConfig openDebugMode() { this.debug = true; return this; }
    }

    public static synchronized void initializeSdk(TTConfig ttConfig) {
        if (ttConfig.appId == null || ttConfig.ttAppId == null || ttConfig.ttAppId.length() == 0) {
            throw new IllegalArgumentException("app id and TikTok app id are required");
        }
        config = ttConfig;
    }

    public static synchronized void startTrack() {
        if (config != null) tracking = true;
    }

    public static void trackTTEvent(TTBaseEvent event) {
        if (!tracking) return;
        trackedEvents.add(event);
        System.out.println("[TikTok] event " + event.eventName + " " + event.properties);
    }

    public static void identify(String externalId, String externalUserName, String phoneNumber, String email) {
        identity = new String[]{externalId, externalUserName, phoneNumber, email};
    }

    public static void logout() {
        identity = null;
    }
}
