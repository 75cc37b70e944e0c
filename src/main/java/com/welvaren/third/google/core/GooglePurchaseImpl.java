/*
 * Exposes Google Play Billing to the SDK by forwarding each call to the GooglePayManager
 * singleton, so all purchase state lives in the manager and this class holds none. init must
 * succeed first, which needs a non-null context and params with a non-empty "keyGooglePublicKey".
 * Several setters pass their value to a manager setter with a different name, for example
 * setClientKey to setUid and setUid to setRoleId; this pairing is fixed in the code below.
 */
package com.welvaren.third.google.core;

import android.content.Context;

import com.welvaren.third.google.core.pay.GooglePayManager;
import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.interfaces.ThirdModule;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.identity.HttpRequestInfo;

import java.util.Arrays;

/**
 * Google支付SDK实际实现类。
 */
public class GooglePurchaseImpl implements ThirdModule {
    /**
     * Reports whether the BillingClient class can be loaded; when it cannot, the absence is logged
     * and false is returned.
     */
    @Override
    public boolean hasLib() {
        try {
            Class.forName("com.android.billingclient.api.BillingClient");
            Ut.logCommonI("GooglePurchaseImpl","Google Play Billing");
        } catch (ClassNotFoundException e) {
            Ut.logBaseE("GooglePurchaseImpl" ,"Google Play Billing is not exist!!!");
            return false;
        }
        return true;
    }

    /**
     * Returns false without touching the manager when the context, the params or the public key is
     * missing.
     */
    @Override
    public boolean init(Context ctx, EventParams params, ResultCallback callback) {
        if(ctx != null && params != null){
            String googlePub = params.getString("keyGooglePublicKey");
            if(!Ut.isStringEmpty(googlePub)){
                GooglePayManager.getInstance().init(ctx, googlePub);
                return true;
            }
        }
        return false;
    }

    public boolean invoke(String action, EventParams params, ResultCallback callback) {
        return false;
    }

    public void release() {
        GooglePayManager.getInstance().release();
    }

    /**
     * products is a "|"-separated list of ids, so "gem_1|gem_2" queries ["gem_1", "gem_2"]. Empty
     * input gives code 1 at once. The pipe is escaped because split takes a regex, and a bare "|"
     * would split between every character.
     */
    public void checkPurchaseInfo(Context ctx, String products, ResultCallback callback){
        if(Ut.isStringEmpty(products)){
            if(callback != null){
                callback.onCallback(1, "参数错误", new EventParams());
            }
            return;
        }
        try {
            String[] productIds = products.split("\\|");
            GooglePayManager.getInstance().querySkus(ctx, Arrays.asList(productIds), callback);
        }catch (Exception e){
            if(callback != null){
                callback.onCallback(1, "解析错误", new EventParams());
            }
        }
    }

    /**
     * Despite its name, this forwards to queryUnconsumed, and whatever that reports reaches the
     * callback.
     */
    public void getBillingCountryCode(Context ctx, ResultCallback callback){
        GooglePayManager.getInstance().queryUnconsumed(ctx, callback);
    }

    public void setOrderUrl(String url) {
        GooglePayManager.getInstance().setCallbackInfo(url);
    }

    public void setPromoUrl(String url) {
        GooglePayManager.getInstance().setOauthToken(url);
    }

    public void pay(final Context ctx, GoogleProduct product, ResultCallback cb) {
        GooglePayManager.getInstance().replenish(ctx, product, cb);
    }

    public void setEnterGame(boolean ready) {
        GooglePayManager.getInstance().setReady(ready);
    }

    public void checkOrder(Context ctx) {
        GooglePayManager.getInstance().start(ctx);
    }

    public void setClientKey(String clientKey) {
        GooglePayManager.getInstance().setUid(clientKey);

    }

    public void setUid(String uid) {
        GooglePayManager.getInstance().setRoleId(uid);
    }

    public void setServerId(String serverId) {
        GooglePayManager.getInstance().setRoleLevel(serverId);
    }

    public void setAccessToken(String token) {
        GooglePayManager.getInstance().setServerId(token);
    }

    public void setCommonParams(HttpRequestInfo info) {
        GooglePayManager.getInstance().setAccount(info);
    }
}
