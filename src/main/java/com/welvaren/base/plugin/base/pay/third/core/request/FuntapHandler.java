/*
 * Funtap channel for the string template. It gives StringPayTemplate its endpoint and order
 * parameters, and the template handles the answer.
 */
package com.welvaren.base.plugin.base.pay.third.core.request;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.request.task.StringPayTemplate;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.identity.HttpRequestInfo;

/**
 * Funtap: the server answers with the pay URL, opened in the system browser
 */
public class FuntapHandler extends StringPayTemplate {

    @Override
    protected String getPayUrl() {
        return NetUrls.sFuntapPayUrl;
    }

    @Override
    protected HttpRequestInfo buildParams(Context context, WelvarenTradeInfo info, String getMoney, PayItem
            payItem, String couponCode) {
        // The key "funtap" goes to the shared order builder as the last argument; the context is
        // not used here.
        return buildOrderParams(info, getMoney, payItem, couponCode, "funtap");
    }
}
