// Stand-in for androidx.credentials.PasswordCredential (Jetpack Credential Manager).
package androidx.credentials;

import android.os.Bundle;

public class PasswordCredential extends Credential {
    private final String id;

    /**
     * The password is discarded, unlike the library.
     */
    public PasswordCredential(String id, String password) {
        super("android.credentials.TYPE_PASSWORD_CREDENTIAL", new Bundle());
        this.id = id;
    }

    public String getId() { return id; }
}
