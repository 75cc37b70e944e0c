// Stand-in for androidx.credentials.exceptions.GetCredentialException (Jetpack Credential Manager).
package androidx.credentials.exceptions;

/**
 * Concrete here; the library's class is abstract.
 */
public class GetCredentialException extends Exception {
    private final String type;

    public GetCredentialException(String type, String message) {
        super(message);
        this.type = type;
    }

    public String getType() { return type; }
}
