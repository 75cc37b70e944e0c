/*
 * Describes one HTTP call: URL, method, params, headers, content type, and any download or upload
 * jobs. It also carries flags for caching, redirects, keep-alive, signing, encryption and common
 * params. Builder collects everything, and its build validates URL and method only for plain
 * requests; one that carries downloads or uploads skips those checks. Params and headers are held
 * by reference, so copies made by copy or copyWithUrl share those maps with their source, and
 * signRequest rewrites them in place.
 */
package com.welvaren.utils.http.request2;

import com.welvaren.utils.Ut;
import com.welvaren.utils.business.appinfo.AppInfoReflector;
import com.welvaren.utils.common.url.UrlUtils;
import com.welvaren.utils.http.HttpCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpRequest {

    private String url;

    /**
     * Package-private, and used by copyWithUrl before its fields are overwritten.
     */
    HttpRequest(String url) {
        this.url = url;
    }

    private Params params;
    private Map<String, String> headers;
    /**
     * These defaults matter only for the one-argument constructor. The builder constructor
     * overwrites every field with the builder's value, so a download or upload request built
     * without method() has a null method.
     */
    private Method method = Method.GET;
    private ContentType contentType = ContentType.FORM;
    private ArrayList<DownloadTask> downloads = new ArrayList<>();
    private String tag;
    private ArrayList<FileParam> fileUploads;
    private String cacheKey;
    private boolean forceNetwork;
    private boolean keepAlive;
    private boolean followRedirect;
    private Map<String, String> extras;
    private boolean sign;
    private boolean encrypt;
    private boolean addCommonParams;

    HttpRequest(Builder builder) {
        this.url = builder.url;
        this.params = builder.params;
        this.headers = builder.headers;
        this.method = builder.method;
        this.contentType = builder.contentType;
        this.downloads = builder.downloads;
        this.tag = builder.tag;
        this.fileUploads = builder.fileUploads;
        this.cacheKey = builder.cacheKey;
        this.followRedirect = builder.followRedirect;
        this.keepAlive = builder.keepAlive;
        this.extras = builder.extras;
        this.forceNetwork = builder.forceNetwork;
        this.sign = builder.sign;
        this.encrypt = builder.encrypt;
        this.addCommonParams = builder.addCommonParams;
    }

    /**
     * Created lazily so callers never receive null.
     */
    public ArrayList<FileParam> getFileUploads() {
        if (fileUploads == null) {
            fileUploads = new ArrayList<>();
        }
        return fileUploads;
    }

    /**
     * Rebuilt from the URL, method and params on every call, so later param changes show up in the
     * result.
     */
    public String getFullUrl() {
        UrlBuilder urlMapper = new UrlBuilder(url, method, params);
        return urlMapper.build();
    }

    public List<DownloadTask> getDownloads() {
        if (downloads == null) {
            downloads = new ArrayList<>();
        }
        return downloads;
    }

    /**
     * Copies the argument, not this instance.
     */
    public HttpRequest copy(HttpRequest request) {
        return copyWithUrl(request, null);
    }

    public void signRequest() {
        // If the params already hold the wrapper key, the request was signed before, so returning
        // here keeps a second call from wrapping the JSON again.
        if (getParams().getValues().containsKey(Ut.decodeBase64ToString("c3lkYXRh"))) {
            return;
        }

        // The JSON is captured before the clear. All params are then replaced by this one JSON
        // value under the fixed key.
        String content = getParams().toJson();
        getParams().getValues().clear();
        getParams().put(Ut.decodeBase64ToString("c3lkYXRh"), content);
        // The signed text is the JSON, then the current Timestamp header value, then the client
        // key. For example, {"a":"1"} with Timestamp 100 gives {"a":"1"}100 followed by the key,
        // which is md5-hashed and then encoded.
        content += getHeaders().get("Timestamp") + AppInfoReflector.getInstance().getClientKey();
        String signature = Ut.randomBase64Encrypt(Ut.md5(content));
        getHeaders().put("Signature", signature);
    }

    /**
     * An empty or null url keeps the source's URL. The params and headers objects are shared
     * rather than duplicated, so a change on the copy, such as signRequest, also changes the
     * source.
     */
    public HttpRequest copyWithUrl(HttpRequest request, String url) {
        HttpRequest httpRequest = new HttpRequest(url);
        if (!Ut.isStringEmpty(url)) {
            httpRequest.url = url;
        } else {
            httpRequest.url = request.url;
        }

        httpRequest.params = request.params;
        httpRequest.headers = request.headers;
        httpRequest.method = request.method;
        httpRequest.contentType = request.contentType;
        httpRequest.downloads = request.downloads;
        httpRequest.tag = request.tag;
        httpRequest.cacheKey = request.cacheKey;
        httpRequest.followRedirect = request.followRedirect;
        httpRequest.extras = request.extras;
        httpRequest.sign = request.sign;
        httpRequest.encrypt = request.encrypt;
        httpRequest.addCommonParams = request.addCommonParams;
        return httpRequest;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * @return 请求内容类型，默认表单
     */
    public ContentType getContentType() {
        return contentType;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public Params getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getTag() {
        return this.tag;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public Method getMethod() {
        return this.method;
    }

    public boolean isFollowRedirect() {
        return followRedirect;
    }

    public boolean isForceNetwork() {
        return forceNetwork;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    /**
     * Signed with signRequest just before it is sent.
     */
    public boolean isSign() {
        return sign;
    }

    /**
     * Sensitive: its params are not written to the log.
     */
    public boolean isEncrypt() {
        return encrypt;
    }

    /**
     * Gets the client's common params (HttpHelper.setCommonParam).
     */
    public boolean isAddCommonParams() {
        return addCommonParams;
    }

    /**
     * Returns the live map, so changes made here alter the params that get sent.
     */
    public Map<String, String> getBodyParams() {
        return params.getValues();
    }

    /**
     * Unless set, contentType is FORM, followRedirect is true and method is null. A plain request
     * built without method() therefore throws.
     */
    public static class Builder {
        private String url;
        private Method method;
        private String tag;
        private String cacheKey;
        private ContentType contentType = ContentType.FORM;
        private boolean forceNetwork = false;
        private boolean keepAlive = false;
        private Params params = new Params();
        private Map<String, String> headers = new LinkedHashMap<>();
        private ArrayList<DownloadTask> downloads = new ArrayList<>();
        private ArrayList<FileParam> fileUploads = new ArrayList<>();
        private boolean followRedirect = true;
        private Map<String, String> extras;
        private boolean sign;
        private boolean encrypt;
        private boolean addCommonParams;

        public Builder() {
            forceNetwork = false;
            keepAlive = false;
            extras = new HashMap<>();
        }

        /**
         * A URL containing "?" is kept as given, and any other URL goes through formatUrl. A null
         * URL is ignored and keeps the previous value.
         */
        public Builder url(String url) {
            if (url != null) {
                if (url.contains("?")) {
                    this.url = url;
                } else {
                    this.url = UrlUtils.formatUrl(url);
                }
            }
            return this;
        }

        /**
         * An empty key is ignored, and a null value is stored as "" by Params.put.
         */
        public Builder param(String key, String value) {
            if (params != null && !Ut.isStringEmpty(key)) {
                params.put(key, value);
            }
            return this;
        }

        /**
         * Goes through Params.putAll, which skips empty keys and turns null values into "".
         */
        public Builder params(Map<String, String> params) {
            if (this.params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        /**
         * 自定义信息，等同param，回调时可以通过request.getParams().get(key)获取
         */
        public Builder extra(String key, String value) {
            // The pair is also recorded in extras, so the key is both sent as a param and reported
            // by getExtras.
            if (params != null && !Ut.isStringEmpty(key)) {
                params.put(key, value);
                extras.put(key, value);
            }
            return this;
        }

        public Builder header(String key, String value) {
            if (headers != null && !Ut.isStringEmpty(key)) {
                // A repeated key replaces the earlier value but keeps its original position in the
                // LinkedHashMap.
                headers.put(key, value == null ? "" : value);
            }
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            if (this.headers != null && headers != null && headers.size() > 0) {
                for (String key : headers.keySet()) {
                    if (!Ut.isStringEmpty(key)) {
                        String value = headers.get(key) == null ? "" : headers.get(key);
                        this.headers.put(key, value);
                    }
                }
            }
            return this;
        }

        /**
         * If the URL, directory or file name is empty, the download is dropped without any error.
         */
        public Builder download(String url, String saveDir, String fileName, HttpCallback listener) {
            if (Ut.isStringEmpty(url)) {
                return this;
            }
            if (Ut.isStringEmpty(saveDir)) {
                return this;
            }
            if (Ut.isStringEmpty(fileName)) {
                return this;
            }
            return addDownload(new DownloadTask(url, saveDir, fileName, listener));
        }

        public Builder addDownload(DownloadTask downloadTask) {
            if (downloads == null) {
                downloads = new ArrayList<>();
            }
            if (downloadTask == null) {
                return this;
            }
            downloads.add(downloadTask);
            return this;
        }

        /**
         * A null value makes FileParam.Builder.build return null, which addFileUpload then
         * ignores.
         */
        public Builder upload(String name, String url, Object value, HttpCallback listener) {
            if (Ut.isStringEmpty(name)) {
                return this;
            }
            if (Ut.isStringEmpty(url)) {
                return this;
            }
            return addFileUpload(new FileParam.Builder(name, url).value(value).listener(listener).build());
        }

        public Builder addFileUpload(FileParam fileParam) {
            if (fileUploads == null) {
                fileUploads = new ArrayList<>();
            }
            if (fileParam == null) {
                return this;
            }
            fileUploads.add(fileParam);
            return this;
        }

        /**
         * A builder holding only a download() builds fine with no URL or method. A plain builder
         * without method() throws IllegalStateException.
         */
        public HttpRequest build() {
            if (downloads != null && downloads.size() > 0) {
                return new HttpRequest(this);
            }
            if (fileUploads != null && fileUploads.size() > 0) {
                return new HttpRequest(this);
            }

            checkUrl(url);
            checkMethod();
            return new HttpRequest(this);
        }

        private void checkUrl(String url) {
            if (Ut.isStringEmpty(url)) {
                throw new IllegalStateException("url is null or empty");
            }
        }

        private void checkMethod() {
            if (method == null) {
                throw new IllegalStateException("request method is null or empty");
            }
        }

        public Builder method(Method method) {
            if (method != null) {
                this.method = method;
            }
            return this;
        }

        public Builder followRedirect(boolean isFollow) {
            this.followRedirect = isFollow;
            return this;
        }

        public Builder forceNetwork(boolean isForce) {
            this.forceNetwork = isForce;
            return this;
        }

        public Builder keepAlive(boolean isKeepAlive) {
            this.keepAlive = isKeepAlive;
            return this;
        }

        public Builder sign(boolean sign) {
            this.sign = sign;
            return this;
        }

        public Builder needSign(boolean sign) {
            return sign(sign);
        }

        public Builder encrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public Builder addCommonParams(boolean add) {
            this.addCommonParams = add;
            return this;
        }

        /**
         * Cached answers allowed: the opposite of forceNetwork.
         */
        public Builder cache(boolean cache) {
            // cache(true) sets forceNetwork to false, and cache(false) sets it to true.
            return forceNetwork(!cache);
        }

        /**
         * Sent over https.
         */
        public Builder secure(boolean secure) {
            if (secure && url != null && url.startsWith("http://")) {
                url = "https://" + url.substring(7);
            }
            return this;
        }

        public Builder oauthToken(String token) {
            return header("Authorization", "OAuth " + token);
        }

        /**
         * A parameter carried in the URL's query whatever the method.
         */
        public Builder addUrlParam(String key, String value) {
            // Must come after url(). Before that the call is ignored, and a later url() call
            // replaces the appended query. A "?" is used when the URL has no query yet, and "&"
            // otherwise.
            if (url != null && !Ut.isStringEmpty(key)) {
                url += (url.contains("?") ? "&" : "?") + Ut.encodeUrl(Collections.singletonMap(key, value == null ? "" : value));
            }
            return this;
        }

        public Builder addParam(String key, String value) {
            return param(key, value);
        }

        public Builder addBodyParam(String key, String value) {
            return param(key, value);
        }

        public Builder addParams(Map<String, String> params) {
            return params(params);
        }

        public Builder addBodyParams(Map<String, String> params) {
            return params(params);
        }

        public Builder addHeader(String key, String value) {
            return header(key, value);
        }

        public Builder setHeader(String key, String value) {
            return header(key, value);
        }

        public Builder addHeaders(Map<String, String> headers) {
            return headers(headers);
        }

        public Builder setUrl(String url) {
            return url(url);
        }

        public Builder setMethod(Method method) {
            return method(method);
        }
    }

    public enum Method {

        GET("GET"),
        POST("POST"),
        PUT("PUT"),
        COPY("COPY"),
        DELETE("DELETE");

        private final String value;

        Method(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Returns the wire name, so string concatenation prints, for example, "POST".
            return value;
        }
    }

    /**
     * The methods under their other name.
     */
    public static final class Method2 {
        public static final Method GET = Method.GET;
        public static final Method POST = Method.POST;
        public static final Method PUT = Method.PUT;
        public static final Method COPY = Method.COPY;
        public static final Method DELETE = Method.DELETE;

        public static Method valueOf(String name) {
            // Uses Enum.valueOf, which is case-sensitive and throws IllegalArgumentException for
            // an unknown name.
            return Method.valueOf(name);
        }
    }

    public enum ContentType {

        FORM("application/x-www-form-urlencoded"),
        JSON("application/json"),
        STREAM("application/octet-stream"),
        MARKDOWN("text/x-markdown"),
        XML("text/xml"),
        FORM_DATA("multipart/form-data"),
        SOAP("application/soap+xml");


        /**
         * The MIME type string for this content type.
         */
        private final String value;

        ContentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
