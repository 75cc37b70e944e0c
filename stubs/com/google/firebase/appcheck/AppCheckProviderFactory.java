// Stand-in for com.google.firebase.appcheck.AppCheckProviderFactory (Firebase App Check): the
// provider that attests this app and makes its tokens.
package com.google.firebase.appcheck;

public interface AppCheckProviderFactory {
    /**
     * The real factory creates a provider for a FirebaseApp instead.
     */
    AppCheckToken createToken();
}
