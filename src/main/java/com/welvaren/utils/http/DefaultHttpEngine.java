/*
 * Runs HTTP traffic on one OkHttpClient built from the ResponseMeta timeouts, cookie jar and
 * certificate settings. get and post first merge the common params and sign the request; execute
 * then blocks the calling thread and turns the response or I/O failure into an HttpResult.
 * Downloads and uploads enqueue their call instead and post results through ResultHandler to the
 * listener. Synchronous calls and downloads are kept in the BaseTask queue under their tag while
 * they run, which is how setCommonParam(tag, null) finds them to cancel. Cancelled calls get
 * status 1000.
 */
package com.welvaren.utils.http;

import android.content.Context;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.url.UrlUtils;
import com.welvaren.utils.http.request.BaseTask;
import com.welvaren.utils.http.request.ProgressRequestBody;
import com.welvaren.utils.http.request.handler.ProgressEvent;
import com.welvaren.utils.http.request.handler.ResultHandler;
import com.welvaren.utils.http.request.handler.ResultMessageBuilder;
import com.welvaren.utils.http.request2.DownloadTask;
import com.welvaren.utils.http.request2.FileParam;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;
import com.welvaren.utils.http.request2.ResponseMeta;
import com.welvaren.utils.http.utils.HttpLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HttpEngine on okhttp 3: synchronous GET / POST, resumable downloads and multipart uploads on
 * okhttp's own threads, and cancel by tag (setCommonParam(tag, null)).
 */
public class DefaultHttpEngine extends BaseTask {

    /**
     * Shared by all requests; execute derives a no-redirect copy from it when a request asks not
     * to follow redirects.
     */
    private final OkHttpClient client;
    /**
     * Global switch from the config: when on, params are left out of the log for every request,
     * not only for those marked encrypted.
     */
    private final boolean dataEncrypt;
    /**
     * A concurrent map, so setCommonParam can write while request threads iterate it in
     * addCommonParams without a lock. Values are turned into text with String.valueOf when merged.
     */
    private final Map<String, Object> commonParams = new ConcurrentHashMap<String, Object>();

    public DefaultHttpEngine(Context context, ResponseMeta config) {
        // Timeouts from the config are taken as seconds. The cookie jar is set only when the
        // config supplies one; otherwise okhttp's default of keeping no cookies applies.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.SECONDS);
        if (config.getCookieJar() != null)
            builder.cookieJar(config.getCookieJar());
        if (config.isTrustAllCertificate())
            trustAll(builder);
        client = builder.build();
        dataEncrypt = config.isDataEncrypt();
    }

    private static void trustAll(OkHttpClient.Builder builder) {
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (Exception e) {
            HttpLog.logError("trust all certificates failed: " + e);
        }
    }

    @Override
    public void init(Context context) {
        HttpLog.init(context);
    }

    @Override
    public HttpResult get(HttpRequest request) {
        // Params are completed and signed before newRequest reads the full url, so the request
        // sent carries them.
        addCommonParams(request);
        return execute(request, newRequest(request).get());
    }

    @Override
    public HttpResult post(HttpRequest request) {
        addCommonParams(request);
        RequestBody body;
        // FORM sends each param as a url-encoded field; any other content type sends all params as
        // one JSON text under that type's media type.
        if (request.getContentType() == HttpRequest.ContentType.FORM) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : request.getParams().getValues().entrySet())
                form.add(entry.getKey(), entry.getValue());
            body = form.build();
        } else {
            body = RequestBody.create(MediaType.parse(request.getContentType().getValue()), request.getParams().toJson());
        }
        return execute(request, newRequest(request).post(body));
    }

    /**
     * A null value cancels the call queued under that tag; any other value is sent with every
     * later request.
     */
    @Override
    public void setCommonParam(String key, Object value) {
        // Empty keys are ignored entirely.
        if (Ut.isStringEmpty(key))
            return;
        if (value != null) {
            commonParams.put(key, value);
            return;
        }
        // A null value means cancel. The call stored under the key as a tag is cancelled, and a
        // blocked execute then sees an IOException with isCanceled true and reports 1000. A null
        // value never removes a common param already stored under that name.
        Object call = requestQueue == null ? null : requestQueue.get(key);
        if (call instanceof Call) {
            HttpLog.log("取消请求,tag:" + key);
            ((Call) call).cancel();
        }
        removeFromQueue(key, null);
    }

    /**
     * Common params first, so that the signature covers them.
     */
    private void addCommonParams(HttpRequest request) {
        if (request.isAddCommonParams()) {
            for (Map.Entry<String, Object> entry : commonParams.entrySet())
                request.getParams().put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        if (request.isSign())
            request.signRequest();
    }

    private Request.Builder newRequest(HttpRequest request) {
        Request.Builder builder = new Request.Builder().url(request.getFullUrl());
        // header() replaces any earlier value with the same name, so each header key is sent once.
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet())
                builder.header(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    private HttpResult execute(HttpRequest request, Request.Builder builder) {
        // Encrypted requests keep their params out of the log.
        if (request.isEncrypt() || dataEncrypt)
            HttpLog.log("request way " + request.getMethod() + ",url:" + request.getFullUrl());
        else
            logRequest(request);
        // newBuilder shares the connection pool and dispatcher with client, so switching off
        // redirects for one request does not create a new pool.
        OkHttpClient httpClient = request.isFollowRedirect() ? client
                : client.newBuilder().followRedirects(false).followSslRedirects(false).build();
        Call call = httpClient.newCall(builder.build());
        // The call is registered under the tag before execute blocks, so a cancel from another
        // thread can reach it; the finally below removes it on every path.
        addToQueue(request.getTag(), call);
        HttpResult.Builder result = new HttpResult.Builder().url(request.getFullUrl()).params(request.getParams());
        try {
            Response response = call.execute();
            try {
                // string() reads the whole body into memory. It runs inside try/finally so the
                // response is closed even when reading fails, and a read failure falls into the
                // IOException branch below.
                ResponseBody body = response.body();
                result.statusCode(response.code()).message(response.message())
                        .body(body == null ? "" : body.string())
                        .contentLength(body == null ? 0 : body.contentLength());
                // A non-2xx answer is still returned with its code, message and body;
                // exception(null) is set on the builder for it.
                if (!response.isSuccessful())
                    result.exception(null);
            } finally {
                response.close();
            }
        } catch (IOException e) {
            // Only I/O failures are caught. isCanceled separates a cancel from a real failure: a
            // cancel gets code 1000 and no exception.
            if (call.isCanceled())
                result.statusCode(1000).message("request cancelled");
            else
                result.message(e.getMessage()).exception(e);
        } finally {
            removeFromQueue(request.getTag(), call);
        }
        HttpLog.log("response " + request.getFullUrl() + " in " + (System.currentTimeMillis() - startTime) + "ms");
        return result.build();
    }

    /**
     * Downloads into saveDir/fileName, going on from the bytes already on disk (Range request); a
     * server that ignores the range gets the file written again from the start.
     */
    @Override
    public void downloadFile(final HttpRequest request, final DownloadTask task) {
        // When tryStartDownload returns false, nothing is sent and no callback is made.
        if (!tryStartDownload(task))
            return;
        // Without a file name, the last path segment of the url is used; for example,
        // ".../a.apk?v=2" gives "a.apk".
        final String fileName = Ut.isStringEmpty(task.getFileName()) ? UrlUtils.getFileNameFromUrl(task.getUrl()) : task.getFileName();
        Request.Builder builder = new Request.Builder().url(task.getUrl());
        // Example: with 1048576 bytes already downloaded, the request carries "Range:
        // bytes=1048576-" and asks for the rest of the file.
        if (task.getDownloadedBytes() > 0)
            builder.header("Range", "bytes=" + task.getDownloadedBytes() + "-");
        final Call call = client.newCall(builder.build());
        addToQueue(request.getTag(), call);
        task.setStatus("DOWNLOADING");
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finish(fail(task.getUrl(), call, e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                // fileName in the result is the full target path, set whether or not anything was
                // written.
                HttpResult.Builder result = new HttpResult.Builder().url(task.getUrl()).statusCode(response.code())
                        .message(response.message()).fileName(new File(task.getSaveDir(), fileName).getAbsolutePath());
                try {
                    // 416: the range starts at the end of the file, so it is already complete.
                    if (response.code() != 416) {
                        if (!response.isSuccessful())
                            result.exception(null);
                        else
                            save(response, response.code() == 206);
                    }
                    // finish runs once on every path here: after a write, on a non-2xx status, on
                    // 416, or from the catch below.
                    finish(result);
                } catch (IOException e) {
                    finish(fail(task.getUrl(), call, e));
                } finally {
                    response.close();
                }
            }

            private void save(Response response, boolean append) throws IOException {
                // Example: with 1000 bytes on disk and a 206 carrying Content-Length 3000, offset
                // starts at 1000 and total is 4000, so the first progress is 25%. An unknown
                // length (-1) makes total 0, and progress then stays 0.
                long offset = append ? task.getDownloadedBytes() : 0;
                long length = response.body().contentLength();
                long total = length < 0 ? 0 : offset + length;
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(new File(task.getSaveDir(), fileName), append);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    int lastProgress = -1;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        offset += read;
                        // The count is updated after every buffer write, so a download broken off
                        // midway can resume from the last byte written.
                        task.setDownloadedBytes(offset);
                        int progress = total > 0 ? (int) (100 * offset / total) : 0;
                        // A message is posted only when the whole percent changes, so a large file
                        // sends about 101 events rather than one per 8 KiB buffer; done is true
                        // once offset reaches total.
                        if (progress != lastProgress && task.getListener() != null) {
                            lastProgress = progress;
                            ResultHandler.getInstance().sendMessage(new ProgressEvent(2, task.getListener(),
                                    progress, offset, total, offset == total).toMessage());
                        }
                    }
                } finally {
                    out.close();
                }
            }

            private void finish(HttpResult.Builder result) {
                // The download is ended in BaseTask and dropped from the queue before the status
                // is set and the listener is told.
                finishDownload(task.getUrl());
                removeFromQueue(request.getTag(), call);
                HttpResult httpResult = result.build();
                task.setStatus(httpResult.isSuccess() ? "DONE" : "FAILED");
                deliver(task.getListener(), httpResult);
            }
        });
    }

    /**
     * Sends the request params and the value (byte[], File or text) as a multipart form, reporting
     * upload progress through ProgressRequestBody.
     */
    @Override
    public void downloadResource(HttpRequest request, FileParam param) {
        // A missing MIME type falls back to application/octet-stream.
        MediaType type = MediaType.parse(Ut.isStringEmpty(param.getMimeType()) ? "application/octet-stream" : param.getMimeType());
        Object value = param.getValue();
        RequestBody part;
        // The part's file name is the param key, or the File's own name when the value is a File;
        // any other non-byte value is sent as its String.valueOf text.
        String fileName = param.getKey();
        if (value instanceof File) {
            part = RequestBody.create(type, (File) value);
            fileName = ((File) value).getName();
        } else if (value instanceof byte[]) {
            part = RequestBody.create(type, (byte[]) value);
        } else {
            part = RequestBody.create(type, String.valueOf(value));
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Plain params go first as text fields, then the file part under the param key.
        for (Map.Entry<String, String> entry : request.getParams().getValues().entrySet())
            multipart.addFormDataPart(entry.getKey(), entry.getValue());
        multipart.addFormDataPart(param.getKey(), fileName, part);
        Request.Builder builder = newRequest(request).url(param.getUrl())
                .post(new ProgressRequestBody(multipart.build(), param.getListener(), fileName, request.getTag()));
        logRequest(request);
        final Call call = client.newCall(builder.build());
        final String url = param.getUrl();
        final HttpCallback listener = param.getListener();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(listener, fail(url, call, e).build());
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                // The whole reply is read as text before the response is closed; non-2xx replies
                // keep that text and have exception(null) set.
                HttpResult.Builder result = new HttpResult.Builder().url(url).statusCode(response.code())
                        .message(response.message()).body(response.body().string());
                response.close();
                if (!response.isSuccessful())
                    result.exception(null);
                deliver(listener, result.build());
            }
        });
    }

    private static HttpResult.Builder fail(String url, Call call, IOException e) {
        // A cancelled call is reported as status 1000 with "request cancelled" and no exception;
        // any other failure keeps the IOException and its message.
        if (call.isCanceled())
            return new HttpResult.Builder().url(url).statusCode(1000).message("request cancelled");
        return new HttpResult.Builder().url(url).message(e.getMessage()).exception(e);
    }

    private static void deliver(HttpCallback listener, HttpResult result) {
        // Results are posted through ResultHandler because okhttp callbacks run on its worker
        // threads. Kind 5 is used for code 1000 and kind 1 for everything else, and without a
        // listener the result is dropped.
        if (listener != null)
            ResultHandler.getInstance().sendMessage(new ResultMessageBuilder(
                    result.getCode() == 1000 ? 5 : 1, listener, result).build());
    }
}
