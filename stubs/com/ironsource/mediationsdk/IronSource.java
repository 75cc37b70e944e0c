// Stand-in for com.ironsource.mediationsdk.IronSource (ironSource mediation SDK): after init a
// rewarded video is always ready; showing it plays at once to the end and grants the placement's
// reward (1 "Virtual Item"), then closes.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static String appKey;
    private static RewardedVideoListener listener;
    private static boolean paused;

    public static synchronized void init(Activity activity, String key) {
        appKey = key;
        if (listener != null) listener.onRewardedVideoAvailabilityChanged(true);
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        // Ready for any non-empty app key, with no ad loading from the network as in the real SDK.
        return appKey != null && appKey.length() > 0;
    }

    public static synchronized void setRewardedVideoListener(RewardedVideoListener l) {
        listener = l;
        if (l != null) l.onRewardedVideoAvailabilityChanged(isRewardedVideoAvailable());
    }

    public static void showRewardedVideo(String placementName) {
        RewardedVideoListener l;
        synchronized (IronSource.class) {
            l = listener;
        }
        if (l == null) return;
        if (!isRewardedVideoAvailable()) {
            l.onRewardedVideoAdShowFailed(new IronSourceError(509, "Show Fail - No ads to show"));
            return;
        }
        String name = placementName == null || placementName.length() == 0 ? "DefaultRewardedVideo" : placementName;
        Placement placement = new Placement(0, name, "Virtual Item", 1);
        // These callbacks all run at once on the calling thread, where the real SDK reports them
        // as the ad plays.
        l.onRewardedVideoAdOpened();
        l.onRewardedVideoAdStarted();
        l.onRewardedVideoAdEnded();
        l.onRewardedVideoAdRewarded(placement);
        l.onRewardedVideoAdClosed();
    }

    public static void onResume(Activity activity) { paused = false; }

    public static void onPause(Activity activity) { paused = true; }
}
