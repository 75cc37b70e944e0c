/*
 * Request description handed to BgpClient.request. BgpClient reads only the url and the async
 * flag; the object map is left for the IBgpRequest to read by key.
 */
package com.lanvelor.common.bgp2.flow;

import java.util.HashMap;
import java.util.Map;

/** The url of a request and the objects the IBgpRequest needs to send it. */
public class BgpParam {
    private String url;
    /**
     * Defaults to true, so a request runs on a new thread unless the caller opts out.
     */
    private boolean needAsyncRequest = true;
    private final Map<String, Object> paramObjs = new HashMap<>();

    public BgpParam setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public BgpParam setParamObj(String key, Object value) {
        paramObjs.put(key, value);
        return this;
    }

    public Object getParamObj(String key) {
        return paramObjs.get(key);
    }

    /** Whether BgpClient.request runs on its own thread (true) or on the caller's. */
    public BgpParam isNeedAsyncRequest(boolean async) {
        this.needAsyncRequest = async;
        return this;
    }

    /**
     * Package-private, so callers outside the package set the flag but cannot read it.
     */
    boolean needAsync() {
        return needAsyncRequest;
    }
}
