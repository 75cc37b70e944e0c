// Stand-in for com.google.android.gms.ads.identifier.AdvertisingIdClient (Google Play services
// ads identifier): one advertising id made for this device, kept in the app's preferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {
    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() { return id; }
        public boolean isLimitAdTrackingEnabled() { return limitAdTracking; }
    }

    /**
     * This works on any thread and always reports limitAdTracking as false, unlike Play services,
     * which throws IllegalStateException when called on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) throws java.io.IOException {
        if (context == null) throw new java.io.IOException("no context");
        SharedPreferences prefs = context.getSharedPreferences("standin_gms_ads", Context.MODE_PRIVATE);
        String id = prefs.getString("adid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("adid", id).apply();
        }
        return new Info(id, false);
    }
}
