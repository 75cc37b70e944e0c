/*
 * Plugin-facing callback with a result code, a message and FNParam data.
 */
package com.lanvelor.fnsdk.lib.sdk;

public interface FNBack {
    void onBack(int code, String msg, FNParam param);
}
