package com.welvaren.net.event;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.welvaren.net.Utility;
import com.welvaren.net.Welvaren;
import com.welvaren.net.a.a;
import com.welvaren.net.a.b;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets up AppsFlyer and sends the one-off Launch and own_Install events, which are triggered from
 * the conversion callback.
 */
public class AppsFlyerEvent {
    /**
     * This flag is static and held only in memory. Launch is therefore logged at most once per
     * process, and again after the process restarts.
     */
    private static boolean launchLogged = false;
    /**
     * Any exception during setup is printed and swallowed, so init never throws to its caller.
     */
    public static void init(Application application) {
        try {

            Context applicationContext = application.getApplicationContext();
            String devKey = Utility.getMetaData(applicationContext, "com.welvaren.appsflyer.key");
            // Sessions started less than 180 seconds apart count as one session.
            AppsFlyerLib.getInstance().setMinTimeBetweenSessions(180);
            // The listener gets the application context, so it does not hold on to any activity.
            AppsFlyerLib.getInstance().init(devKey, new AppsFlyerImpl(applicationContext), applicationContext.getApplicationContext());
            AppsFlyerLib.getInstance().start(applicationContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void logLaunch(Context ctx) {
        if (!launchLogged){
            Log.i("43_sdk", "打开AF日志");
            try {
                HashMap<String, Object> eventValues = new HashMap<String, Object>();
                logEvent(ctx, "Launch", eventValues);
                // The flag is set only after logEvent returns, so a throwing call leaves it false
                // and the next callback tries again.
                launchLogged = true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    static void logInstall(Context ctx){
        Log.i("43_sdk", "安装AF日志");
        if (ctx!=null){
            // The default "false" makes an absent value count as not yet logged.
            String hasInstall = b.b(ctx,"sp_third_log", "sp_key_af_has_install", "false");
            if ("false".equals(hasInstall)){
                try {

                    HashMap<String, Object> eventValues = new HashMap<String, Object>();
                    logEvent(ctx, "own_Install", eventValues);
                    // This runs only when logEvent did not throw, so a failed send is retried on a
                    // later callback.
                    b.a(ctx,"sp_third_log", "sp_key_af_has_install", "true");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Every caller passes an empty value map.
     */
    private static void logEvent(Context ctx, String name, Map<String, Object> eventValues) {
        AppsFlyerLib.getInstance().logEvent(ctx, name, eventValues);
    }

    /**
     * This is the conversion listener that AppsFlyerEvent.init registers with AppsFlyer.
     */
    public static class AppsFlyerImpl implements AppsFlyerConversionListener {
        private Context mContext;

        AppsFlyerImpl(Context mContext) {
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
}
