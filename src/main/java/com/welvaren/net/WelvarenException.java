/*
 * Unchecked exception that carries an optional integer error code alongside its message or cause.
 */
package com.welvaren.net;

public class WelvarenException extends RuntimeException {

    /**
     * Stays 0 unless the two-argument constructor sets a code.
     */
    private int mErrorCode = 0;

    public WelvarenException(String message) {
        super(message);
    }

    public WelvarenException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public WelvarenException(Throwable e) {
        super(e);
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
