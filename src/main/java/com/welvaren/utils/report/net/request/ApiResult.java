/*
 * Outcome of one report request, built only through success or failure. isSuccess depends on
 * status alone and never on code, which carries the transport's value.
 */
package com.welvaren.utils.report.net.request;

/**
 * 描述：请求结果的封装
 */
public class ApiResult<T> {
    private RequestConfig request;
    /**
     * Starts at -1, the failure value, so only success sets it to 0.
     */
    private int status = -1;
    private int code;
    private String message;
    private T data;

    public static <T> ApiResult<T> success(RequestConfig request, int code, String message, T data) {
        ApiResult<T> apiResult = new ApiResult<>();
        apiResult.request = request;
        apiResult.status = 0;
        apiResult.code = code;
        apiResult.message = message;
        apiResult.data = data;
        return apiResult;
    }

    public static <T> ApiResult<T> failure(RequestConfig request, int code, String message, T data) {
        ApiResult<T> apiResult = new ApiResult<>();
        apiResult.request = request;
        apiResult.status = -1;
        apiResult.code = code;
        apiResult.message = message;
        apiResult.data = data;
        return apiResult;
    }

    public boolean isSuccess() {
        return status == 0;
    }
}
