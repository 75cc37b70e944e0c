/*
 * Creates the special adapter by reflection when first asked for, and gates every call on init
 * having run with that adapter present.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * The game's entry to the platform's special APIs; created with the platform's special adapter
 * and set up by SsjjFNSDK.init. Before that, nothing is supported and calls are dropped.
 */
public class SsjjFNSpecial {
    static final String SPECIAL_ADAPTER = "com.lanvelor.fnsdk.platform.FNSpecialAdapter";

    private static SsjjFNSpecial sInstance;
    private SsjjFNSpecialAdapter mAdapter;
    private boolean mInited;

    private SsjjFNSpecial() {
        // Null when the special adapter class is not in the build; a class that does not extend
        // SsjjFNSpecialAdapter makes getInstance throw ClassCastException.
        mAdapter = (SsjjFNSpecialAdapter) SsjjFNSDK.newInstance(SPECIAL_ADAPTER);
    }

    public static synchronized SsjjFNSpecial getInstance() {
        if (sInstance == null) {
            sInstance = new SsjjFNSpecial();
        }
        return sInstance;
    }

    void init(Activity activity, SsjjFNAdapter fnAdapter) {
        if (mAdapter != null) {
            mAdapter.init(activity, fnAdapter);
            // mInited stays false without an adapter, which keeps isSurportApi false and stops
            // invoke from touching the null adapter; a later init re-initialises with the new
            // activity.
            mInited = true;
        }
    }

    public boolean isSurportApi(String apiName) {
        return mInited && mAdapter.isSurportApi(apiName);
    }

    public void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        if (!mInited) {
            LogUtil.e("SsjjFNSpecial: call SsjjFNSDK.init first, " + funcName + " dropped");
            return;
        }
        mAdapter.invoke(activity, funcName, params, listener);
    }
}
