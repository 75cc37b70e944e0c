/*
 * Turns a request failure into one exception carrying the HTTP status and an error kind. of(int,
 * Exception) picks the kind from the I/O exception's class. of(int, String) uses 1005 when a
 * status came back and 1001 when none did.
 */
package com.welvaren.utils.http.request.exception;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Failure of one request. httpCode is the HTTP status (0 when no answer came back); errorCode tells
 * the kind: 1001 empty response, 1002 host not reached, 1003 timeout, 1007 TLS failure (these three
 * are worth another host), 1004 other I/O, 1005 HTTP status error.
 */
public class HttpException extends RuntimeException {

    private int httpCode;
    /**
     * Stays 1001 for the message-only constructor, whose httpCode stays 0.
     */
    private int errorCode = 1001;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(int httpCode, int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.httpCode = httpCode;
        this.errorCode = errorCode;
    }

    public static HttpException of(int httpCode, Exception e) {
        int errorCode = 1004;
        // The first matching branch wins. UnknownHostException and ConnectException give 1002,
        // timeouts and interrupted I/O give 1003, and SSLException gives 1007; a plain IOException
        // gives 1004.
        if (e instanceof UnknownHostException || e instanceof ConnectException)
            errorCode = 1002;
        else if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException)
            errorCode = 1003;
        else if (e instanceof SSLException)
            errorCode = 1007;
        return new HttpException(httpCode, errorCode, e.getMessage(), e);
    }

    public static HttpException of(int httpCode, String message) {
        return new HttpException(httpCode, httpCode > 0 ? 1005 : 1001, message, null);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    /**
     * Returns the same value as getHttpCode.
     */
    public int getCode() {
        return httpCode;
    }
}
