// Stand-in for net.openid.appauth.AuthorizationRequest (AppAuth for Android).
package net.openid.appauth;

import android.net.Uri;

public class AuthorizationRequest {
    public final AuthorizationServiceConfiguration configuration;
    public final String clientId;
    public final String responseType;
    public final Uri redirectUri;
    public final String scope;

    private AuthorizationRequest(Builder b) {
        configuration = b.configuration;
        clientId = b.clientId;
        responseType = b.responseType;
        redirectUri = b.redirectUri;
        scope = b.scope;
    }

    public static final class Builder {
        private final AuthorizationServiceConfiguration configuration;
        private final String clientId;
        private final String responseType;
        private final Uri redirectUri;
        private String scope;

        public Builder(AuthorizationServiceConfiguration configuration, String clientId, String responseType, Uri redirectUri) {
            this.configuration = configuration;
            this.clientId = clientId;
            this.responseType = responseType;
            this.redirectUri = redirectUri;
        }

        public Builder setScopes(String... scopes) {
            scope = android.text.TextUtils.join(" ", scopes);
            return this;
        }

        /**
         * No state, nonce or PKCE verifier is made, unlike AppAuth's builder, which adds them by
         * default.
         */
        public AuthorizationRequest build() { return new AuthorizationRequest(this); }
    }
}
