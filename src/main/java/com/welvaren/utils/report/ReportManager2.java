/*
 * Queues a report request. On a pool thread, send merges the caller's headers and params with the
 * common params into a RequestConfig and passes it to the factory's sender, which reports back
 * through the callback. Components come from a factory built lazily on first use.
 */
package com.welvaren.utils.report;

import android.content.Context;

import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.report.net.factory.ReportComponentFactory;
import com.welvaren.utils.report.net.factory.impl.DefaultReportComponentFactory;
import com.welvaren.utils.report.net.request.HttpMethod;
import com.welvaren.utils.report.net.request.RequestConfig;
import com.welvaren.utils.report.net.request.ResultCallback;

/**
 * 描述：上报管理类
 */
public class ReportManager2 {
    private Context context;
    private ReportComponentFactory factory;

    private ReportManager2(Context context, ReportComponentFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    /**
     * This always passes null, so a manager made through create uses DefaultReportComponentFactory
     * via getFactory.
     */
    public static ReportManager2 create(Context context) {
        return new ReportManager2(context, null);
    }

    private ReportComponentFactory getFactory() {
        if (factory == null) {
            factory = new DefaultReportComponentFactory();
        }
        return factory;
    }

    public void send(final String url, final HttpMethod method, final HttpRequestInfo info, final ResultCallback callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // info must not be null, and its getters run on the pool thread. Common params are
                // added after the caller's params, so on a shared key such as "pkg" the common
                // value replaces the caller's.
                RequestConfig config = new RequestConfig.Builder()
                        .url(url)
                        .method(method)
                        .headers(info.getHeaders())
                        .params(info.getParams())
                        .params(getFactory().getParamsProvider().getCommonParams(context))
                        .build();
                getFactory().getSender().send(config, callback);
            }
        };
        getFactory().getExecutor().execute(task);
    }

    public void release() {
        context = null;
    }
}
