/*
 * Receives the outcome of one send as an ApiResult with string data.
 */
package com.welvaren.utils.report.net.request;

/**
 * 描述：请求结果回调
 */
public interface ResultCallback {

    void onResult(ApiResult<String> result);
}
