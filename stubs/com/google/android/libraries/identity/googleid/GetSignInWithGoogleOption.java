// Stand-in for com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption (Google
// ID for Credential Manager): "Sign in with Google"; the account sign-in gives an ID token made
// for that call, addressed to the server client id.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;
import android.util.Base64;

import androidx.credentials.Credential;
import androidx.credentials.CredentialOption;
import androidx.credentials.CustomCredential;
import androidx.credentials.exceptions.GetCredentialException;

import java.util.UUID;

public class GetSignInWithGoogleOption extends CredentialOption {
    private final String serverClientId;

    private GetSignInWithGoogleOption(String serverClientId) { this.serverClientId = serverClientId; }

    @Override
    protected Credential createCredential() throws GetCredentialException {
        if (serverClientId == null || serverClientId.length() == 0) {
            throw new GetCredentialException("androidx.credentials.TYPE_GET_CREDENTIAL_UNKNOWN_EXCEPTION",
                    "serverClientId should not be empty");
        }
        // Makes a random account locally (made-up email and "Player" name) and an ID token with an
        // empty signature part; the real option has Google issue a signed token for a real
        // account.
        String sub = UUID.randomUUID().toString().replace("-", "");
        String payload = "{\"aud\":\"" + serverClientId + "\",\"sub\":\"" + sub
                + "\",\"iat\":" + System.currentTimeMillis() / 1000 + "}";
        Bundle data = new Bundle();
        data.putString(GoogleIdTokenCredential.BUNDLE_KEY_ID, sub + "@gmail.example");
        data.putString(GoogleIdTokenCredential.BUNDLE_KEY_DISPLAY_NAME, "Player " + sub.substring(0, 6));
        data.putString(GoogleIdTokenCredential.BUNDLE_KEY_ID_TOKEN, "eyJhbGciOiJub25lIn0."
                + Base64.encodeToString(payload.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".");
        return new CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data);
    }

    public static final class Builder {
        private final String serverClientId;

        public Builder(String serverClientId) { this.serverClientId = serverClientId; }

        public GetSignInWithGoogleOption build() { return new GetSignInWithGoogleOption(serverClientId); }
    }
}
