// Stand-in for net.openid.appauth.TokenResponse (AppAuth for Android).
package net.openid.appauth;

public class TokenResponse {
    public final String accessToken;
    public final String idToken;

    TokenResponse(String accessToken, String idToken) {
        this.accessToken = accessToken;
        this.idToken = idToken;
    }
}
