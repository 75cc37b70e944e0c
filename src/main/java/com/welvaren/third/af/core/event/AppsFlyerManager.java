/*
 * Process-wide holder of the active AppsFlyer delegate and of the currency code read from manifest
 * meta-data. Only init with a non-null context and a non-empty key creates and starts the
 * version-6 delegate. Until then every other method does nothing or returns an empty string.
 */
package com.welvaren.third.af.core.event;

import android.content.Context;

import com.welvaren.third.af.core.event.impl.AppsFlyerBase;
import com.welvaren.third.af.core.event.impl.AppsFlyerVersion6;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.utils.Ut;

import java.util.Map;

public class AppsFlyerManager {

    private AppsFlyerBase delegate;
    private String currencyCode = "";

    /**
     * Enum singleton: the JVM builds the instance once, thread-safely, when getInstance first
     * touches the enum.
     */
    enum SingletonHolder {
        INSTANCE;
        private final AppsFlyerManager manager = new AppsFlyerManager();

        public AppsFlyerManager getManager() {
            return this.manager;
        }
    }

    public static AppsFlyerManager getInstance() {
        return SingletonHolder.INSTANCE.getManager();
    }


    public void init(Context context, ResultCallback callback) {
        if (context == null) {
            return;
        }
        String key = Ut.getMetaDataString(context, "com.welvaren.appsflyer.key");
        // Read before the key check, so the currency is kept even when init stops for a missing
        // key.
        currencyCode = Ut.getMetaDataString(context, "com.welvaren.appsflyer.currency");
        if (Ut.isStringEmpty(key)) {
            Ut.logBaseE("AppsFlyerManager", "appsFlyerKey is null");
            return;
        }

        // Each call that gets this far replaces the delegate and runs the library setup again.
        delegate = new AppsFlyerVersion6();
        delegate.init2(context, key, callback);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventMap) {
        if (context != null && null != delegate) {
            delegate.logEvent2(context, eventName, eventMap);
        }
    }

    public void logPurchaseEvent(Context context, String id, String amount) {
        // A purchase with a null or empty id is ignored before the delegate is consulted.
        if (context == null || Ut.isStringEmpty(id)) {
            return;
        }
        if (null != delegate) {
            delegate.logPurchaseEvent(context, id, amount);
        }
    }

    public String getAfUid(Context context) {
        if (context != null && null != delegate) {
            return delegate.getAfUid(context);
        }
        return "";
    }

    public void setCustomerUserId(String customerUserId) {
        if (null != delegate) {
            delegate.setCustomerUserId(customerUserId);
        }
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
