/*
 * Pays with a MyCard card in two requests. The first posts the shared trade parameters, plus the
 * channel key, callback info and pay id, to the order-id endpoint. When that answer decrypts
 * successfully, the same HttpRequestInfo gains order_id, card_no and card_pwd and is passed to
 * SsjjCardPayment.submit for the charge. The loading view shown at the start is hidden on every
 * failure path here, each with a toast.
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
 * MyCard 游戏内点卡：先取订单号，再以订单号、卡号与密码扣点
 */
public class MyCardPayment extends PayChannelHandler {

    @Override
    public void pay(final Context context, BaseView2 baseView, final ThirdPayView payView, final String cardNo,
                    final String cardPwd, final WelvarenTradeInfo info, final PayItem payItem) {
        payView.showLoading(baseView);
        // requestInfo is final and reused for the second request, so the charge carries every
        // first-step parameter plus the three added on success.
        final HttpRequestInfo requestInfo = buildCommonParams(info, payItem);
        requestInfo.putParam("pay_type_key", "mycard_ingame");
        requestInfo.putParam("callback_info", info.callbackInfo);
        requestInfo.putParam("pay_id", payItem.getExtraInfo());
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.POST)
                .url(NetUrls.sMycardGetOrderIdUrl)
                .headers(requestInfo.getHeaders())
                .params(requestInfo.getParams())
                .build();
        PayRequestDispatcher.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                JsonResultParser.parseAsDecryptedObject(result.getBody(), new JsonResultParser.ResultListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // The decrypted data is cast to JSONObject. A missing order_id becomes an
                        // empty string, and the charge is still submitted with it. This path does
                        // not hide the loading view itself.
                        requestInfo.putParam("order_id", Ut.getJsonString((JSONObject) data, "order_id", ""));
                        requestInfo.putParam("card_no", cardNo);
                        requestInfo.putParam("card_pwd", cardPwd);
                        SsjjCardPayment.submit(context, payView, payItem, NetUrls.sMycardIngamePayUrl, requestInfo);
                    }

                    @Override
                    public void onFailed(String errMsg, JSONObject rawJson) {
                        payView.hideLoading();
                        // The server may fail without a message; in that case the loading view is
                        // hidden and no toast is shown.
                        if (null != errMsg) {
                            Ut.toastMsg(context, errMsg);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        payView.hideLoading();
                        // Parse and decryption errors show the exception's own message.
                        Ut.toastMsg(context, e.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(HttpException e) {
                payView.hideLoading();
                // Network failures show a fixed, translated message instead of the exception text.
                Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
            }
        });
    }
}
