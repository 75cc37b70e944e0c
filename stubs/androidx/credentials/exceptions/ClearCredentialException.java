// Stand-in for androidx.credentials.exceptions.ClearCredentialException (Jetpack Credential Manager).
package androidx.credentials.exceptions;

public class ClearCredentialException extends Exception {
    public ClearCredentialException(String message) {
        super(message);
    }
}
