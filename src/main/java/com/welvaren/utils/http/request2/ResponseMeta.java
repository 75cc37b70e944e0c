/*
 * Mutable holder filled while a response is read: status code, headers, raw byte stream, body,
 * length and buffer size, plus flags for keep-alive, cache and completion. It also carries client
 * settings. Every member is a plain setter or getter with no checks.
 */
package com.welvaren.utils.http.request2;

import com.welvaren.utils.http.cookie.CookieJar;

import java.io.InputStream;

import okhttp3.Headers;

public class ResponseMeta {
    private int statusCode;
    /**
     * 头信息<p>
     */
    private Headers headers;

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


    /**
     * Every field starts at its Java default: 0, false or null.
     */
    public ResponseMeta(){
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setHeaders(Headers headers) {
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

    // Client settings (HttpHelper.createConfig): timeouts in seconds, TLS and cookies.
    private int connectTimeout, readTimeout, writeTimeout;
    private boolean dataEncrypt, gzip, trustAllCertificate;
    private CookieJar cookieJar;
    private String certificatePath;
    /**
     * Held by reference like the response stream, and never read or closed here.
     */
    private InputStream certificateStream;

    public void setConnectTimeout(int connectTimeout) { this.connectTimeout = connectTimeout; }
    public void setReadTimeout(int readTimeout) { this.readTimeout = readTimeout; }
    public void setWriteTimeout(int writeTimeout) { this.writeTimeout = writeTimeout; }
    public void setDataEncrypt(boolean dataEncrypt) { this.dataEncrypt = dataEncrypt; }
    public void setGzip(boolean gzip) { this.gzip = gzip; }
    public void setTrustAllCertificate(boolean trustAll) { this.trustAllCertificate = trustAll; }
    public void setCookieJar(CookieJar cookieJar) { this.cookieJar = cookieJar; }
    public void setCertificatePath(String certificatePath) { this.certificatePath = certificatePath; }
    public void setCertificateStream(InputStream stream) { this.certificateStream = stream; }
    public int getConnectTimeout() { return connectTimeout; }
    public int getReadTimeout() { return readTimeout; }
    public int getWriteTimeout() { return writeTimeout; }
    public boolean isDataEncrypt() { return dataEncrypt; }
    public boolean isTrustAllCertificate() { return trustAllCertificate; }
    public CookieJar getCookieJar() { return cookieJar; }
}
