// Stand-in for androidx.credentials.PublicKeyCredential (Jetpack Credential Manager, passkeys).
package androidx.credentials;

import android.os.Bundle;

public class PublicKeyCredential extends Credential {
    private final String authenticationResponseJson;

    public PublicKeyCredential(String authenticationResponseJson) {
        // Data stays empty; the library puts the JSON there.
        super("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", new Bundle());
        this.authenticationResponseJson = authenticationResponseJson;
    }

    public String getAuthenticationResponseJson() { return authenticationResponseJson; }
}
