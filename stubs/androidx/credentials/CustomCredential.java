// Stand-in for androidx.credentials.CustomCredential (Jetpack Credential Manager).
package androidx.credentials;

import android.os.Bundle;

public class CustomCredential extends Credential {
    /**
     * An empty type is accepted; the library throws.
     */
    public CustomCredential(String type, Bundle data) {
        super(type, data);
    }
}
