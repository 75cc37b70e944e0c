// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services base):
// holds the APIs and their options; connecting needs no service.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    private final Context context;
    private final Map<Api<?>, Object> apis;
    private boolean connected;

    private GoogleApiClient(Context context, Map<Api<?>, Object> apis) {
        this.context = context;
        this.apis = apis;
    }

    /**
     * Connects at once with no service or callbacks; the real connect is asynchronous and reports
     * through connection callbacks.
     */
    public void connect() { connected = true; }
    public void disconnect() { connected = false; }
    public boolean isConnected() { return connected; }

    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) { return (O) apis.get(api); }

    public static class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new HashMap<>();

        public Builder(Context context) { this.context = context; }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() { return new GoogleApiClient(context, apis); }
    }
}
