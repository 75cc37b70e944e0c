// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (Google Sign-In, legacy API).
// The sign-in intent carries an ID token made for that call; the sign-in screen hands the same
// intent back when the player accepts, so the result reads the token from it. No data means the
// player backed out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ID_TOKEN = "idToken";

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client == null ? null
                : client.getApiOptions(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API);
        String audience = options == null ? null : options.serverClientId;
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (audience != null) {
            String payload = "{\"aud\":\"" + audience + "\",\"sub\":\"" + UUID.randomUUID()
                    + "\",\"iat\":" + System.currentTimeMillis() / 1000 + "}";
            // The token ends with an empty signature part, unlike the signed ID tokens Google
            // issues, so a server that checks signatures will reject it.
            intent.putExtra(EXTRA_ID_TOKEN, "eyJhbGciOiJub25lIn0."
                    + Base64.encodeToString(payload.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".");
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "cancelled"), null);
        }
        String token = data.getStringExtra(EXTRA_ID_TOKEN);
        // Here sign-in fails when no ID token was requested, while the library still signs the
        // player in and returns an account whose getIdToken is null.
        if (token == null) {
            return new GoogleSignInResult(new Status(GoogleSignInStatusCodes.SIGN_IN_FAILED, "no server client id"), null);
        }
        return new GoogleSignInResult(new Status(0, null), new GoogleSignInAccount(token));
    }

    /**
     * This does nothing here, while the library signs the account out and returns a PendingResult
     * with its status.
     */
    public void signOut(GoogleApiClient client) {
    }
}
