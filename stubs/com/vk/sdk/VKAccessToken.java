// Stand-in for com.vk.sdk.VKAccessToken (VK Android SDK 1.x): the signed-in user's token.
package com.vk.sdk;

public class VKAccessToken {
    private static VKAccessToken current;

    public String accessToken;
    public String secret;
    public String userId;

    VKAccessToken(String accessToken, String secret, String userId) {
        this.accessToken = accessToken;
        this.secret = secret;
        this.userId = userId;
    }

    public static synchronized VKAccessToken currentToken() { return current; }

    static synchronized void setCurrent(VKAccessToken token) { current = token; }
}
