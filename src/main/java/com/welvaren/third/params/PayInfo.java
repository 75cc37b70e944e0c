package com.welvaren.third.params;

/**
 * An order for a store purchase: the product, who buys it (user, role, server), the user's
 * access token, the device id and the game's callback info.
 */
public class PayInfo {
    protected String productId;
    protected String serverId;
    protected String userId;
    protected String roleId;
    protected String roleLevel;
    protected String token;
    protected String did;
    protected String callbackInfo;

    public PayInfo() {
    }

    public PayInfo(String productId, String serverId, String userId, String roleId, String roleLevel,
                   String token, String did, String callbackInfo) {
        this.productId = productId;
        this.serverId = serverId;
        this.userId = userId;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.token = token;
        this.did = did;
        this.callbackInfo = callbackInfo;
    }

    public String getProductId() { return productId; }
    public String getServerId() { return serverId; }
    public String getUserId() { return userId; }
    public String getUid() { return userId; }
    public String getRoleId() { return roleId; }
    public String getRoleLevel() { return roleLevel; }
    public String getToken() { return token; }
    public String getOauthToken() { return token; }
    public String getDid() { return did; }
    public String getCallbackInfo() { return callbackInfo; }
    /** In a saved Google order the callback info is held encrypted. */
    public String getEncryptedCallbackInfo() { return callbackInfo; }
}
