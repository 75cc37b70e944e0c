/*
 * A lazily created singleton holds a fixed EnumMap from store type to strategy. Every public call
 * resolves the strategy again, so plugin presence is checked by class loading on each call. Then
 * activity, params and callback pass to the strategy unchanged.
 */
package com.lanvelor.common.thrid_sdk_factory;

import android.app.Activity;

import com.lanvelor.common.thrid_sdk_factory.strategy.FNToolSdkStrategy;
import com.lanvelor.common.thrid_sdk_factory.strategy.IThirdSdkStrategy;
import com.lanvelor.common.thrid_sdk_factory.strategy.RuStoreSdkStrategy;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.util.EnumMap;
import java.util.Map;

/**
 * Hands store calls (login, pay, pay listener, other actions) to the strategy of the store type.
 * A store is there only when its FN tool plugin's config class loads; a call to a store that is
 * not there answers CODE_FAILED. A store pays only when the FN SDK supports its pay API.
 */
public class FNThirdSdkFactory {
    /**
     * volatile, so the double-checked getInstance never hands out a half-built factory.
     */
    private static volatile FNThirdSdkFactory instance;
    private final Map<FNThirdSdkType, IThirdSdkStrategy> strategies = new EnumMap<>(FNThirdSdkType.class);

    public static FNThirdSdkFactory getInstance() {
        if (instance == null) {
            synchronized (FNThirdSdkFactory.class) {
                if (instance == null) {
                    instance = new FNThirdSdkFactory();
                }
            }
        }
        return instance;
    }

    private FNThirdSdkFactory() {
        // The tag fixes the API names; "SM" gives HwSMLogin, HwSetSMPayListener and HwSMPay.
        strategies.put(FNThirdSdkType.HUAWEI, new FNToolSdkStrategy("Huawei", "com.lanvelor.fnsdk.tool.haiwai_huawei.FNToolConfig"));
        strategies.put(FNThirdSdkType.ONESTORE, new FNToolSdkStrategy("OneStore", "com.lanvelor.fnsdk.tool.haiwai_onestore.FNToolConfig"));
        strategies.put(FNThirdSdkType.SAMSUNG, new FNToolSdkStrategy("SM", "com.lanvelor.fnsdk.tool.haiwai_samsung.FNToolConfig"));
        strategies.put(FNThirdSdkType.AMAZON, new FNToolSdkStrategy("Amazon", "com.lanvelor.fnsdk.tool.amazon.FNToolConfig"));
        strategies.put(FNThirdSdkType.CATAPPULT, new FNToolSdkStrategy("Catappult", "com.lanvelor.fnsdk.tool.catappult.FNToolConfig"));
        strategies.put(FNThirdSdkType.RUSTORE, new RuStoreSdkStrategy());
    }

    /** The strategy of a store that is there, or null. */
    private IThirdSdkStrategy strategy(FNThirdSdkType type) {
        // A null type, or a type with no entry in the map, counts as absent.
        IThirdSdkStrategy strategy = type == null ? null : strategies.get(type);
        if (strategy == null) {
            return null;
        }
        try {
            // Class.forName also initializes the class. Any Throwable, including
            // ClassNotFoundException and linkage errors, counts as absent.
            Class.forName(strategy.getFNToolConfigClassName());
            return strategy;
        } catch (Throwable e) {
            return null;
        }
    }

    private IThirdSdkStrategy strategy(FNThirdSdkType type, FNThirdSdkCallback callback) {
        IThirdSdkStrategy strategy = strategy(type);
        // With a null callback an absent store is silent; the caller just gets null.
        if (strategy == null && callback != null) {
            callback.onCallback(FNThirdSdkCode.CODE_FAILED, "not support " + type, new FNThirdSdkParams());
        }
        return strategy;
    }

    public boolean isSupportPay(FNThirdSdkType type) {
        IThirdSdkStrategy strategy = strategy(type);
        // Presence alone is not enough for payment: for SAMSUNG the FN SDK must also support
        // HwSMPay.
        return strategy != null && FNSDK.isSupport(strategy.getPayApi());
    }

    public void login(Activity activity, FNThirdSdkType type, FNThirdSdkParams param, FNThirdSdkCallback callback) {
        // An absent store fails at once; otherwise the callback hears whatever the strategy
        // reports.
        IThirdSdkStrategy strategy = strategy(type, callback);
        if (strategy != null) {
            strategy.login(activity, param, callback);
        }
    }

    public void setPayListener(Activity activity, FNThirdSdkType type, FNThirdSdkParams param, FNThirdSdkCallback callback) {
        IThirdSdkStrategy strategy = strategy(type, callback);
        if (strategy != null) {
            strategy.setPayListener(activity, param, callback);
        }
    }

    public void pay(Activity activity, FNThirdSdkType type, FNThirdSdkProduct product, FNThirdSdkParams param, FNThirdSdkCallback callback) {
        IThirdSdkStrategy strategy = strategy(type, callback);
        if (strategy != null) {
            strategy.pay(activity, product, param, callback);
        }
    }

    public void invoke(Activity activity, String action, FNThirdSdkType type, FNThirdSdkParams param, FNThirdSdkCallback callback) {
        IThirdSdkStrategy strategy = strategy(type, callback);
        if (strategy != null) {
            // For FNToolSdkStrategy, action is the full FN SDK API name.
            strategy.invoke(activity, action, param, callback);
        }
    }
}
