/*
 * Contract for the transport that HttpHelper sends requests through. get and post return an
 * HttpResult, downloadFile and downloadResource report through callbacks, and setCommonParam adds
 * parameters sent with later requests.
 */
package com.welvaren.utils.http.request;

import android.content.Context;

import com.welvaren.utils.http.request2.DownloadTask;
import com.welvaren.utils.http.request2.FileParam;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

/**
 * The client that sends requests for HttpHelper.
 */
public interface HttpEngine {

    void init(Context context);

    HttpResult get(HttpRequest request);

    HttpResult post(HttpRequest request);

    /**
     * A null value cancels the request sent under that tag.
     */
    void setCommonParam(String key, Object value);

    void downloadFile(HttpRequest request, DownloadTask task);

    void downloadResource(HttpRequest request, FileParam param);
}
