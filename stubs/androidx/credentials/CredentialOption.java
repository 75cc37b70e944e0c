// Stand-in for androidx.credentials.CredentialOption (Jetpack Credential Manager): one kind of
// credential a request asks for; the provider behind it makes the credential.
package androidx.credentials;

import androidx.credentials.exceptions.GetCredentialException;

public abstract class CredentialOption {
    /** Makes the credential this option stands for, or throws when it cannot be had. */
    protected abstract Credential createCredential() throws GetCredentialException;
}
