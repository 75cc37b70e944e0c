/*
 * Plain data holder for one payment order, with role, server, product, price, currency and
 * callback fields, all public and with no logic of its own.
 */
package com.welvaren.net;

/**
 * 支付订单信息
 */
public class WelvarenTradeInfo {
    public String roleLevel;
    public String roleId;
    public String serverId;
    public String sku;
    public String callbackInfo;
    public String money;
    public String productName;
    public String currencyCode;
    public String GWPublicKey;
    public String productDescription;
    public boolean isShowMC;
}
