/*
 * Callers extend this to hear about one asynchronous request. onSuccess and onFailure must be
 * written, while onStart, onCancelled and onProgress do nothing unless overridden.
 */
package com.welvaren.utils.http;

import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpResult;

/**
 * Callback of an asynchronous request; every method but onStart runs on the main thread.
 */
public abstract class HttpCallback {

    public void onStart() {
    }

    public abstract void onSuccess(HttpResult result);

    public abstract void onFailure(HttpException exception);

    public void onCancelled() {
    }

    /**
     * Upload / download progress: percent 0-100, bytes written of total, done at the end.
     */
    public void onProgress(int percent, long written, long total, boolean done) {
    }
}
