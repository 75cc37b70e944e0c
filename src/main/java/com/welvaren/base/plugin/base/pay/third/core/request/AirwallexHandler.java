/*
 * Airwallex channel for the URL template. It gives UrlPayTemplate its endpoint and order
 * parameters, and the template does the rest.
 */
package com.welvaren.base.plugin.base.pay.third.core.request;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.request.task.UrlPayTemplate;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.identity.HttpRequestInfo;

/**
 * Airwallex: the web view posts the order and shows the returned page
 */
public class AirwallexHandler extends UrlPayTemplate {

    @Override
    protected String getPayUrl() {
        return NetUrls.sAirwallexPayUrl;
    }

    @Override
    protected HttpRequestInfo buildParams(Context context, WelvarenTradeInfo info, String getMoney, PayItem
            payItem, String couponCode) {
        // "airwallexpay" is the channel key handed to the shared builder; the context parameter is
        // not used here.
        return buildOrderParams(info, getMoney, payItem, couponCode, "airwallexpay");
    }
}
