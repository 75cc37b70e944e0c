package com.lanvelor.common.thrid_sdk_factory;

/**
 * A store purchase: the product and who buys it.
 */
public class FNThirdSdkProduct {
    public String productId;
    public String token;
    public String uid;
    public String roleId;
    public String serverId;
    public String callbackInfo;
}
