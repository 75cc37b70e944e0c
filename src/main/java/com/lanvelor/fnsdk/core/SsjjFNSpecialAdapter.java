/*
 * Holds the activity and the platform adapter that SsjjFNSpecial.init passes in, for subclasses to
 * use in invoke.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * Base of the platform's special-API adapter. init keeps the activity and the main adapter.
 */
public abstract class SsjjFNSpecialAdapter {
    protected Activity mActivity;
    protected SsjjFNAdapter mFNAdapter;

    public abstract boolean isSurportApi(String apiName);

    public abstract void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener);

    public void init(Activity activity, SsjjFNAdapter fnAdapter) {
        // A subclass that overrides init must call super to keep these fields set.
        mActivity = activity;
        mFNAdapter = fnAdapter;
    }
}
