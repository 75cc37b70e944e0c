/*
 * Adapts the shared FirebaseManager to the IEvent interface, so callers log events and purchases,
 * set consent, start the remote-config prediction and fetch the token and app instance id through
 * this class, while FirebaseManager keeps the state. init only sets up the analytics handle; the
 * default FirebaseApp is started through FirebaseManager.initialize by GoogleIntegrityImpl.
 */
package com.welvaren.third.google.core;

import android.app.Activity;
import android.content.Context;

import com.welvaren.third.params.EventParams;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.utils.Ut;

public class GoogleEventImpl implements IEvent {

    public boolean invoke(String functionId, EventParams params, ResultCallback callback) {
        return false;
    }

    @Override
    public boolean init(Context context, EventParams params, ResultCallback callback) {
        return FirebaseManager.getInstance().initAnalytics(context);
    }

    @Override
    public boolean hasLib() {
        // Reports whether the analytics library is linked by loading its class by name.
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logCommonException(e);
        }
        return false;
    }

    @Override
    public void logPurchaseEvent(Context activity, String amount, String currency) {
        Ut.logCommonI("GoogleEventImpl", "进行Firebase充值打点...");
        try {
            // Puts the parsed amount under both value and price, with the currency code taken from
            // the AppsFlyer entry, and logs it as "Purchase", a name the manager's cleaning leaves
            // unchanged.
            EventParams params = new EventParams();
            params.putObject("value",
                    Ut.parseDouble(amount));
            params.putString("currency",
                    AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
            params.putObject("price",
                    Ut.parseDouble(amount));
            this.logEvent(activity, "Purchase", params);
        } catch (Exception e) {
            Ut.logCommonException(e);
        }
    }

    @Override
    public void logEvent(Context activity, String eventName, EventParams params) {
        FirebaseManager.getInstance().logEvent(activity, eventName, params);
    }

    public void initFireBasePredict(Activity activity) {
        FirebaseManager.getInstance().initRemoteConfig(activity);
    }

    public void setConsentMode(boolean allowCollect) {
        FirebaseManager.getInstance().setConsentMode(allowCollect);
    }

    public void getFirebaseData(ResultCallback callback) {
        FirebaseManager.getInstance().fetchFirebaseData(callback);
    }
}
