// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (Firebase Remote Config).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private final long minimumFetchInterval;

    private FirebaseRemoteConfigSettings(long interval) { this.minimumFetchInterval = interval; }

    public static class Builder {
        private long interval = 43200;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            this.interval = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() { return new FirebaseRemoteConfigSettings(interval); }
    }
}
