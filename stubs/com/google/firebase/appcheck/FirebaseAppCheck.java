// Stand-in for com.google.firebase.appcheck.FirebaseAppCheck (Firebase App Check): hands out a
// token from the installed provider (kept until it expires unless a refresh is forced); without a
// provider the request fails.
package com.google.firebase.appcheck;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAppCheck {
    private static FirebaseAppCheck instance;
    private AppCheckProviderFactory factory;
    private AppCheckToken cached;

    public static synchronized FirebaseAppCheck getInstance() {
        // Made even when no FirebaseApp is initialized; the real getInstance throws then.
        if (instance == null) instance = new FirebaseAppCheck();
        return instance;
    }

    public synchronized void installAppCheckProviderFactory(AppCheckProviderFactory factory) {
        this.factory = factory;
        this.cached = null;
    }

    public synchronized Task<AppCheckToken> getAppCheckToken(boolean forceRefresh) {
        if (factory == null) {
            return Tasks.forException(new IllegalStateException("No AppCheckProvider installed."));
        }
        if (forceRefresh || cached == null || cached.getExpireTimeMillis() <= System.currentTimeMillis()) {
            cached = factory.createToken();
        }
        return Tasks.forResult(cached);
    }
}
