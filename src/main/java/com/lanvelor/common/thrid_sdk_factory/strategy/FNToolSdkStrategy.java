/*
 * Turns each store call into one FN SDK API call. The API name comes from the tag,
 * FNThirdSdkParams.transformToFNParams converts the params, and ThirdSdkStrategyUtils hands every
 * FN SDK answer to the callback. An API the FN SDK doesn't support fails with CODE_FAILED before
 * any call is made.
 */
package com.lanvelor.common.thrid_sdk_factory.strategy;

import android.app.Activity;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCode;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.lanvelor.common.thrid_sdk_factory.utils.ThirdSdkStrategyUtils;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

/**
 * A store reached through its FN SDK tool plugin, as RuStoreSdkStrategy does for RuStore, with the
 * tool's APIs named after its tag: Hw&lt;tag&gt;Login, HwSet&lt;tag&gt;PayListener, Hw&lt;tag&gt;Pay; other
 * actions (e.g. Hw&lt;tag&gt;ConsumePurchase) go to the API of that name. Results of pay arrive
 * through the pay listener.
 */
public class FNToolSdkStrategy implements IThirdSdkStrategy {
    private final String tag;
    private final String configClassName;

    public FNToolSdkStrategy(String tag, String configClassName) {
        this.tag = tag;
        this.configClassName = configClassName;
    }

    /**
     * Returns false for an unsupported API and otherwise FNSDK.invoke's result. Every caller in
     * this class ignores the value.
     */
    private static boolean call(String api, FNParam params, final FNThirdSdkCallback callback) {
        // Checked per call because the factory only checks the plugin's config class, not each
        // API.
        if (!FNSDK.isSupport(api)) {
            if (callback != null) {
                callback.onCallback(FNThirdSdkCode.CODE_FAILED, "api is not supported", new FNThirdSdkParams());
            }
            return false;
        }
        return FNSDK.invoke(api, params, new FNBack() {
            @Override
            public void onBack(int code, String message, FNParam param) {
                // The FN SDK's code and message pass through unchanged; only the params are
                // converted.
                ThirdSdkStrategyUtils.fnPayCallbackToSdk(callback, code, message, param);
            }
        });
    }

    @Override
    public void invoke(Activity activity, String keyword, FNThirdSdkParams param, FNThirdSdkCallback callback) {
        // keyword is used verbatim as the API name, with no tag added, so callers give the whole
        // name.
        call(keyword, FNThirdSdkParams.transformToFNParams(param), callback);
    }

    @Override
    public void setPayListener(Activity activity, FNThirdSdkParams param, FNThirdSdkCallback callback) {
        call("HwSet" + tag + "PayListener", FNThirdSdkParams.transformToFNParams(param), callback);
    }

    @Override
    public void pay(Activity activity, FNThirdSdkProduct product, FNThirdSdkParams param, FNThirdSdkCallback callback) {
        // product must not be null. Its fields are put into the params converted from param.
        FNParam params = FNThirdSdkParams.transformToFNParams(param);
        params.put(FNThirdSdkCode.PRODUCT_ID, product.productId);
        params.put(FNThirdSdkCode.LOGIN_TOKEN, product.token);
        params.put(FNThirdSdkCode.LOGIN_UID, product.uid);
        params.put(FNThirdSdkCode.ROLE_ID, product.roleId);
        params.put(FNThirdSdkCode.SERVER_ID, product.serverId);
        params.put(FNThirdSdkCode.CALLBACK, product.callbackInfo);
        call(getPayApi(), params, callback);
    }

    @Override
    public void login(Activity activity, FNThirdSdkParams param, FNThirdSdkCallback callback) {
        call("Hw" + tag + "Login", FNThirdSdkParams.transformToFNParams(param), callback);
    }

    @Override
    public String getPayApi() {
        // Tag Amazon gives HwAmazonPay, the same name FNThirdSdkFactory.isSupportPay checks.
        return "Hw" + tag + "Pay";
    }

    @Override
    public String getFNToolConfigClassName() {
        return configClassName;
    }
}
