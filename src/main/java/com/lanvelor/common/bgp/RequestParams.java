/*
 * Value object built once through Builder. SsjjBgp reads only the url; the objs map is passed
 * through for the IRequest to read by key.
 */
package com.lanvelor.common.bgp;

import java.util.HashMap;
import java.util.Map;

/** The url of a request and the objects the IRequest needs to send it. */
public class RequestParams {
    private final String url;
    private final Map<String, Object> objs;

    private RequestParams(Builder builder) {
        this.url = builder.url;
        // The Builder's map is shared, not copied, so paramObj calls made on the same Builder
        // after build also appear here.
        this.objs = builder.objs;
    }

    public String getUrl() {
        return url;
    }

    public Object getObj(String key) {
        // Returns null when nothing was put under key.
        return objs.get(key);
    }

    public static class Builder {
        private String url;
        private final Map<String, Object> objs = new HashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder paramObj(String key, Object value) {
            objs.put(key, value);
            return this;
        }

        public RequestParams build() {
            return new RequestParams(this);
        }
    }
}
