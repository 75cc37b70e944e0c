/*
 * Delivers one built RequestConfig and reports its outcome through the callback.
 */
package com.welvaren.utils.report.net.sender;

import com.welvaren.utils.report.net.request.RequestConfig;
import com.welvaren.utils.report.net.request.ResultCallback;

/**
 * 描述：数据发送接口
 */
public interface RequestSender {

    void send(RequestConfig config, ResultCallback callback);
}
