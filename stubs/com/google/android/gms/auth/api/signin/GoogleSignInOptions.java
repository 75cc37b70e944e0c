// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (Google Sign-In, legacy API).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * Here the default asks for neither email nor profile, while the library's DEFAULT_SIGN_IN
     * already requests the user's basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false, null);

    final boolean email;
    final boolean profile;
    final String serverClientId;

    private GoogleSignInOptions(boolean email, boolean profile, String serverClientId) {
        this.email = email;
        this.profile = profile;
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private boolean email;
        private boolean profile;
        private String serverClientId;

        public Builder(GoogleSignInOptions from) {
            email = from.email;
            profile = from.profile;
            serverClientId = from.serverClientId;
        }

        public Builder requestEmail() { email = true; return this; }
        public Builder requestProfile() { profile = true; return this; }
        public Builder requestIdToken(String serverClientId) { this.serverClientId = serverClientId; return this; }

        public GoogleSignInOptions build() { return new GoogleSignInOptions(email, profile, serverClientId); }
    }
}
