/*
 * Builds the request parameters shared by the pay channels. buildCommonParams fills in a base set
 * plus the trade identifiers, and buildOrderParams adds the usual order fields of a web channel on
 * top of that. The shown channels call these from their own buildParams.
 */
package com.welvaren.base.plugin.base.pay.third.core.request.base;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.util.TradeInfoChecker;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.identity.HttpRequestInfo;

/**
 * 支付参数
 */
public abstract class BasePayParams {

    protected HttpRequestInfo buildCommonParams(WelvarenTradeInfo info, PayItem payItem) {
        HttpRequestInfo requestInfo = null;

        // Platform-coin trades start from a different AppInfo base set than other trades;
        // whichever object is chosen then receives the trade fields below and is returned.
        if (TradeInfoChecker.isPlatCoinPay(info)) {
            requestInfo = AppInfo.getInstance().getPlatCoinPayCommonParams();
        } else {
            requestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
        }
        requestInfo.putParam("product_id", info.sku);
        // Empty or null server and role ids are left out entirely rather than sent blank, while
        // product_id is always sent.
        if (!Ut.isStringEmpty(info.serverId)) {
            requestInfo.putParam("server_id", info.serverId);
        }
        if (!Ut.isStringEmpty(info.roleId)) {
            requestInfo.putParam("role_id", info.roleId);
        }
        if (null != payItem) {
            requestInfo.putParam("payment_method", payItem.getImageUrl());
        }
        return requestInfo;
    }

    /**
     * The order parameters of a web pay channel: the common ones, the channel's pay_type_key, the
     * amount in the selected area's currency, the game's callback info, the coupon and the pay_id.
     */
    protected HttpRequestInfo buildOrderParams(WelvarenTradeInfo info, String getMoney, PayItem payItem,
                                               String couponCode, String payTypeKey) {
        HttpRequestInfo requestInfo = buildCommonParams(info, payItem);
        requestInfo.putParam("pay_type_key", payTypeKey);
        requestInfo.putParam("get_money", getMoney);
        // Unlike buildCommonParams, this requires a non-null payItem because pay_id is read from
        // it directly, and an area must be selected for the currency code.
        requestInfo.putParam("currency_code", PayDataManager.getInstance().getSelectedArea().getTitle());
        requestInfo.putParam("callback_info", info.callbackInfo);
        requestInfo.putParam("coupon_code", couponCode);
        requestInfo.putParam("pay_id", payItem.getExtraInfo());
        return requestInfo;
    }
}
