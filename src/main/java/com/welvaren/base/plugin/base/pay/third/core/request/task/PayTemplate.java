/*
 * Declares the two steps each pay channel provides: starting a payment, and building its request
 * parameters on top of BasePayParams.
 */
package com.welvaren.base.plugin.base.pay.third.core.request.task;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.request.base.BasePayParams;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.identity.HttpRequestInfo;

/**
 * 模板
 */
public abstract class PayTemplate extends BasePayParams {

    /**
     * The realGoods argument is what the shown implementations pass to buildParams as getMoney.
     */
    public abstract void startPay(Context context, BaseView2 baseView, ThirdPayView payView, WelvarenTradeInfo info, String
            realGoods, PayItem payItem, String couponCode);

    /**
     * Each shown template calls this from startPay, before any request is sent or page is created.
     */
    protected abstract HttpRequestInfo buildParams(Context context, WelvarenTradeInfo info, String getMoney, PayItem
            payItem, String couponCode);


}
