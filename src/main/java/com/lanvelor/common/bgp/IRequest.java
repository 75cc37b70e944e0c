/*
 * retryTime is the attempt's index within one SsjjBgp.req call, 0 for the first host tried.
 */
package com.lanvelor.common.bgp;

/** Sends one attempt of a request to the given url (its host already swapped). */
public interface IRequest {
    ResponseParams doReq(String url, int retryTime, RequestParams request);
}
