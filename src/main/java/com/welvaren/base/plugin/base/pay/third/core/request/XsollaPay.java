/*
 * Adds a short-lived, process-wide cache of the payment page URL on top of PaySubmitTask's request
 * flow. startPay drops a cached URL older than ten seconds before handing off to the superclass,
 * and handlePayResult stores each newly returned URL with its time. On a server-reported failure
 * it falls back to the cached URL if one remains. Either way the page opens in a PayWebView pushed
 * onto the ThirdPayView, after which the pay item is saved as cached pay info.
 */
package com.welvaren.base.plugin.base.pay.third.core.request;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.request.task.PaySubmitTask;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.http.request2.HttpRequest;

import org.json.JSONObject;

/**
 * Xsolla 支付
 */
public class XsollaPay extends PaySubmitTask {

    /**
     * 缓存的Xsolla支付URL
     */
    private static String cachedUrl;
    /**
     * 缓存时间，超过10秒后缓存失效
     */
    private static long cachedTime;

    @Override
    public void startPay(Context context, BaseView2 baseView, ThirdPayView payView, WelvarenTradeInfo info, String
            realGoods, PayItem payItem, String couponCode) {

        // Expiry is checked only here, at the start of a payment. With the URL stored at time 0, a
        // call at 8000 ms keeps it, and a call at 12000 ms (12000 > 10000) clears it to an empty
        // string, which the fallback treats as no cache.
        if (!Ut.isStringEmpty(cachedUrl) && System.currentTimeMillis() - cachedTime > 10 * 1000) {
            Ut.logBaseI("xsolla url缓存过期，刷新缓存");
            cachedUrl = "";
        }

        super.startPay(context, baseView, payView, info, realGoods, payItem, couponCode);
    }

    @Override
    protected void handlePayResult(final Context context, final ThirdPayView payView, final PayItem payItem, String
            responseBody, final HttpRequest request) {
        JsonResultParser.parseAsString(responseBody, new JsonResultParser.ResultListener() {

            @Override
            public void onSuccess(Object data) {
                String resultUrl = (String) data;
                // Both cache fields are static, so every instance shares them and each successful
                // reply overwrites them.
                cachedUrl = resultUrl;
                cachedTime = System.currentTimeMillis();

                PayWebView webView = new PayWebView(context);
                webView.loadPage(context, cachedUrl, payItem.getTitle());

                payView.pushPage(webView);
                PayDataManager.getInstance().saveCachedPayInfo(context, payItem);
            }

            @Override
            public void onFailed(String errMsg, JSONObject rawJson) {
                // Only onFailed uses the cache. The fallback branch also saves the pay item, and
                // in that branch no error is logged as an error or toasted.
                if (!Ut.isStringEmpty(cachedUrl)) {
                    Ut.logBaseI("xsolla 采用缓存url");
                    PayWebView webView = new PayWebView(context);
                    webView.loadPage(context, cachedUrl, payItem.getTitle());
                    payView.pushPage(webView);
                    PayDataManager.getInstance().saveCachedPayInfo(context, payItem);
                } else {
                    Ut.logBaseE("result=" + errMsg);
                    if (null != errMsg) {
                        Ut.toastMsg(context, errMsg);
                    }
                }
            }

            @Override
            public void onException(Exception e) {
                // Exceptions never fall back to the cache, and unlike the template classes nothing
                // is sent to ReportManager.
                Ut.logBaseE("result=" + e);
                Ut.toastMsg(context, e.getMessage());
            }
        });
    }

    @Override
    protected String getPayUrl() {
        return NetUrls.sXsollaPayUrl;
    }

    @Override
    protected HttpRequestInfo buildParams(Context context, WelvarenTradeInfo info, String getMoney, PayItem
            payItem, String couponCode) {
        HttpRequestInfo requestInfo = buildCommonParams(info, payItem);
        requestInfo.putParam("pay_type_key", "xsollapay");
        // The amount sent is the trade's own money field, not the getMoney argument, and no
        // currency_code is sent.
        requestInfo.putParam("get_money", info.money);
        requestInfo.putParam("callback_info", info.callbackInfo);
        requestInfo.putParam("coupon_code", couponCode);

        requestInfo.putParam("pay_id", payItem.getExtraInfo());

        return requestInfo;
    }
}
