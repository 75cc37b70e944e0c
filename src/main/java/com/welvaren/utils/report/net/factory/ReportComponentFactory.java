/*
 * Supplies what ReportManager2 needs: the executor that runs each report task, the sender, and the
 * source of common params.
 */
package com.welvaren.utils.report.net.factory;

import com.welvaren.utils.report.net.sender.ParamsProvider;
import com.welvaren.utils.report.net.sender.RequestSender;

import java.util.concurrent.Executor;

/**
 * 描述：提供Executor、RequestSender接口、ParamsProvider接口的实现类
 */
public interface ReportComponentFactory {
    Executor getExecutor();
    RequestSender getSender();
    ParamsProvider getParamsProvider();
}
