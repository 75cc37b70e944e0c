/*
 * Collects request headers and query parameters in insertion-ordered maps, and appends the
 * parameters to a URL as an encoded query string. Empty keys are dropped and null values are
 * stored as "". The getters hand out the live maps, so changes made through them alter this
 * object.
 */
package com.welvaren.utils.business.identity;

import com.welvaren.utils.Ut;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequestInfo {
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    public void putHeader(String key, String value) {
        if (Ut.isStringEmpty(key)) {
            return;
        }
        headers.put(key, value == null ? "" : value);
    }

    public void putParam(String key, String value) {
        if (Ut.isStringEmpty(key)) {
            return;
        }
        params.put(key, value == null ? "" : value);
    }

    /**
     * A null or empty map is ignored. Each entry then goes through the same empty-key and
     * null-value rules as putParam.
     */
    public void putParams(Map<String, String> temp) {
        if (temp == null || temp.size() <= 0) {
            return;
        }
        for (String key : temp.keySet()) {
            if (Ut.isStringEmpty(key)) {
                continue;
            }
            String value = temp.get(key) == null ? "" : temp.get(key);
            params.put(key, value);
        }
    }

    /**
     * The separator depends on the base URL. "base?x=1" gets "&" plus the encoded parameters,
     * while "base" gets "?" plus them.
     */
    public String buildUrl(String baseUrl) {
        if (Ut.isStringEmpty(baseUrl)) {
            return "";
        }
        if (baseUrl.contains("?")) {
            return baseUrl + "&" + Ut.encodeUrl(params);
        } else {
            return baseUrl + "?" + Ut.encodeUrl(params);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
