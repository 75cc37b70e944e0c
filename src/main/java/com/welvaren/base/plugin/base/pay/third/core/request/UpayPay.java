/*
 * Configures a channel that uses the URL-based flow of UrlPayTemplate: it supplies the page
 * address and the form parameters, and the template opens them in an in-app web page without a
 * loading indicator.
 */
package com.welvaren.base.plugin.base.pay.third.core.request;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.request.task.UrlPayTemplate;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.identity.HttpRequestInfo;

public class UpayPay extends UrlPayTemplate {

    @Override
    protected String getPayUrl(){
        return NetUrls.sUpayPayUrl;
    }

    @Override
    protected HttpRequestInfo buildParams(Context context, WelvarenTradeInfo info, String getMoney, PayItem
            payItem, String couponCode) {
        HttpRequestInfo requestInfo = buildCommonParams(info, payItem);
        requestInfo.putParam("pay_type_key", "upay");
        requestInfo.putParam("callback_info", info.callbackInfo);
        // The vendor parameter carries the same value, the pay item's image URL, that
        // buildCommonParams already sent as payment_method.
        requestInfo.putParam("vendor", payItem.getImageUrl());
        requestInfo.putParam("coupon_code", couponCode);
        requestInfo.putParam("pay_id", payItem.getExtraInfo());
        return requestInfo;
    }

}
