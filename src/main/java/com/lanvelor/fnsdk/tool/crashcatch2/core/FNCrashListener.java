/*
 * Receives one upload result: code 0 on success, or -1 with the error message.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.core;

public interface FNCrashListener {
    void onCallback(int code, String msg);
}
