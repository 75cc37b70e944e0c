// Stand-in for net.openid.appauth.AuthState (AppAuth for Android): the last authorization and
// token results.
package net.openid.appauth;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthState {
    private AuthorizationResponse lastAuthorizationResponse;
    private TokenResponse lastTokenResponse;
    private AuthorizationException authorizationException;

    public static AuthState jsonDeserialize(String json) throws JSONException {
        new JSONObject(json);
        // Only checks the JSON and returns an empty state; AppAuth restores the saved state.
        return new AuthState();
    }

    public void update(AuthorizationResponse response, AuthorizationException ex) {
        lastAuthorizationResponse = response;
        authorizationException = ex;
    }

    public void update(TokenResponse response, AuthorizationException ex) {
        lastTokenResponse = response;
        authorizationException = ex;
    }

    public boolean isAuthorized() {
        return lastTokenResponse != null && authorizationException == null;
    }
}
