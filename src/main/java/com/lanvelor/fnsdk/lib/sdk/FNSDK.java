/*
 * Static wrapper that forwards every call to the SsjjFNSDK singleton. Invocations always run
 * against the activity that SsjjFNSDK reports.
 */
package com.lanvelor.fnsdk.lib.sdk;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;

/** Static face of SsjjFNSDK for plugins: the activity given at init, support checks and invoke. */
public class FNSDK {

    public static Activity getActivity() {
        return SsjjFNSDK.getInstance().getActivity();
    }

    public static boolean isSupport(String funcName) {
        return SsjjFNSDK.getInstance().isSurportFunc(funcName);
    }

    public static boolean invoke(String funcName, FNParam param) {
        return invoke(funcName, param, null);
    }

    public static boolean invoke(String funcName, FNParam param, final FNBack back) {
        // A null back passes a null listener through. Otherwise, each callback is adapted by
        // copying its params into a new FNParam, so plugins never receive the core params object
        // itself.
        return SsjjFNSDK.getInstance().invoke(getActivity(), funcName, param, back == null ? null : new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams params) {
                back.onBack(code, msg, FNParam.of(params));
            }
        });
    }
}
