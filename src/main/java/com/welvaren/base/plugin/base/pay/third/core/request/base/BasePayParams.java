package com.welvaren.base.plugin.base.pay.third.core.request.base;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.pay.third.core.util.TradeInfoChecker;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.identity.HttpRequestInfo;

/**
 * 支付参数
 */
public abstract class BasePayParams {

    /**
     * Returns the shared parameters every pay type starts from. Plat-coin payments use a separate
     * base set.
     */
    protected HttpRequestInfo buildCommonParams(WelvarenTradeInfo info, PayItem payItem) {
        HttpRequestInfo requestInfo = null;

        if (TradeInfoChecker.isPlatCoinPay(info)) {
            requestInfo = AppInfo.getInstance().getPlatCoinPayCommonParams();
        } else {
            requestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
        }
        // Empty server and role ids are left out entirely rather than sent as empty values. The
        // sku is always sent, even when it is null.
        requestInfo.putParam("product_id", info.sku);
        if (!Ut.isStringEmpty(info.serverId)) {
            requestInfo.putParam("server_id", info.serverId);
        }
        if (!Ut.isStringEmpty(info.roleId)) {
            requestInfo.putParam("role_id", info.roleId);
        }
        // With a null payItem no "payment_method" is sent.
        if (null != payItem) {
            requestInfo.putParam("payment_method", payItem.getImageUrl());
        }
        return requestInfo;
    }
}
