/*
 * Holds one application context for the process; later init calls are ignored, and getContext
 * returns null until the first init.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;

/** Keeps the application context for the FN network layer; init is idempotent. */
public class BgpMgr {
    private static Context sContext;

    public static synchronized void init(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
            LogUtil.i("BgpMgr init");
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
