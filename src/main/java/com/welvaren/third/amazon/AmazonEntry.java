/*
 * Gates in-app purchasing behind two checks: `isUsePurchase` reads the enabled flag and the
 * purchase flag from `sdkInfo`, and `init` records in `libsAvailable` whether an SDK class can be
 * loaded. `setPayListener`, `pay` and `setOrderUrl` pass through to the single
 * `AmazonPurchaseImpl` only when both checks hold, and are silently dropped otherwise, so `init`
 * must run before them.
 */
package com.welvaren.third.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.amazon.core.AmazonPurchaseImpl;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.ThirdSdkEntry;
import com.welvaren.third.base.interfaces.ThirdModule;
import com.welvaren.third.params.PayInfo;
import com.welvaren.utils.Ut;

public class AmazonEntry extends ThirdSdkEntry {

    private static AmazonEntry instance;
    public static AmazonEntry getInstance(){
        if(instance==null){
            synchronized (AmazonEntry.class){
                if(instance==null){
                    instance = new AmazonEntry();
                }
            }
        }
        return instance;
    }
    private AmazonEntry(){

    }

    private boolean libsAvailable;
    /**
     * Typed as `ThirdModule` but always an `AmazonPurchaseImpl`, which is why the forwarding
     * methods cast it.
     */
    private final ThirdModule purchaseImpl = new AmazonPurchaseImpl();


    public void setPayListener(Activity activity,ResultCallback callback) {
        if(isUsePurchase()&&libsAvailable){
            ((AmazonPurchaseImpl)purchaseImpl).setPayListener(activity,callback);
        }
    }

    public void pay(Context context,PayInfo payInfo) {
        if(isUsePurchase()&&libsAvailable){
            ((AmazonPurchaseImpl)purchaseImpl).pay(context,payInfo);
        }
    }

    /**
     * When this call is gated off, the implementation keeps its empty order URL.
     */
    public void setOrderUrl(String orderUrl) {
        if(isUsePurchase()&&libsAvailable){
            ((AmazonPurchaseImpl)purchaseImpl).setOrderUrl(orderUrl);
        }
    }

    public boolean isUsePurchase(){
        // Requires `sdkInfo` to be non-null and to be an `AmazonProvider`, or the cast fails.
        return sdkInfo.enabled && ((AmazonProvider) sdkInfo).usePurchase;
    }

    @Override
    public void init(Context context) {
        libsAvailable = hasLibs();
    }

    @Override
    public boolean hasLibs() {
        try {
            Class.forName("com.lanvelor.fnsdk.tool.amazon.FNAmazonApplication");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logBaseI("没有亚马逊的代码库");
            return false;
        }
    }

    @Override
    public void release() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {

    }



}
