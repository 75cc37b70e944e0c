// Stand-in for net.openid.appauth.AuthorizationResponse (AppAuth for Android): the authorization
// code that the browser redirect brings back.
package net.openid.appauth;

import android.content.Intent;

public class AuthorizationResponse {
    static final String EXTRA_RESPONSE = "net.openid.appauth.AuthorizationResponse";

    public final String clientId;
    public final String authorizationCode;

    AuthorizationResponse(String clientId, String authorizationCode) {
        this.clientId = clientId;
        this.authorizationCode = authorizationCode;
    }

    public static AuthorizationResponse fromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_RESPONSE)) return null;
        // The extra is taken as the code itself, where AppAuth parses a JSON response.
        return new AuthorizationResponse(data.getStringExtra("client_id"), data.getStringExtra(EXTRA_RESPONSE));
    }

    public TokenRequest createTokenExchangeRequest() {
        return new TokenRequest(clientId, authorizationCode);
    }
}
