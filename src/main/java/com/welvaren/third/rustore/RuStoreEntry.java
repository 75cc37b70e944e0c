/*
 * Gates RuStore in-app purchasing behind two checks: the provider configuration must enable
 * purchasing, and a RuStore adapter class must be loadable at runtime. One lazily created instance
 * owns a RuStorePurchaseImpl. It forwards listener registration, payment and order-URL setup to it
 * only when both checks pass. init must run first, because the library flag starts false and every
 * forwarding method is a no-op until then.
 */
package com.welvaren.third.rustore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.ThirdSdkEntry;
import com.welvaren.third.base.interfaces.ThirdModule;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.params.PayInfo;
import com.welvaren.third.rustore.core.RuStorePurchaseImpl;
import com.welvaren.utils.Ut;

/**
 * 表示ruStore的入口类
 */
public class RuStoreEntry extends ThirdSdkEntry {

    private static RuStoreEntry instance = null;

    /**
     * Creates the single instance at most once, taking the class lock only while it is still null.
     */
    public static RuStoreEntry getInstance() {
        if (instance == null) {
            synchronized (RuStoreEntry.class) {
                if (instance == null) {
                    instance = new RuStoreEntry();
                }
            }
        }
        return instance;
    }

    private final ThirdModule purchaseImpl;

    private boolean libAvailable;


    private RuStoreEntry() {
        purchaseImpl = new RuStorePurchaseImpl();
    }

    @Override
    public void init(Context context){
        // Caches the reflective library probe so that the forwarding methods do not repeat it.
        libAvailable = hasLibs();
    }

    @Override
    public void release() {

    }

    @Override
    public boolean hasLibs() {
        // Class.forName throws ClassNotFoundException when the adapter is not packaged, and that
        // maps to false here.
        try {
            Class.forName("com.lanvelor.fnsdk.tool.haiwai_rustore.FNToolAdapter");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logBaseI("没有RuS的代码库");
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {

    }

    public void setPayListener(Activity activity, ResultCallback callback) {
        if (isUsePurchase() && libAvailable) {
            ((RuStorePurchaseImpl) purchaseImpl).setPayListener(activity, callback);
        }
    }

    public void pay(Context context, PayInfo payInfo) {
        if (isUsePurchase() && libAvailable) {
            ((RuStorePurchaseImpl) purchaseImpl).pay(context, payInfo);
        }
    }

    public void setOrderUrl(String orderUrl) {
        if (isUsePurchase() && libAvailable) {
            ((RuStorePurchaseImpl) purchaseImpl).setOrderUrl(orderUrl);
        }
    }

    public boolean isUsePurchase() {
        // Requires sdkInfo to be a RuStoreProvider, since any other provider type makes this cast
        // throw ClassCastException. Both the enabled flag and usePurchase must be true.
        boolean enable = sdkInfo.enabled && ((RuStoreProvider) sdkInfo).usePurchase;
        return enable;
    }
}
