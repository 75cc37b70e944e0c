// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook App Events): keeps every logged
// event (name and parameters; purchases as "fb_mobile_purchase" with _valueToSum and fb_currency)
// in memory for tests to read, and prints each one ("[Facebook] event ...").
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    /** Names of the logged events, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** Parameters of the logged events, same order as events. */
    public static final List<Bundle> eventParams = Collections.synchronizedList(new ArrayList<Bundle>());

    private AppEventsLogger() {}

    /**
     * The context is ignored here, while the SDK takes the app's Facebook application id from it.
     */
    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

    public void logEvent(String eventName) { logEvent(eventName, null); }

    public void logEvent(String eventName, Bundle parameters) {
        synchronized (events) {
            events.add(eventName);
            eventParams.add(parameters == null ? new Bundle() : new Bundle(parameters));
        }
        StringBuilder values = new StringBuilder();
        for (String key : parameters == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<>(parameters.keySet())) {
            values.append(values.length() == 0 ? "" : ", ").append(key).append('=').append(parameters.get(key));
        }
        System.out.println("[Facebook] event " + eventName + " {" + values + "}");
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        if (purchaseAmount == null || currency == null) throw new IllegalArgumentException("amount and currency are required");
        Bundle b = parameters == null ? new Bundle() : new Bundle(parameters);
        b.putDouble("_valueToSum", purchaseAmount.doubleValue());
        b.putString("fb_currency", currency.getCurrencyCode());
        logEvent("fb_mobile_purchase", b);
    }
}
