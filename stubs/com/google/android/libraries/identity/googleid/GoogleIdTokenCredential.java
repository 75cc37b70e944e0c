// Stand-in for com.google.android.libraries.identity.googleid.GoogleIdTokenCredential (Google ID
// for Credential Manager): reads a Google ID token credential out of its data bundle.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.CustomCredential;

public class GoogleIdTokenCredential extends CustomCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    static final String BUNDLE_KEY_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID";
    static final String BUNDLE_KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";
    static final String BUNDLE_KEY_DISPLAY_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME";

    private GoogleIdTokenCredential(Bundle data) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data);
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        // Bad data throws IllegalArgumentException here; the library throws
        // GoogleIdTokenParsingException.
        if (data == null || data.getString(BUNDLE_KEY_ID_TOKEN) == null) {
            throw new IllegalArgumentException("not a Google ID token credential");
        }
        return new GoogleIdTokenCredential(data);
    }

    public String getId() { return getData().getString(BUNDLE_KEY_ID); }
    public String getDisplayName() { return getData().getString(BUNDLE_KEY_DISPLAY_NAME); }
    public String getIdToken() { return getData().getString(BUNDLE_KEY_ID_TOKEN); }
}
