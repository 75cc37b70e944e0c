/*
 * Keeps one process-wide holder for the Google purchase handler and the current player's session
 * data (account, token, uid, role and server fields), which the handler code reads back through
 * getInstance. Callers must run init with a non-null Context before replenish, start, querySkus,
 * queryUnconsumed or release do anything, since each forwards to the handler only when it exists
 * and otherwise returns silently. start also waits for setReady(true), and the setters only store
 * values without checking them.
 */
package com.welvaren.third.google.core.pay;

import android.content.Context;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.google.core.pay.core.BaseGooglePay;
import com.welvaren.third.google.core.pay.core.SsjjHaiWaiGooglePayVersion8;
import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.utils.business.identity.HttpRequestInfo;

import java.util.List;

public class GooglePayManager {
    private String oauthToken;
    private HttpRequestInfo account;
    private BaseGooglePay payHandler;
    private boolean ready = false; // 是否可以开启内购
    private String uid;
    private String roleId;
    private String roleLevel;
    private String serverId;
    private String callbackInfo;

    private static GooglePayManager instance;

    /**
     * Builds the single instance lazily, taking the class lock only while the field is still null
     * so that later calls skip synchronization.
     */
    public static GooglePayManager getInstance(){
        if(instance == null){
            synchronized (GooglePayManager.class){
                if(instance == null){
                    instance = new GooglePayManager();
                }
            }
        }
        return instance;
    }


    /**
     * A null Context skips setup and leaves any earlier handler in place; otherwise a new handler
     * is created and given the public key.
     */
    public void init(final Context context, String googlePublicKey){
        if(context != null){
            payHandler = createPayHandler();
            payHandler.init(context, googlePublicKey);
        }
    }

    public void replenish(Context context, GoogleProduct product, ResultCallback callback){
        if(payHandler != null){
            payHandler.replenish(context, product, callback);
        }
    }

    public void start(Context context){
        // Both conditions gate the call, so before setReady(true) a start request is dropped with
        // no callback or error.
        if(payHandler != null && ready){
            payHandler.start(context);
        }
    }

    public void querySkus(Context context, List<String> productIds, ResultCallback callback){
        if(payHandler != null){
            payHandler.querySkus(context, productIds, callback);
        }
    }

    public void queryUnconsumed(Context context, ResultCallback callback){
        if(payHandler != null){
            payHandler.queryUnconsumed(context, callback);
        }
    }

    public void release(){
        if(payHandler != null){
            payHandler.release();
        }
    }

    /**
     * The concrete handler is fixed here, so every init builds this same implementation.
     */
    private BaseGooglePay createPayHandler(){
        return new SsjjHaiWaiGooglePayVersion8();
    }

    public void setAccount(HttpRequestInfo account) {
        this.account = account;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getUid(){
        return uid;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleId(){
        return roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleLevel(){
        return roleLevel;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getServerId(){
        return serverId;
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    public String getCallbackInfo(){
        return callbackInfo;
    }

    public String getOauthToken(){
        return oauthToken;
    }

    public HttpRequestInfo getAccount(){
        return account;
    }
}
