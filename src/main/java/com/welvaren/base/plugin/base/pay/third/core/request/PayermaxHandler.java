/*
 * Feeds the PayerMax endpoint and order parameters to JsonViewPayTemplate and keeps the inherited
 * handleResponse unchanged.
 */
package com.welvaren.base.plugin.base.pay.third.core.request;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.request.task.JsonViewPayTemplate;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.identity.HttpRequestInfo;

/**
 * PayerMax: pay center order, page shown in the built-in browser
 */
public class PayermaxHandler extends JsonViewPayTemplate {

    @Override
    protected String getPayUrl() {
        return NetUrls.sPayermaxPayUrl;
    }

    @Override
    protected HttpRequestInfo buildParams(Context context, WelvarenTradeInfo info, String getMoney, PayItem
            payItem, String couponCode) {
        // getMoney and couponCode go straight to buildOrderParams with the payermax tag. The
        // context argument is not read.
        return buildOrderParams(info, getMoney, payItem, couponCode, "payermax");
    }
}
