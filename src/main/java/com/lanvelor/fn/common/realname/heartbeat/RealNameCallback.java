/*
 * Receives the single RealNameResult that each RealNameReporter report ends with.
 */
package com.lanvelor.fn.common.realname.heartbeat;

public interface RealNameCallback {
    void onResult(RealNameResult result);
}
