/*
 * Immutable report of one progress step. A worker builds it with the callback and the counts, and
 * toMessage wraps it as the obj of a pooled Message. ResultHandler recognises it by its type, not
 * by its what code, and calls onProgress on the main thread.
 */
package com.welvaren.utils.http.request.handler;

import android.os.Message;

import com.welvaren.utils.http.HttpCallback;

/**
 * Progress of an upload or download, sent to ResultHandler.
 */
public class ProgressEvent {

    /**
     * The Message's what code. Because ResultHandler dispatches on the obj's type, any value still
     * reaches onProgress.
     */
    private final int what;
    private final HttpCallback callback;
    private final int percent;
    private final long written;
    private final long total;
    private final boolean done;

    public ProgressEvent(int what, HttpCallback callback, int percent, long written, long total, boolean done) {
        this.what = what;
        this.callback = callback;
        this.percent = percent;
        this.written = written;
        this.total = total;
        this.done = done;
    }

    public Message toMessage() {
        return Message.obtain(null, what, this);
    }

    public HttpCallback getCallback() {
        return callback;
    }

    public int getPercent() {
        return percent;
    }

    public long getWritten() {
        return written;
    }

    public long getTotal() {
        return total;
    }

    public boolean isDone() {
        return done;
    }
}
