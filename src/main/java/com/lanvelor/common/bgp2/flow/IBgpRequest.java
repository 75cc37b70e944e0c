/*
 * BgpClient reads the reported code as soon as doRequest returns.
 */
package com.lanvelor.common.bgp2.flow;

/** Sends one attempt to the given url and reports it through the BgpBack. */
public interface IBgpRequest {
    void doRequest(String url, BgpParam param, BgpBack back);
}
