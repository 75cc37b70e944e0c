/*
 * Sends error reports as POST requests to a configured URL through ReportManager2, using one
 * shared instance. init must be called with a context before any report. Before that, and after
 * release, reportError returns without sending. Each report starts from AppInfoReflector's default
 * request info, then adds uid, log time, code and rid parameters, plus a hand-built JSON string
 * under code_msg. The outcome is only logged.
 */
package com.welvaren.utils.business.report;

import android.content.Context;

import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.appinfo.AppInfoReflector;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.report.ReportManager2;
import com.welvaren.utils.report.net.request.ApiResult;
import com.welvaren.utils.report.net.request.HttpMethod;
import com.welvaren.utils.report.net.request.ResultCallback;

import org.json.JSONObject;

public class ReportManager {
    private String url = "";
    private String uid = "0";
    private String rid = "";
    private ReportManager2 httpManager;

    private static ReportManager instance;

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * The HTTP manager is created only once. Later calls just replace the target URL.
     */
    public void init(Context context, String url) {
        if (httpManager == null) {
            this.httpManager = ReportManager2.create(context);
        }
        this.url = url;
    }

    public void reportError(final int code, String msg) {
        reportError(code, msg, null);
    }

    public void reportError(final int code, String msg, final HttpRequest request) {
        // An httpCode of -1 means no HTTP status, and it leaves the httpCode field out of the
        // report.
        reportError(code, -1, msg, request);
    }

    public void reportError(final int code, final int httpCode, String msg, final HttpRequest request) {
        if (httpManager == null) {
            return;
        }
        // rid is fetched lazily and cached once it is non-empty. While it stays empty, each report
        // tries again.
        if (Ut.isStringEmpty(rid)) {
            rid = FNSDKUtils.getFNInfoValue("rid");
        }
        HttpRequestInfo httpRequestInfo = AppInfoReflector.getInstance().getDefaultRequestInfo();
        // A null or empty uid is sent as "0".
        httpRequestInfo.putParam("uid", Ut.isStringEmpty(uid) ? "0" : uid);
        httpRequestInfo.putParam("log_time", String.valueOf(System.currentTimeMillis()));
        httpRequestInfo.putParam("code", String.valueOf(code));
        httpRequestInfo.putParam("rid", rid);
        String errMsg;
        // JSONObject.quote wraps and escapes each string. For rid "r", httpCode 404, msg "x" and
        // no request, the result is {"rid":"r","httpCode":404,"msg":"x"}.
        if (httpCode == -1) {
            // The object stays open here and is closed in the next step.
            errMsg = "{\"rid\":" + JSONObject.quote(rid) + ",\"msg\":" + JSONObject.quote(msg);
        } else {
            errMsg = "{\"rid\":" + JSONObject.quote(rid) + ",\"httpCode\":" + httpCode + ",\"msg\":" + JSONObject.quote(msg);
        }
        if (request == null) {
            errMsg = errMsg + "}";
        } else {
            // The param field carries the request's headers map rendered with toString and quoted
            // as a single JSON string.
            errMsg = errMsg + ",\"url\":" + JSONObject.quote(request.getFullUrl()) + ",\"param\":" + JSONObject.quote(request.getHeaders().toString()) + "}";
        }
        httpRequestInfo.putParam("code_msg", errMsg);
        // The callback only logs success or failure. Nothing is retried.
        httpManager.send(url, HttpMethod.POST, httpRequestInfo, new ResultCallback() {
            @Override
            public void onResult(ApiResult<String> result) {
                if (result.isSuccess()) {
                    Ut.logBaseI("ReportManager", "report code " + code + " error success");
                } else {
                    Ut.logBaseE("ReportManager", "report code " + code + " error failed");
                }
            }
        });
    }

    /**
     * After release, a later init builds a new manager.
     */
    public void release() {
        if (httpManager != null) {
            httpManager.release();
            httpManager = null;
        }
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
