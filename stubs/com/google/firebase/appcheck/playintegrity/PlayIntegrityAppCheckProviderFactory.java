// Stand-in for com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
// (Firebase App Check with Play Integrity): makes a fresh one-hour token for each attestation.
package com.google.firebase.appcheck.playintegrity;

import com.google.firebase.appcheck.AppCheckProviderFactory;
import com.google.firebase.appcheck.AppCheckToken;

import java.util.UUID;

public class PlayIntegrityAppCheckProviderFactory implements AppCheckProviderFactory {
    private static final PlayIntegrityAppCheckProviderFactory INSTANCE = new PlayIntegrityAppCheckProviderFactory();

    public static PlayIntegrityAppCheckProviderFactory getInstance() { return INSTANCE; }

    @Override
    public AppCheckToken createToken() {
        // Made locally with no Play Integrity or App Check server call.
        final String token = "appcheck." + UUID.randomUUID();
        final long expires = System.currentTimeMillis() + 3600_000L;
        return new AppCheckToken() {
            @Override public String getToken() { return token; }
            @Override public long getExpireTimeMillis() { return expires; }
        };
    }
}
