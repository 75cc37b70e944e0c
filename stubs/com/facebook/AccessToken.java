// Stand-in for com.facebook.AccessToken (Facebook Android SDK core): the signed-in user's token.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() { return token; }
    public String getUserId() { return userId; }

    public static synchronized AccessToken getCurrentAccessToken() { return current; }

    /**
     * The token is kept only in memory here, while the SDK also saves the current token so that it
     * outlasts the process.
     */
    public static synchronized void setCurrentAccessToken(AccessToken token) { current = token; }
}
