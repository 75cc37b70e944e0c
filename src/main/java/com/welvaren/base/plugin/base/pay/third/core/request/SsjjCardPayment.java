/*
 * Pays with a point card. pay shows the loading state, packs the card number and password with the
 * common order fields, and passes them to submit, which POSTs them through the
 * PayRequestDispatcher singleton. submit is static and package-visible, so other classes in this
 * package can send any prepared request through the same handling. Loading is hidden on both
 * transport outcomes before the body is parsed. Only a parsed success reaches showSuccess.
 */
package com.welvaren.base.plugin.base.pay.third.core.request;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.payment.base.handler.PayChannelHandler;
import com.welvaren.base.plugin.base.pay.third.core.request2.PayRequestDispatcher;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import org.json.JSONObject;

/**
 * 平台点卡支付：卡号与密码一次提交
 */
public class SsjjCardPayment extends PayChannelHandler {

    @Override
    public void pay(final Context context, BaseView2 baseView, final ThirdPayView payView, String cardNo, String cardPwd,
                    WelvarenTradeInfo info, final PayItem payItem) {
        // Loading starts before the request is built, and every callback path in submit hides it
        // again.
        payView.showLoading(baseView);
        HttpRequestInfo requestInfo = buildCommonParams(info, payItem);
        // No get_money field is added here, unlike in PlatformCoinHandler.
        requestInfo.putParam("pay_type_key", "card4399");
        requestInfo.putParam("callback_info", info.callbackInfo);
        requestInfo.putParam("pay_id", payItem.getExtraInfo());
        requestInfo.putParam("card_no", cardNo);
        requestInfo.putParam("card_pwd", cardPwd);
        // The URL is fixed for this channel, while submit itself takes any URL.
        submit(context, payView, payItem, NetUrls.sSsjjCardPayUrl, requestInfo);
    }

    /**
     * 提交扣点请求，成功关闭支付界面，失败提示服务端信息
     */
    static void submit(final Context context, final ThirdPayView payView, final PayItem payItem, String url,
                       HttpRequestInfo requestInfo) {
        // Headers and params both come from requestInfo, so everything buildCommonParams added
        // travels with the POST body.
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.POST)
                .url(url)
                .headers(requestInfo.getHeaders())
                .params(requestInfo.getParams())
                .build();
        PayRequestDispatcher.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                // Loading is hidden first, so it also ends when the body later fails to parse or
                // reports a failure.
                payView.hideLoading();
                JsonResultParser.parseAsString(result.getBody(), new JsonResultParser.ResultListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // This is reached only on business success. A transport success whose JSON
                        // reports failure ends in onFailed below, and showSuccess is not called.
                        showSuccess(context, payView, payItem);
                    }

                    @Override
                    public void onFailed(String errMsg, JSONObject rawJson) {
                        Ut.logBaseE("result=" + errMsg);
                        // A null server message is only logged, with no toast.
                        if (null != errMsg) {
                            Ut.toastMsg(context, errMsg);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseE("result=" + e);
                        Ut.toastMsg(context, e.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(HttpException e) {
                // Transport errors never show server text. They get one fixed network message,
                // passed through BaseLanguageUtils.getValue.
                payView.hideLoading();
                Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
            }
        });
    }
}
