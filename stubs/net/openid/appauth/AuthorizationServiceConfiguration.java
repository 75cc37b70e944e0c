// Stand-in for net.openid.appauth.AuthorizationServiceConfiguration (AppAuth for Android).
package net.openid.appauth;

import android.net.Uri;

public class AuthorizationServiceConfiguration {
    public final Uri authorizationEndpoint;
    public final Uri tokenEndpoint;

    public AuthorizationServiceConfiguration(Uri authorizationEndpoint, Uri tokenEndpoint) {
        this.authorizationEndpoint = authorizationEndpoint;
        this.tokenEndpoint = tokenEndpoint;
    }
}
