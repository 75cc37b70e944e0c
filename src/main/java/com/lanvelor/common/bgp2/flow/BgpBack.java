/*
 * Single callback type, used both for each attempt inside BgpClient and for the final result.
 */
package com.lanvelor.common.bgp2.flow;

/** Receives the outcome of a request: 1 success, -1 try another host, -2 give up. */
public interface BgpBack {
    void onBack(int code, String msg, BgpResponse response);
}
