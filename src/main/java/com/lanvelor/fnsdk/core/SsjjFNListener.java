/*
 * Callback of invoke calls, carrying a code, a message and result parameters.
 */
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
