/*
 * Carries the PayInfo order fields plus the purchase time, purchase key and signature that
 * GooglePaymentDatabase saves and restores column by column. These three purchase fields can only
 * be set through the eleven-argument constructor, so the no-argument and eight-argument forms
 * leave them null. extraInfo is set separately and exists only in memory, not in the table.
 */
package com.welvaren.third.google.core.pay.core.order;

import com.welvaren.third.params.PayInfo;

/**
 * <p>Desc: google订单信息，保存在数据库中的订单信息</p>
 */
public class GoogleProduct extends PayInfo {
    private String purchaseTime;
    private String purchaseKey;
    private String signature;

    private String extraInfo;

    public GoogleProduct() {
    }

    /**
     * Used when the purchase details are not known yet; getPurchaseTime, getPurchaseKey and
     * getSignature return null on such an object.
     */
    public GoogleProduct(String productId, String serverId, String userId,
                         String roleId, String roleLevel,
                         String token, String did, String callbackInfo) {
        super(productId, serverId, userId, roleId, roleLevel, token, did, callbackInfo);
    }

    public GoogleProduct(String productId, String serverId, String userId,
                         String roleId, String roleLevel,
                         String token, String did, String callbackInfo,
                         String purchaseTime, String purchaseKey, String signature) {
        super(productId, serverId, userId, roleId, roleLevel, token, did, callbackInfo);
        this.purchaseTime = purchaseTime;
        this.purchaseKey = purchaseKey;
        this.signature = signature;
    }

    /**
     * Lists every field the database stores, but not extraInfo.
     */
    @Override
    public String toString() {
        return "GoogleProduct{" +
                " productId='" + productId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", userId='" + userId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", token='" + token + '\'' +
                ", did='" + did + '\'' +
                ", callback='" + callbackInfo + '\'' +
                ", purchaseTime='" + purchaseTime + '\'' +
                ", purchaseKey='" + purchaseKey + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }

    public void setExtraInfo(String s) {
        extraInfo = s;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseKey() {
        return purchaseKey;
    }

    public String getSignature() {
        return signature;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
