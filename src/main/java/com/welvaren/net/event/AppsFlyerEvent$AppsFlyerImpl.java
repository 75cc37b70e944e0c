package com.welvaren.net.event;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.welvaren.net.Welvaren;
import com.welvaren.net.a.a;

import java.util.Map;

/**
 * This is the conversion listener that AppsFlyerEvent.init registers with AppsFlyer.
 */
public class AppsFlyerEvent$AppsFlyerImpl implements AppsFlyerConversionListener {
    private Context mContext;

    AppsFlyerEvent$AppsFlyerImpl(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onConversionDataSuccess(Map map) {
        // Both calls are guarded internally, so repeated conversion callbacks do not resend the
        // events.
        AppsFlyerEvent.logLaunch(mContext);
        AppsFlyerEvent.logInstall(mContext);
        // siteid stays "" when af_siteid is absent or not a String, and also when the map is
        // empty.
        String siteid="";
        for (Object attrName : map.keySet()) {
            a.a("attribute: " + attrName + " = " + map.get(attrName));
            // This lookup does not depend on attrName, so every iteration gives the same result.
            if (map.get("af_siteid") instanceof String) {
                siteid= (String) map.get("af_siteid");
            }
        }
        // This runs on every successful conversion callback, even when siteid is "".
        Welvaren.getInstance().onAfCallback(mContext, siteid);
    }

    @Override
    public void onConversionDataFail(String s) {
        a.a("error getting conversion data: " + s);
    }

    @Override
    public void onAppOpenAttribution(Map map) {
        for (Object attrName : map.keySet()) {
            a.a("attribute: " + attrName + " = " + map.get(attrName));
        }
    }

    @Override
    public void onAttributionFailure(String s) {
        a.a("error onAttributionFailure : " + s);
    }
}
