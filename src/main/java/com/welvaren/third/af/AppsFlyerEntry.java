/*
 * Singleton entry point for the AppsFlyer event integration. Every public tracking call first
 * checks isUseEvent and only then forwards to the AppsFlyersEventImpl it owns. isUseEvent requires
 * the library classes, a registered sdkInfo, and both the event and provider switches. initEvent
 * must run first, since the implementation drops events until its init succeeds.
 */
package com.welvaren.third.af;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.af.core.AppsFlyersEventImpl;
import com.welvaren.third.af.core.event.AppsFlyerManager;
import com.welvaren.third.base.ThirdSdkEntry;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.params.EventParams;
import com.welvaren.utils.Ut;

public class AppsFlyerEntry extends ThirdSdkEntry {
    /**
     * Declared before libAvailable so it already exists when the next initializer calls hasLib on
     * it; swapping the two would throw a NullPointerException during construction.
     */
    private final IEvent event = new AppsFlyersEventImpl();
    private static AppsFlyerEntry instance;
    /**
     * Probed once per instance, so a library that appears later in the process is not noticed.
     */
    private final boolean libAvailable = event.hasLib();

    public static AppsFlyerEntry getInstance() {
        // Double-checked creation: the second null test inside the lock stops two threads that
        // both saw null from building two instances.
        if (instance == null) {
            synchronized (AppsFlyerEntry.class) {
                if (instance == null) {
                    instance = new AppsFlyerEntry();
                }
            }
        }
        return instance;
    }

    private AppsFlyerEntry() {
    }

    @Override
    public void init(Context context) {
        if (sdkInfo == null) {
            Ut.logCommonE("AppsFlyerEntry", "请检查第三方SDK清单是否有加入AF SDK");
        }
    }

    public boolean isUseEvent() {
        if (sdkInfo == null) {
            return false;
        }
        // Assumes sdkInfo is an AppsFlyerProvider; any other type fails here with
        // ClassCastException.
        return libAvailable && sdkInfo.eventEnabled && ((AppsFlyerProvider) sdkInfo).providerEnabled;
    }

    public void initEvent(Context context, ResultCallback callback) {
        if (isUseEvent()) {
            if (event.init(context, null, callback)) {
                Ut.logCommonI("AppsFlyerEntry", "AppsFlyer 初始化成功");
            } else {
                Ut.logCommonI("AppsFlyerEntry", "AppsFlyer 初始化失败");
            }
        }
    }

    public String getAppsflyerCurrencyCode() {
        return AppsFlyerManager.getInstance().getCurrencyCode();
    }

    @Override
    public void release() {
    }

    @Override
    public boolean hasLibs() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {

    }

    public String getAfUid(Context context) {
        if (isUseEvent()) {
            // The cast is needed because getAFUid is not part of IEvent.
            return ((AppsFlyersEventImpl) event).getAFUid(context);
        }
        return "";
    }

    public void setCustomerUserId(String customerUserId) {
        if (isUseEvent()) {
            ((AppsFlyersEventImpl) event).setCustomerUserId(customerUserId);
        }
    }

    public void logPurchaseEvent(Context context, String id, String amount) {
        if (isUseEvent()) {
            event.logPurchaseEvent(context, id, amount);
        }
    }

    public void logEvent(Context context, String eventName, EventParams params) {
        if (isUseEvent()) {
            event.logEvent(context, eventName, params);
        }
    }
}
