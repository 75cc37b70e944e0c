/*
 * Drives the IronSource mediation SDK for rewarded video. init reads the app key from manifest
 * meta-data, starts the SDK and records success and the Activity for later lifecycle forwarding.
 * showRewardedVideoAd installs a new listener on every call and then shows the ad if one is ready.
 * If no ad is ready, it reports failure at once. The caller's ResultCallback gets code 0 with
 * placement details when the reward is granted, and code 1 when the show fails or no ad is loaded.
 * onResume and onPause reach the SDK only after a successful init.
 */
package com.welvaren.third.ironsource.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.welvaren.third.base.interfaces.ThirdModule;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.params.EventParams;
import com.welvaren.utils.Ut;

import java.util.HashMap;

public class IronsourceAdImpl implements ThirdModule {

    /**
     * Becomes true only when IronSource.init returned without throwing, and it is never reset to
     * false. A later init call with a missing key therefore still returns true.
     */
    private boolean initialized;
    /**
     * Kept from init because the SDK's lifecycle calls need the Activity.
     */
    private Activity activity;

    public IronsourceAdImpl() {
        initialized = false;
        activity = null;
    }

    @Override
    public boolean init(Context context, EventParams params, ResultCallback callback) {
        // A context that is not an Activity makes this cast throw before any SDK call or key
        // lookup.
        activity = (Activity) context;
        String appKey = Ut.getMetaDataString(context, "com.welvaren.ironsource.appkey");
        // A null or empty key skips SDK init, so on a first call the method returns false.
        if (!TextUtils.isEmpty(appKey)) {
            try {
                IronSource.init(activity, appKey);
                initialized = true;
            } catch (Throwable e) {
                Ut.logCommonException("ironsource 初始化异常", e);
            }
        } else {
            Ut.logBaseE("IronsourceAdImpl", "ironsource appkey 为空");
        }
        return initialized;
    }

    @Override
    public boolean hasLib() {
        try {
            // Looking the class up by name detects an absent library without touching any
            // IronSource type directly.
            Class.forName("com.ironsource.mediationsdk.IronSource");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logCommonI("IronsourceAdImpl", "ironsource ads lib is not exist");
            return false;
        }
    }

    public boolean isRewardedVideoAvailable() {
        return IronSource.isRewardedVideoAvailable();
    }

    public void showRewardedVideoAd(final String adId, final String position, final ResultCallback callback) {
        // Each call replaces the SDK-wide listener, so events from an ad shown earlier are
        // reported to the callback of the latest call.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            /**
             * Invoked when the Rewarded Video ad view has opened.
             */
            @Override
            public void onRewardedVideoAdOpened() {
                Ut.logCommonI("IronsourceAdImpl", "打开广告视频");

                HashMap<String, Object> extend = new HashMap<>();
                extend.put("adid", adId);
                extend.put("adcid", "ironsource");
                extend.put("adtype", "rewarded_video_ads");
                extend.put("position", position);
            }

            /*
             * Invoked when the Rewarded Video ad view is about to be closed.
             */
            @Override
            public void onRewardedVideoAdClosed() {
                Ut.logCommonI("IronsourceAdImpl", "关闭广告视频");
            }

            /**
             * Invoked when there is a change in the ad availability status.
             *
             * @param available - true when rewarded videos are available,
             *                  false when no videos are available.
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                Ut.logCommonI("IronsourceAdImpl", "onRewardedVideoAvailabilityChanged :" + available);
            }

            /**
             * Invoked when the video ad starts playing.
             */
            @Override
            public void onRewardedVideoAdStarted() {
                Ut.logCommonI("IronsourceAdImpl", "广告视频开始播放");
            }

            /**
             * Invoked when the video ad finishes playing.
             */
            @Override
            public void onRewardedVideoAdEnded() {
                Ut.logCommonI("IronsourceAdImpl", "视频广告播放结束");
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                // The SDK's show failure is reported to the caller as code 1 with no params.
                Ut.logCommonE("IntegrationHelper", "onRewardedVideoAdShowFailed:" + ironSourceError.getErrorMessage());

                Ut.logBaseE("IronsourceAdImpl", "视频广告播放失败");
                if (callback != null) {
                    callback.onCallback(1, "failed", null);
                }
            }

            /**
             * Invoked when the user completed the video and should be rewarded.
             *
             * @param placement - the Placement the user completed a video from.
             */
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                Ut.logCommonI("IronsourceAdImpl", "发放广告奖励");

                EventParams params = new EventParams();
                params.putString("placementName", placement.getPlacementName());
                // Numeric placement fields are appended to an empty string to convert them to
                // text, e.g. an amount of 10 becomes "10".
                params.putString("placementId", placement.getPlacementId() + "");
                params.putString("rewardName", placement.getRewardName());
                params.putString("rewardAmount", placement.getRewardAmount() + "");

                if (callback != null) {
                    // Code 0 carries the placement name, id, reward name and reward amount as
                    // string params.
                    callback.onCallback(0, "successful", params);
                }
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                Ut.logBaseE("IronsourceAdImpl", "点击视频广告");
            }

        });

        // Availability is checked after the listener is installed, so a shown ad always reports to
        // this call's callback.
        if (IronSource.isRewardedVideoAvailable()) {
            // adId is passed to the SDK as the placement name.
            IronSource.showRewardedVideo(adId);
        } else {
            Ut.logBaseE("IronsourceAdImpl", "广告未加载在完成");
            // When no ad is ready, the callback fires synchronously with code 1 and nothing is
            // shown.
            if (callback != null) {
                callback.onCallback(1, "load ad failed", null);
            }
        }
    }

    public void onResume() {
        // Before a successful init there is nothing to forward, so the call is skipped.
        if (initialized && activity != null) {
            IronSource.onResume(activity);
        }
    }

    public void onPause() {
        if (initialized && activity != null) {
            IronSource.onPause(activity);
        }
    }

    /**
     * Handles no actions and always returns false.
     */
    public boolean invoke(String action, EventParams params, ResultCallback callback) {
        return false;
    }

}
