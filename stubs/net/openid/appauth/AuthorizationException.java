// Stand-in for net.openid.appauth.AuthorizationException (AppAuth for Android).
package net.openid.appauth;

import android.content.Intent;

public class AuthorizationException extends Exception {
    static final String EXTRA_EXCEPTION = "net.openid.appauth.AuthorizationException";

    public final String error;

    public AuthorizationException(String error) {
        super(error);
        this.error = error;
    }

    public static AuthorizationException fromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_EXCEPTION)) return null;
        // Reads the extra as plain error text, where AppAuth parses JSON.
        return new AuthorizationException(data.getStringExtra(EXTRA_EXCEPTION));
    }
}
