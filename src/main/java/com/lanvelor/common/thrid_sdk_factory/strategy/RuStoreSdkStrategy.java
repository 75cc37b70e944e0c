/*
 * Binds the RuStore payment flow to the FNSDK by api name. setPayListener registers a callback
 * that forwards SDK pay results to the caller through ThirdSdkStrategyUtils, and pay sends the
 * product fields to the HwRuSPay api.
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

public class RuStoreSdkStrategy implements IThirdSdkStrategy {

    @Override
    public void invoke(Activity activity, String keyword, FNThirdSdkParams param, FNThirdSdkCallback callback) {
    }

    @Override
    public void setPayListener(Activity activity, FNThirdSdkParams param, FNThirdSdkCallback callback) {
        // When the api is not supported, nothing is registered and the callback is never called.
        if (FNSDK.isSupport("HwSetRuSPayListener")) {
            FNSDK.invoke("HwSetRuSPayListener", new FNParam(), new FNBack() {
                @Override
                public void onBack(int i, String s, FNParam param) {
                    ThirdSdkStrategyUtils
                            .fnPayCallbackToSdk(callback, i, s, param);
                }
            });
        }
    }

    @Override
    public void pay(Activity activity, FNThirdSdkProduct product, FNThirdSdkParams param, FNThirdSdkCallback callback) {
        if (FNSDK.isSupport("HwRuSPay")) {
            FNParam params = new FNParam();
            // These keys match the FNThirdSdkCode values PRODUCT_ID, LOGIN_TOKEN, LOGIN_UID,
            // ROLE_ID, SERVER_ID and CALLBACK.
            params.put("productId", product.productId);
            params.put("token", product.token);
            params.put("uid", product.uid);
            params.put("roleId", product.roleId);
            params.put("serverId", product.serverId);
            params.put("callbackInfo", product.callbackInfo);
            // No FNBack is passed, so this method calls back only in the unsupported case. Pay
            // results arrive through the listener set by setPayListener.
            FNSDK.invoke("HwRuSPay", params);
        } else {
            if (callback != null) {
                callback.onCallback(FNThirdSdkCode.CODE_FAILED, "api is not supported", new FNThirdSdkParams());
            }
        }
    }

    @Override
    public void login(Activity activity, FNThirdSdkParams param, FNThirdSdkCallback callback) {
    }

    /**
     * Must stay equal to the api name checked and invoked in pay.
     */
    @Override
    public String getPayApi() {
        return "HwRuSPay";
    }

    @Override
    public String getFNToolConfigClassName() {
        return "com.lanvelor.fnsdk.tool.haiwai_rustore.FNToolConfig";
    }
}
