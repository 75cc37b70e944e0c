/*
 * Bridges FN SDK results to store callbacks.
 */
package com.lanvelor.common.thrid_sdk_factory.utils;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

public class ThirdSdkStrategyUtils {

    /** Hands an FN SDK tool result on to the store callback, with its parameters converted. */
    public static void fnPayCallbackToSdk(FNThirdSdkCallback callback, int code, String message, FNParam param) {
        // A null callback drops the result silently.
        if (callback != null) {
            callback.onCallback(code, message, FNThirdSdkParams.transformFromFNParams(param));
        }
    }
}
