/*
 * ChenmiTask posts its online-time requests with implementations of this callback.
 */
package com.lanvelor.fn.common.realname;

/** Answer of a real-name request: method (1 = POST), url, request id and the body. */
public interface IRealResultCallback {
    void onSuccess(int method, String url, String reqId, Object msg);

    void onFail(int code, String msg);
}
