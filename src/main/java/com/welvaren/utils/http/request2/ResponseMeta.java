package com.welvaren.utils.http.request2;

import com.welvaren.utils.http.b.m;

import java.io.InputStream;

/**
 * Holds the raw parts of a response. The stream and body are set separately, so either may be null
 * depending on how the response was read.
 */
public class ResponseMeta {
    private int statusCode;
    /**
     * 头信息<p>
     */
    private m headers;

    /**
     * 二进制字节流<p>
     */
    private InputStream stream;

    /**
     * 完整的字节长度<p>
     */
    private int contentLength;

    private String body;

    /**
     * 链接效果是否保持<p>
     */
    private boolean keepAlive;

    private int bufferSize;


    /**
     * 是否缓存<p>
     */
    private boolean cached;

    /**
     * 状态是否为结束<p>
     */
    private boolean done;


    public ResponseMeta(){
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setHeaders(m headers) {
        this.headers = headers;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isCached() {
        return cached;
    }

    public InputStream getStream() {
        return stream;
    }

    public boolean isDone() {
        return done;
    }
}
