/*
 * Wraps the IronSource ad module behind a lazily created singleton and forwards its calls only
 * when the isEnabled check passes. Whether the library is present is probed once, in the
 * constructor, and the result is cached. initAdvertise, the rewarded video availability query and
 * show, and onResume/onPause all go through the same isEnabled check. init only logs when the
 * inherited sdkInfo is missing.
 */
package com.welvaren.third.ironsource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.ThirdSdkEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.ironsource.core.IronsourceAdImpl;
import com.welvaren.utils.Ut;

public class IronsourceEntry extends ThirdSdkEntry {

    private final IronsourceAdImpl adImpl;
    private static IronsourceEntry instance;

    private final boolean libAvailable;

    private IronsourceEntry() {
        adImpl = new IronsourceAdImpl();
        // The library probe runs once per instance, so the cached flag reflects the classpath at
        // first getInstance call.
        libAvailable = adImpl.hasLib();
    }

    /**
     * The inner null check under the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static IronsourceEntry getInstance() {
        if (instance == null) {
            synchronized (IronsourceEntry.class) {
                if (instance == null) {
                    instance = new IronsourceEntry();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean hasLibs() {
        return true;
    }

    @Override
    public void init(Context context) {
        // Does no SDK setup: the SDK itself is started only through initAdvertise with an
        // Activity.
        if (sdkInfo == null) {
            Ut.logCommonE("IronsourceEntry", "请检查第三方SDK清单是否有加入IronSource SDK");
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
    }

    /**
     * Takes an Activity because the ad implementation casts the context to Activity and keeps it
     * for resume/pause forwarding.
     */
    public void initAdvertise(Activity activity) {
        if (isEnabled()) {
            boolean isSuccess = adImpl.init(activity, null, null);
            if (isSuccess) {
                Ut.logCommonI("IronsourceEntry", "ironsource初始化成功");
            } else {
                Ut.logCommonI("IronsourceEntry", "ironsource初始化失败");
            }
        }
    }

    public boolean isRewardedVideoAvailable() {
        // When disabled this reports false instead of querying the SDK, so callers need no
        // separate enabled check.
        if (isEnabled()) {
            return adImpl.isRewardedVideoAvailable();
        }
        return false;
    }

    public void showRewardedVideoAd(String adId, String position, ResultCallback callback) {
        if (isEnabled()) {
            adImpl.showRewardedVideoAd(adId, position, callback);
        }
    }

    public void onResume() {
        if (isEnabled()) {
            adImpl.onResume();
        }
    }

    public void onPause() {
        if (isEnabled()) {
            adImpl.onPause();
        }
    }

    /**
     * Short-circuit order matters: the IronsourceProvider cast is reached only after sdkInfo is
     * known non-null and enabled, and it assumes sdkInfo is that provider type.
     */
    private boolean isEnabled() {
        return libAvailable && sdkInfo != null && sdkInfo.enabled && ((IronsourceProvider) sdkInfo).ironsourceEnabled;
    }

    @Override
    public void release() {

    }
}
