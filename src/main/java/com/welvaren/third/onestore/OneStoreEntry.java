/*
 * Singleton entry that forwards the payment listener, purchases and the order URL to a OneStore
 * purchase module, but only while isUsePurchase is true. Before a purchase completes, both
 * setOrderUrl and setPayListener should have been called. The order request reads the URL, and the
 * results are delivered through the listener. init, onActivityResult and release do nothing.
 */
package com.welvaren.third.onestore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.ThirdSdkEntry;
import com.welvaren.third.base.interfaces.ThirdModule;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.onestore.core.OneStorePurchaseImpl;
import com.welvaren.third.params.PayInfo;

/**
 * onestore入口类
 */
public class OneStoreEntry extends ThirdSdkEntry {
    private static OneStoreEntry instance;
    /**
     * Held as ThirdModule and cast back to OneStorePurchaseImpl at each use, because the payment
     * methods are not part of that interface.
     */
    private final ThirdModule purchaseImpl = new OneStorePurchaseImpl();

    public static OneStoreEntry getInstance() {
        if (instance == null) {
            synchronized (HuaWeiEntry.class) {
                if (instance == null) {
                    instance = new OneStoreEntry();
                }
            }
        }
        return instance;
    }

    private OneStoreEntry() {
    }

    /**
     * Registers the listener with the payment factory. Results of pay only reach the caller
     * through this listener.
     */
    public void setPayListener(Activity context, ResultCallback purchaseListener) {
        if (isUsePurchase()) {
            ((OneStorePurchaseImpl) purchaseImpl).setPayListener(context, purchaseListener);
        }
    }

    public void pay(Context context, PayInfo payInfo) {
        if (isUsePurchase()) {
            ((OneStorePurchaseImpl) purchaseImpl).pay(context, payInfo);
        }

    }

    public void setOrderUrl(String url) {
        if (isUsePurchase()) {
            ((OneStorePurchaseImpl) purchaseImpl).setOrderUrl(url);
        }

    }

    public boolean isUsePurchase() {
        // True only when the provider is enabled and its OneStore flag is set. The cast assumes
        // sdkInfo is a OneStoreProvider.
        return sdkInfo.enabled && ((OneStoreProvider) sdkInfo).oneStoreEnabled;
    }

    @Override
    public boolean hasLibs() {
        return true;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
    }

    @Override
    public void release() {

    }

}
