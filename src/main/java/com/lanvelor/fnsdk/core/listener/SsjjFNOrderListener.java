/*
 * Callback for an order request: result data in a Bundle, or an SsjjFNException.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNOrderListener {
    void onCompleted(android.os.Bundle data);
    void onException(com.lanvelor.fnsdk.core.SsjjFNException e);
}
