package com.welvaren.net.event;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.welvaren.net.Utility;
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
            AppsFlyerLib.getInstance().init(devKey, new AppsFlyerEvent$AppsFlyerImpl(applicationContext), applicationContext.getApplicationContext());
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
}
