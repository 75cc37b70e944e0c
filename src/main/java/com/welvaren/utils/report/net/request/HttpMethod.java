/*
 * Request verbs whose value strings HttpRequestSender maps by name onto HttpRequest.Method2.
 */
package com.welvaren.utils.report.net.request;

/**
 * 描述：请求网络的Method
 */
public enum HttpMethod {
    GET("GET"),
    POST("POST");

    private final String value;

    HttpMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
