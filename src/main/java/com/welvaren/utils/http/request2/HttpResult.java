/*
 * Outcome of one request: status code, body text, file name, message, cache flag, length,
 * exception, URL, params, tag and items, all filled through Builder. Several getters and builder
 * setters are aliases of one another. isSuccess treats every 2xx code as success. getException
 * never returns null, because a missing exception is replaced on first call by a generic
 * HttpException that is then kept.
 */
package com.welvaren.utils.http.request2;

import com.welvaren.utils.http.request.exception.HttpException;

import java.util.List;

public class HttpResult {

    private int statusCode;

    private String body;

    private String fileName;

    private String message;

    /**
     * cached result status<p>
     */
    private boolean cached;

    /**
     * net request length<p>
     */
    private long contentLength;
    /**
     * 网络非正常获取结果<p>
     */
    private HttpException exception;

    private String url;

    private Params params;

    /**
     * request tag<p>
     */
    private String tag;
    /**
     * 业务数据<p>
     */
    private List<Object> items;


    public HttpException getException() {
        // Created lazily and stored, so repeated calls return the same object.
        if (exception==null){
            exception = new HttpException("network result is empty!");
        }
        return exception;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    HttpResult(Builder builder){
        // A null builder leaves every field at its default: code 0 and null body, so isSuccess is
        // false.
        if (builder!=null){
            this.statusCode = builder.statusCode;
            this.body = builder.body;
            this.message  = builder.message;
            this.cached = builder.cached;
            this.tag = builder.tag;
            this.contentLength = builder.contentLength;
            this.tag = builder.tag;
            this.items = builder.items;
            this.exception = builder.exception;
            this.url = builder.url;
            this.fileName = builder.fileName;
            this.params = builder.params;
        }
    }

    public int getCode() {
        return statusCode;
    }

    public String getData() {
        return body;
    }

    public String getContent() {
        return body;
    }

    public String bodyString() {
        return body;
    }

    public boolean isSuccessful() {
        return isSuccess();
    }

    public boolean isSuccess(){
        // For example, 200 and 299 pass, while 304 and 0 fail.
        return statusCode>=200 && statusCode<300;
    }

    public String getFileName() {
        return fileName;
    }

    public static class Builder {

        private int statusCode;

        private String body;

        private String message;

        private String url;

        private boolean cached;

        private String fileName;

        private String tag;

        private long contentLength;

        private HttpException exception;


        private Params params;
        private List<Object> items;

        public Builder statusCode(int code){
            this.statusCode = code;
            return this;
        }
        public Builder contentLength(long length){
            this.contentLength = length;
            return this;
        }

        public Builder params(Params params){
            this.params = params;
            return this;
        }

        public Builder body(String body){
            this.body = body;
            return this;
        }

        public Builder cached(boolean cached){
            this.cached = cached;
            return this;
        }
        public Builder message(String message){
            this.message = message;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder fileName(String fileName){
            this.fileName = fileName;
            return this;
        }

        public Builder exception(Exception e){
            // The code, and the message when e is null, are read at this point. Call statusCode
            // and message first, so statusCode(404).message("x").exception(null) gives
            // HttpException.of(404, "x").
            if (e!=null){
                exception = HttpException.of(statusCode, e);
            }else{
                exception = HttpException.of(statusCode, message);
            }
            return this;
        }

        public Builder setCode(int code) {
            return statusCode(code);
        }

        public Builder setUrl(String url) {
            return url(url);
        }

        public Builder setException(Exception e) {
            // An HttpException is kept as it is. Any other exception, or null, is wrapped through
            // exception(e).
            if (e instanceof HttpException) {
                exception = (HttpException) e;
                return this;
            }
            return exception(e);
        }

        public HttpResult build(){
          return new HttpResult(this);
        }

    }
}
