/*
 * Carries a web dialog failure to the listener: the message, an error code and the failing URL.
 * WebDialog passes it to onError and does not throw it.
 */
package com.welvaren.net;

public class DialogError extends Throwable {

    private final int mErrorCode;
    private final String mFailingUrl;

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        mErrorCode = errorCode;
        mFailingUrl = failingUrl;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getFailingUrl() {
        return mFailingUrl;
    }
}
