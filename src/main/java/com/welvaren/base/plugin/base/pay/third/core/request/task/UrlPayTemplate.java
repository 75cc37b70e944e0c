/*
 * Implements a pay flow that sends no request of its own and shows no loading. The parameters from
 * buildParams go along with the page load in a PayWebView, which is pushed onto the ThirdPayView
 * before the pay item is saved as cached pay info.
 */
package com.welvaren.base.plugin.base.pay.third.core.request.task;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.BgpManager;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.identity.HttpRequestInfo;

/**
 * 基于URL链接的支付
 * 没有loading
 */
abstract public class UrlPayTemplate extends PayTemplate {

    @Override
    public void startPay(Context context, BaseView2 baseView, ThirdPayView payView, WelvarenTradeInfo info, String realGoods,
                         PayItem payItem, String couponCode) {
        if(payView.isPopupShowing()) {
            payView.dismissPopup();
        }
        HttpRequestInfo requestInfo = buildParams(context, info, realGoods, payItem, couponCode);
        String url = getPayUrl();

        PayWebView webView = new PayWebView(context);
        // The URL from getPayUrl passes through BgpManager.transformBgpUrl before loading, while
        // the request info is handed to the web view as it is.
        webView.loadPage(context, BgpManager.transformBgpUrl(url), payItem.getTitle(), requestInfo);

        payView.pushPage(webView);
        PayDataManager.getInstance().saveCachedPayInfo(context, payItem);
    }

    protected abstract String getPayUrl();

}
