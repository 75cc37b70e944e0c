/*
 * Contract between FNThirdSdkFactory and one store. The factory loads getFNToolConfigClassName to
 * decide presence, checks getPayApi for payment, and passes the caller's callback into each call.
 */
package com.lanvelor.common.thrid_sdk_factory.strategy;

import android.app.Activity;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkProduct;

/**
 * How one store's SDK (an FN SDK tool plugin) is reached.
 */
public interface IThirdSdkStrategy {
    /**
     * Actions beyond login and payment, named by keyword.
     */
    void invoke(Activity activity, String keyword, FNThirdSdkParams param, FNThirdSdkCallback callback);

    void setPayListener(Activity activity, FNThirdSdkParams param, FNThirdSdkCallback callback);

    void pay(Activity activity, FNThirdSdkProduct product, FNThirdSdkParams param, FNThirdSdkCallback callback);

    void login(Activity activity, FNThirdSdkParams param, FNThirdSdkCallback callback);

    /** The tool plugin's pay API, which the FN SDK supports when the build pays through this store. */
    String getPayApi();

    /** The tool plugin's config class; the store is there only when this class loads. */
    String getFNToolConfigClassName();
}
