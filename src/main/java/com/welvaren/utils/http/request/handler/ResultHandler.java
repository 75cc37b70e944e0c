/*
 * Routes messages posted from any thread to HttpCallback methods on the main looper. A
 * ProgressEvent goes to onProgress, and a ResultMessageBuilder goes to exactly one of onCancelled,
 * onSuccess or onFailure. Any other obj, or a null callback, is dropped. All senders share one
 * lazily created instance.
 */
package com.welvaren.utils.http.request.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.request2.HttpResult;

/**
 * Main-thread handler that delivers results (what 1), progress (what 2) and cancellations (what 5)
 * to the callbacks.
 */
public class ResultHandler extends Handler {

    private static ResultHandler instance;

    private ResultHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot create two
     * handlers.
     */
    public static synchronized ResultHandler getInstance() {
        if (instance == null)
            instance = new ResultHandler();
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof ProgressEvent) {
            ProgressEvent event = (ProgressEvent) msg.obj;
            if (event.getCallback() != null)
                event.getCallback().onProgress(event.getPercent(), event.getWritten(), event.getTotal(), event.isDone());
            return;
        }
        if (!(msg.obj instanceof ResultMessageBuilder))
            return;
        ResultMessageBuilder data = (ResultMessageBuilder) msg.obj;
        HttpCallback callback = data.getCallback();
        HttpResult result = data.getResult();
        if (callback == null)
            return;
        // Cancellation wins over success: what 5, or a result code of 1000, calls onCancelled even
        // when isSuccess() would be true. A null result under any other what falls to the else
        // branch, which reports a new HttpException.
        if (msg.what == 5 || (result != null && result.getCode() == 1000)) {
            callback.onCancelled();
        } else if (result != null && result.isSuccess()) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(result != null ? result.getException()
                    : new com.welvaren.utils.http.request.exception.HttpException("response is empty"));
        }
    }
}
