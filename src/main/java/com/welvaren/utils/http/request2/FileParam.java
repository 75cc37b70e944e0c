/*
 * Describes one file upload: its form key, target URL, content value and an optional callback.
 * Instances can only be made through Builder.build. It returns null instead of throwing when the
 * URL or key is empty or the value is null, so callers must check the result.
 */
package com.welvaren.utils.http.request2;

import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.utils.HttpLog;

public class FileParam {
    private String url;
    private String contentType;
    //上传文件的key
    private String key;
    private String mimeType;
    /**
     * Typed as Object so any kind of upload content fits. Builder.build rejects null.
     */
    private Object value;

    private HttpCallback listener;

    private FileParam(Builder builder){
        url = builder.url;
        contentType = builder.contentType;
        listener = builder.listener;
        key = builder.key;
        mimeType = builder.mimeType;
        value = builder.value;
    }

    public String getMimeType(){
        return mimeType;
    }

    public String getKey(){
        return key;
    }

    public String getUrl(){
        return url;
    }

    public Object getValue(){
        return value;
    }

    public String getContentType(){
        return contentType;
    }

    public HttpCallback getListener() {
        return listener;
    }

    public static class Builder{
        private String url;
        private String contentType;
        private Object value;
        private String key;
        private String fileName;
        private String mimeType;
        private HttpCallback listener;

        public Builder(String key,String url){
            this.key = key;
            this.url = url;
        }

        /**
         * The checks run in order: URL, then key, then value. The first failure logs an error and
         * returns null. HttpRequest.Builder.addFileUpload ignores a null, so an invalid upload is
         * dropped without an exception.
         */
        public FileParam build() {
            if (Ut.isStringEmpty(url)){
                HttpLog.error("传入的上传url 无效");
                return null;
            }
            if (Ut.isStringEmpty(key)){
                HttpLog.error("上传文件的key 不可为空："+fileName+",url:"+url);
                return null;
            }
            if (value == null){
                HttpLog.error("上传内容为空...");
                return null;
            }
            return new FileParam(this);
        }

        public Builder listener(HttpCallback callback){
            listener = callback;
            return this;
        }

        public Builder value(Object obj){
            value = obj;
            return this;
        }
    }
}
