/*
 * Plain holder of one purchase's fields, passed to SsjjFNSDK.pay and on to the platform adapter;
 * price is text.
 */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNProduct {
    public String uid;
    public String serverId;
    public String price;
    public String callbackInfo;
    public String level;
    public String roleId;
    public String productName;
    public String productId;
    public String productDesc;
}
