// Stand-in for net.openid.appauth.AuthorizationService (AppAuth for Android). The browser step is
// an intent that carries an authorization code made for that request (the redirect hands it
// back); the code exchange answers locally with tokens made for that code.
package net.openid.appauth;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.util.UUID;

public class AuthorizationService {
    private final Context context;

    public AuthorizationService(Context context) { this.context = context; }

    public Intent getAuthorizationRequestIntent(AuthorizationRequest request) {
        Intent intent = new Intent(Intent.ACTION_VIEW, request.configuration.authorizationEndpoint.buildUpon()
                .appendQueryParameter("client_id", request.clientId)
                .appendQueryParameter("response_type", request.responseType)
                .appendQueryParameter("redirect_uri", String.valueOf(request.redirectUri))
                .appendQueryParameter("scope", request.scope)
                .build());
        intent.putExtra("client_id", request.clientId);
        // The code is made here; in AppAuth it comes from the server's redirect.
        intent.putExtra(AuthorizationResponse.EXTRA_RESPONSE, "code-" + UUID.randomUUID());
        return intent;
    }

    public void performTokenRequest(TokenRequest request, TokenResponseCallback callback) {
        if (request.authorizationCode == null) {
            callback.onTokenRequestCompleted(null, new AuthorizationException("invalid_grant"));
            return;
        }
        // No call to the token endpoint as in AppAuth: the tokens are made here, the ID token
        // unsigned.
        String payload = "{\"aud\":\"" + request.clientId + "\",\"sub\":\"" + UUID.randomUUID()
                + "\",\"iat\":" + System.currentTimeMillis() / 1000 + "}";
        String idToken = "eyJhbGciOiJub25lIn0."
                + Base64.encodeToString(payload.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".";
        callback.onTokenRequestCompleted(new TokenResponse("at-" + UUID.randomUUID(), idToken), null);
    }

    public interface TokenResponseCallback {
        void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex);
    }
}
