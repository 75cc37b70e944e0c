// Stand-in for com.twitter.sdk.android.core.Twitter (Twitter Kit core): remembers the consumer key.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static String consumerKey;

    public static void initialize(Context context, String key) { consumerKey = key; }

    public static boolean isInitialized() { return consumerKey != null; }
}
