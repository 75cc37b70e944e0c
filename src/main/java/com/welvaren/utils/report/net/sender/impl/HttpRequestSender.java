/*
 * Adapts a RequestConfig to HttpRequest, queues it on HttpHelper's default instance, and turns the
 * HTTP outcome into an ApiResult for the callback.
 */
package com.welvaren.utils.report.net.sender.impl;

import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;
import com.welvaren.utils.report.net.request.ApiResult;
import com.welvaren.utils.report.net.request.RequestConfig;
import com.welvaren.utils.report.net.request.ResultCallback;
import com.welvaren.utils.report.net.sender.RequestSender;

/**
 * 描述：RequestSender接口实现类，使用HttpHelper工具类来实现
 */
public class HttpRequestSender implements RequestSender {

    @Override
    public void send(final RequestConfig config, final ResultCallback callback) {
        // The method is matched by enum name, so each HttpMethod value must exist in Method2;
        // Enum.valueOf throws IllegalArgumentException otherwise. A null method throws even
        // earlier, at getValue.
        HttpRequest httpRequest = new HttpRequest.Builder()
                .url(config.getUrl())
                .method(HttpRequest.Method2.valueOf(config.getMethod().getValue()))
                .headers(config.getHeaders())
                .params(config.getParams())
                .forceNetwork(false)
                .build();
        HttpHelper.createDefault().enqueue(httpRequest, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                // A null callback is allowed: the request still runs and its outcome is dropped.
                if (callback != null) {
                    ApiResult<String> apiResult = ApiResult.success(config, result.getCode(), result.getMessage(), result.getData());
                    callback.onResult(apiResult);
                }
            }

            @Override
            public void onFailure(HttpException exception) {
                if (callback != null) {
                    // The exception's message fills both message and data, so data on failure
                    // repeats the message text.
                    ApiResult<String> apiResult = ApiResult.failure(config, exception.getCode(), exception.getMessage(), exception.getMessage());
                    callback.onResult(apiResult);
                }
            }
        });
    }
}
