// Stand-in for net.openid.appauth.TokenRequest (AppAuth for Android): an authorization-code exchange.
package net.openid.appauth;

public class TokenRequest {
    public final String clientId;
    public final String authorizationCode;

    TokenRequest(String clientId, String authorizationCode) {
        this.clientId = clientId;
        this.authorizationCode = authorizationCode;
    }
}
