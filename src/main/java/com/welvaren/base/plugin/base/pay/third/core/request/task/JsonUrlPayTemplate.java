/*
 * Implements a pay flow that posts the order to the channel's URL, then opens the pay_url from the
 * decrypted JSON reply outside the pay view. startPay shows loading over the base view, builds
 * parameters through the subclass's buildParams, and sends a POST that follows redirects through
 * PayRequestDispatcher. The callback hides loading on both paths before doing anything else.
 * Subclasses supply getPayUrl and buildParams and may override handleResponse.
 */
package com.welvaren.base.plugin.base.pay.third.core.request.task;

import android.content.Context;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.request2.PayRequestDispatcher;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.base.plugin.base.utils.MarketUtil;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import org.json.JSONObject;

/**
 * 发起请求后显示loading，直到返回后隐藏loading，返回内容来源URL链接，由浏览器或应用进行跳转返回
 */
public abstract class JsonUrlPayTemplate extends PayTemplate {

    @Override
    public void startPay(final Context context, BaseView2 baseView, final ThirdPayView payView, WelvarenTradeInfo info,
                         String realGoods, final PayItem payItem, String couponCode) {

        payView.showLoading(baseView);

        HttpRequestInfo requestInfo = buildParams(context, info, realGoods, payItem, couponCode);

        final HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.POST)
                .followRedirect(true)
                .headers(requestInfo.getHeaders())
                .params(requestInfo.getParams())
                .url(getPayUrl())
                .build();

        PayRequestDispatcher.getInstance().send(request, new HttpCallback() {

            @Override
            public void onSuccess(HttpResult httpResult) {
                // Loading is hidden before the body is handled, so every outcome of handleResponse
                // starts with the indicator gone.
                payView.hideLoading();
                handleResponse(context, payView, payItem, httpResult.getBody(), request);
            }

            @Override
            public void onFailure(HttpException e) {
                payView.hideLoading();
                // Transport failures show a localized network-error text and report code 204019
                // with the exception message and the request.
                Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
                ReportManager.getInstance().reportError(204019, e.getMessage(),
                        request);
            }

        });

    }

    protected abstract String getPayUrl();

    /**
     * 服务器必须返回类似结果 {"pay_url":"..."}
     */
    protected void handleResponse(Context context, final ThirdPayView payView, final PayItem payItem,
                                  String responseBody, HttpRequest request) {
        JsonResultParser.parseAsDecryptedObject(responseBody, new JsonResultParser.ResultListener() {

            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject) data;
                // A reply without pay_url yields an empty string, which is still passed to
                // MarketUtil.openUrl.
                String url = Ut.getJsonString(json, "pay_url", "");
                // The pay item is saved and the pay view cleared before the URL is opened, so no
                // pay pages remain once the outside page takes over.
                PayDataManager.getInstance().saveCachedPayInfo(context, payItem);
                payView.clearAll();
                MarketUtil.openUrl(context, url);
            }

            @Override
            public void onFailed(String errMsg, JSONObject rawJson) {
                Ut.logBaseE("result=" + errMsg);
                if (null != errMsg) {
                    Ut.toastMsg(context, errMsg);
                }
                // Server-side failures are logged, toasted when a message exists, and reported
                // under 104018 with the request, a different code from the transport failure
                // above.
                ReportManager.getInstance().reportError(104018, errMsg, request);
            }

            @Override
            public void onException(Exception e) {
                Ut.logBaseE("result=" + e);
                Ut.toastMsg(context, e.getMessage());
                ReportManager.getInstance().reportError(104018, e.getMessage(), request);
            }
        });

    }
}
