/*
 * Pairs a callback with its HttpResult and wraps both as the obj of a pooled Message.
 * ResultHandler reads the what code to spot cancellation (5) and reads the result to choose
 * between success and failure.
 */
package com.welvaren.utils.http.request.handler;

import android.os.Message;

import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.request2.HttpResult;

/**
 * Wraps a callback and its result into a Message for ResultHandler.
 */
public class ResultMessageBuilder {

    private final int what;
    private final HttpCallback callback;
    private final HttpResult result;

    public ResultMessageBuilder(int what, HttpCallback callback, HttpResult result) {
        this.what = what;
        this.callback = callback;
        this.result = result;
    }

    public Message build() {
        return Message.obtain(null, what, this);
    }

    public HttpCallback getCallback() {
        return callback;
    }

    public HttpResult getResult() {
        return result;
    }
}
