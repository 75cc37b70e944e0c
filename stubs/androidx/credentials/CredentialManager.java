// Stand-in for androidx.credentials.CredentialManager (Jetpack Credential Manager): the first
// option of a request that yields a credential answers it, on the given executor; the player
// picks the account at once.
package androidx.credentials;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import java.util.concurrent.Executor;

public class CredentialManager {
    private final Context context;

    private CredentialManager(Context context) { this.context = context; }

    public static CredentialManager create(Context context) {
        return new CredentialManager(context);
    }

    public void getCredentialAsync(Context context, final GetCredentialRequest request, CancellationSignal signal,
                                   Executor executor,
                                   final CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        // Unlike the library, no account picker appears and the CancellationSignal is ignored.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GetCredentialException last = new GetCredentialException(
                        "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL", "No credentials available");
                for (CredentialOption option : request.getCredentialOptions()) {
                    try {
                        callback.onResult(new GetCredentialResponse(option.createCredential()));
                        return;
                    } catch (GetCredentialException e) {
                        last = e;
                    }
                }
                callback.onError(last);
            }
        });
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal signal,
                                          Executor executor,
                                          final CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Always reports success here, whatever the request.
                callback.onResult(null);
            }
        });
    }
}
