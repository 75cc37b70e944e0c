/*
 * Hooks PayPal into JsonUrlPayTemplate by giving it the endpoint and the order parameters. It is
 * the one handler among these siblings built on that template rather than JsonViewPayTemplate.
 */
package com.welvaren.base.plugin.base.pay.third.core.request;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.request.task.JsonUrlPayTemplate;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.identity.HttpRequestInfo;

/**
 * PayPal: the pay page opens in the system browser
 */
public class PaypalHandler extends JsonUrlPayTemplate {

    @Override
    protected String getPayUrl() {
        return NetUrls.sPaypalPayUrl;
    }

    @Override
    protected HttpRequestInfo buildParams(Context context, WelvarenTradeInfo info, String getMoney, PayItem
            payItem, String couponCode) {
        // This is the same buildOrderParams call as the other channels, tagged paypal, and context
        // is unused.
        return buildOrderParams(info, getMoney, payItem, couponCode, "paypal");
    }
}
