package com.welvaren.third.af.core.event.impl;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.welvaren.third.af.core.event.AppsFlyerManager;
import com.welvaren.third.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * An AppsFlyer library version: each subclass binds init, events and start to its API; the
 * purchase event, the AppsFlyer id and the customer user id are the same for all versions.
 */
public abstract class AppsFlyerBase {

    public abstract void init2(Context context, String appsFlyerKey, ResultCallback callback);

    public abstract void logEvent2(Context context, String eventName, Map<String, Object> eventMap);

    protected abstract void start2(Context context);

    /** Logs "af_purchase" with the revenue, the configured currency and the order id. */
    public void logPurchaseEvent(Context context, String id, String amount) {
        Map<String, Object> values = new HashMap<>();
        values.put("af_revenue", amount);
        values.put("af_currency", AppsFlyerManager.getInstance().getCurrencyCode());
        values.put("af_order_id", id);
        logEvent2(context, "af_purchase", values);
    }

    public String getAfUid(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    public void setCustomerUserId(String customerUserId) {
        AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
    }
}
