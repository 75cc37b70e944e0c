/*
 * Returns the URL unchanged unless the method is GET with a non-empty Params. In that case every
 * pair is UTF-8 form-encoded and appended in the map's iteration order.
 */
package com.welvaren.utils.http.request2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Full URL of a request: for GET the params are appended as an encoded query, other methods send
 * them in the body and keep the URL as given.
 */
public class UrlBuilder {

    private final String url;
    private final HttpRequest.Method method;
    private final Params params;

    public UrlBuilder(String url, HttpRequest.Method method, Params params) {
        this.url = url;
        this.method = method;
        this.params = params;
    }

    public String build() {
        if (url == null || method != HttpRequest.Method.GET || params == null || params.getValues().isEmpty())
            return url;
        StringBuilder sb = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, String> entry : params.getValues().entrySet()) {
                sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this catch exists only to satisfy the checked
            // exception.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
