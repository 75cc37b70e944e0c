/*
 * Mutable result filled by the IBgpRequest. When no attempt returned one, BgpClient creates one
 * with only state -2 and rawUrl set.
 */
package com.lanvelor.common.bgp2.flow;

import java.util.HashMap;
import java.util.Map;

/** The outcome of one attempt. */
public class BgpResponse {
    public int state;
    public int httpCode;
    public String msg;
    public String errCode;
    public Exception exception;
    public String data;
    public String rawUrl;
    public String requestUrl;
    private final Map<String, Object> extData = new HashMap<>();

    public void setExtData(String key, Object value) {
        extData.put(key, value);
    }

    public Object getExtData(String key) {
        return extData.get(key);
    }
}
