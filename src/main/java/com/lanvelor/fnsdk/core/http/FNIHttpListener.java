/*
 * Callback contract through which an FN HTTP request reports its outcome.
 */
package com.lanvelor.fnsdk.core.http;

/** Result of an FN request: code 0 with the response body, otherwise an error code and message. */
public interface FNIHttpListener {
    void onResult(int code, String response);
}
