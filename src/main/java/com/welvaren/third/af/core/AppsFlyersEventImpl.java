/*
 * Adapts the generic IEvent contract to the AppsFlyerManager singleton. init starts the manager
 * and sets a class-wide flag, and hasLib probes for the library class. The logging and id calls
 * pass straight through to the manager.
 */
package com.welvaren.third.af.core;

import android.content.Context;

import com.welvaren.third.af.core.event.AppsFlyerManager;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.params.EventParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyersEventImpl implements IEvent {

    /**
     * Static, so every instance shares it, and it stays true for the process once any init returns
     * without throwing.
     */
    private static boolean initialized = false;

    @Override
    public boolean init(Context context, EventParams params, ResultCallback callback) {
        Ut.logCommonI("AppsFlyersEventImpl", "start init appsflyer ");
        try {
            AppsFlyerManager.getInstance().init(context, callback);
            // Set even when the manager returned early for a null context or missing key; later
            // calls then stop at the manager's own delegate null check.
            initialized = true;
            return true;
        } catch (Exception e) {
            Ut.logCommonException(e);
        }
        return false;
    }

    @Override
    public boolean hasLib() {
        try {
            Class.forName("com.appsflyer.AppsFlyerLib");
            Ut.logCommonI("AppsFlyersEventImpl", "has AppsFlyer libs");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logCommonException(e);
            Ut.logCommonE("AppsFlyersEventImpl", "AppsFlyer libs is empty!");
        }
        return false;
    }

    @Override
    public void logPurchaseEvent(Context context, String id, String amount) {
        AppsFlyerManager.getInstance().logPurchaseEvent(context, id, amount);
    }

    public boolean invoke(String type, EventParams params, ResultCallback callback) {
        return false;
    }

    @Override
    public void logEvent(Context context, String eventName, EventParams params) {
        // Events sent before init are dropped, not queued.
        if (!initialized) {
            return;
        }
        try {
            // A fresh map is built so the library never holds the caller's live EventParams maps.
            Map<String, Object> eventMap = new HashMap<>();
            if (params != null) {
                eventMap.putAll(params.getStringMap());
                // Object entries are copied after string entries, so a duplicate key keeps the
                // object value. With string "level"="1" and object "level"=2, the map sends
                // level=2.
                eventMap.putAll(params.getObjectMap());
            }

            AppsFlyerManager.getInstance().logEvent(context, eventName, eventMap);
            Ut.logCommonI("AppsFlyersEventImpl", "AF 事件名称：" + eventName);
        } catch (Exception e) {
            Ut.logCommonException(e);
            ReportManager.getInstance().reportError(105002, e.getMessage());
        }
    }

    public String getAFUid(Context context) {
        return AppsFlyerManager.getInstance().getAfUid(context);
    }

    public void setCustomerUserId(String customerUserId) {
        AppsFlyerManager.getInstance().setCustomerUserId(customerUserId);
    }


}
