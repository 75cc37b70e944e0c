// Stand-in for com.facebook.FacebookSdk (Facebook Android SDK core): the SDK starts itself with the
// app, as the real one does through its content provider.
package com.facebook;

public final class FacebookSdk {
    private FacebookSdk() {}

    /**
     * Always true here, while the SDK reports whether its initialization has run yet.
     */
    public static boolean isInitialized() { return true; }
}
