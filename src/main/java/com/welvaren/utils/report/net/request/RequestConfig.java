/*
 * Carries the url, method, headers and params for one report. Builder merges each headers or
 * params call into a single map per kind, and build hands those maps to the config.
 */
package com.welvaren.utils.report.net.request;

import com.welvaren.utils.Ut;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：请求网络的配置信息
 */
public class RequestConfig {
    private String url;
    private HttpMethod method;
    private Map<String, String> headers;
    private Map<String, String> params;
    private File file;

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public static class Builder {
        private String url;
        private HttpMethod method;
        private Map<String, String> headers = new HashMap<String, String>();
        private Map<String, String> params = new HashMap<String, String>();
        private File file;

        public Builder() {
        }

        public Builder headers(Map<String, String> headers) {
            addHeaders(headers);
            return this;
        }

        public Builder params(Map<String, String> params) {
            addParams(params);
            return this;
        }

        public RequestConfig build() {
            RequestConfig config = new RequestConfig();
            config.url = url;
            config.method = method;
            // The built config shares the builder's map instances rather than copies, so later
            // builder calls also change an already-built config.
            config.headers = headers;
            config.params = params;
            config.file = file;
            return config;
        }

        private void addHeaders(Map<String, String> headers) {
            // A null map adds nothing and throws nothing.
            if (this.headers == null || headers == null) {
                return;
            }

            // Keys for which Ut.isStringEmpty is true are dropped and null values become "", so
            // the map never holds a null value. A repeated key keeps the last value: {"a":null}
            // then {"a":"1"} leaves a=1.
            for (String key : headers.keySet()) {
                if (Ut.isStringEmpty(key)) {
                    continue;
                }
                String value = (headers.get(key) == null ? "" : headers.get(key));
                this.headers.put(key, value);
            }
        }

        private void addParams(Map<String, String> params) {
            if (this.params == null || params == null) {
                return;
            }

            // Same rules as addHeaders; ReportManager2 relies on the overwrite when the common
            // params follow the caller's.
            for (String key : params.keySet()) {
                if (Ut.isStringEmpty(key)) {
                    continue;
                }
                String value = (params.get(key) == null ? "" : params.get(key));
                this.params.put(key, value);
            }
        }

        public Builder method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }
}
