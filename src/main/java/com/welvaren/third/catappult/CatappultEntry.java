/*
 * Singleton entry for the Catappult payment channel that forwards pay-listener, order-URL and pay
 * calls to a CatappultPurchaseImpl. Each forward runs only when the configuration enables purchase
 * and init has found the channel's SDK class on the classpath. Until init runs, libAvailable is
 * false and all three calls do nothing, so init must come first.
 */
package com.welvaren.third.catappult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.ThirdSdkEntry;
import com.welvaren.third.base.interfaces.ThirdModule;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.catappult.core.CatappultPurchaseImpl;
import com.welvaren.third.params.PayInfo;

public class CatappultEntry extends ThirdSdkEntry {
    private static CatappultEntry instance;

    /**
     * Typed as ThirdModule but cast back to CatappultPurchaseImpl for every call, because the
     * payment methods exist only on the concrete class.
     */
    private final ThirdModule purchaseImpl = new CatappultPurchaseImpl();

    private boolean libAvailable;

    public static CatappultEntry getInstance() {
        if (instance == null) {
            synchronized (CatappultEntry.class) {
                if (instance == null) {
                    instance = new CatappultEntry();
                }
            }
        }
        return instance;
    }

    private CatappultEntry() {
    }

    /**
     * 设置支付监听
     */
    public void setPayListener(Activity context, ResultCallback callback){
        if(isUsePurchase() && libAvailable){
            ((CatappultPurchaseImpl)purchaseImpl).setPayListener(context, callback);
        }
    }

    /**
     * 设置支付回调地址
     */
    public void setOrderUrl (String orderUrl){
        if(isUsePurchase() && libAvailable){
            ((CatappultPurchaseImpl)purchaseImpl).setOrderUrl(orderUrl);
        }
    }

    /**
     * 支付
     */
    public void pay(Context context, PayInfo purchaseInfo) {
        if(isUsePurchase() && libAvailable){
            ((CatappultPurchaseImpl)purchaseImpl).pay(context, purchaseInfo);
        }
    }

    /**
     * 是否使用支付
     */
    public boolean isUsePurchase() {
        // Casts sdkInfo to CatappultProvider without a null check, so a CatappultProvider
        // configuration must be set before any forwarding method is called.
        return sdkInfo.enabled && ((CatappultProvider) sdkInfo).mainEnabled;
    }

    @Override
    public void init(Context context) {
        // Caches the classpath probe so the forwarding methods don't repeat Class.forName on each
        // call.
        libAvailable = hasLibs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {

    }

    @Override
    public boolean hasLibs() {
        try {
            Class.forName("com.lanvelor.fnsdk.tool.catappult.FNCatappultApplication");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public void release() {

    }
}
