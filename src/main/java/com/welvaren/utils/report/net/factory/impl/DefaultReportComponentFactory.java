/*
 * Default wiring: a ReportThreadPool owned by the factory, HttpRequestSender for delivery and
 * CommonParamsProvider for shared params.
 */
package com.welvaren.utils.report.net.factory.impl;

import com.welvaren.utils.report.net.factory.ReportComponentFactory;
import com.welvaren.utils.report.net.sender.ParamsProvider;
import com.welvaren.utils.report.net.sender.RequestSender;
import com.welvaren.utils.report.net.sender.impl.CommonParamsProvider;
import com.welvaren.utils.report.net.sender.impl.HttpRequestSender;
import com.welvaren.utils.report.net.sender.impl.ReportThreadPool;

import java.util.concurrent.Executor;

/**
 * 描述：ReportComponentFactory接口实现类
 */
public class DefaultReportComponentFactory implements ReportComponentFactory {
    /**
     * Created once per factory instance, and ReportManager2.create gives each manager its own
     * factory, so each such manager gets its own pool.
     */
    private final Executor executor = new ReportThreadPool();

    /**
     * The one pool of this factory; the sender and params provider are built anew on each call.
     */
    @Override
    public Executor getExecutor() {
        return executor;
    }

    @Override
    public RequestSender getSender() {
        return new HttpRequestSender();
    }

    @Override
    public ParamsProvider getParamsProvider() {
        return new CommonParamsProvider();
    }
}
