/*
 * Implements a pay flow that posts the order to the channel's URL and shows the returned payment
 * page inside the pay view instead of handing it to another app. startPay shows loading, builds
 * parameters with the subclass's buildParams, and sends a POST that follows redirects through
 * PayRequestDispatcher. On success, handleResponse reads pay_url from the decrypted JSON,
 * dismisses any open popup and pushes a PayWebView onto the ThirdPayView. Subclasses such as
 * WelcomePay override handleResponse when the reply has another shape.
 */
package com.welvaren.base.plugin.base.pay.third.core.request.task;

import android.content.Context;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.request2.PayRequestDispatcher;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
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
 * 发起请求后显示loading，直到返回后隐藏loading，返回内容来源URL链接，由内置浏览器进行跳转返回
 */
public abstract class JsonViewPayTemplate extends PayTemplate {

    @Override
    public void startPay(final Context context, BaseView2 baseView, final ThirdPayView payView, final WelvarenTradeInfo
            info, String getMoney, final PayItem payItem, String couponCode) {

        payView.showLoading(baseView);

        // The trade info is also passed on to handleResponse, which JsonUrlPayTemplate does not
        // do, so overrides can read it.
        HttpRequestInfo requestInfo = buildParams(context, info, getMoney, payItem, couponCode);

        final HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.POST)
                .headers(requestInfo.getHeaders())
                .params(requestInfo.getParams())
                .followRedirect(true)
                .url(getPayUrl())
                .build();

        PayRequestDispatcher.getInstance().send(request, new HttpCallback() {

            @Override
            public void onSuccess(HttpResult httpResult) {
                payView.hideLoading();
                handleResponse(context, info, payView, payItem, httpResult.getBody(), request);
            }

            @Override
            public void onFailure(HttpException e) {
                payView.hideLoading();
                Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
                // After hiding loading and toasting a localized network-error text, transport
                // errors report code 204019 with the HTTP error code, the message and the request.
                ReportManager.getInstance().reportError(204019, e.getCode(), e
                        .getMessage(), request);
            }

        });

    }

    protected abstract String getPayUrl();

    /**
     * 服务器必须返回类似结果 {"pay_url":"..."}
     */
    protected void handleResponse(Context context, WelvarenTradeInfo info, final ThirdPayView payView, final PayItem
            payItem, String responseBody, HttpRequest request) {
        JsonResultParser.parseAsDecryptedObject(responseBody, new JsonResultParser.ResultListener() {

            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject) data;

                // The popup is dismissed only when it is showing; the page is then pushed onto the
                // existing stack rather than clearing it as JsonUrlPayTemplate does.
                if (payView.isPopupShowing()) {
                    payView.dismissPopup();
                }
                // A missing pay_url falls back to an empty string, which is still loaded.
                String url = Ut.getJsonString(json, "pay_url", "");
                PayWebView webView = new PayWebView(context);
                webView.loadPage(context, url, payItem.getTitle());

                payView.pushPage(webView);
                // The pay item is saved as cached pay info only after the page is pushed; the
                // failure branches never save it.
                PayDataManager.getInstance().saveCachedPayInfo(context, payItem);
            }

            @Override
            public void onFailed(String errMsg, JSONObject rawJson) {
                Ut.logBaseE("result=" + errMsg);
                if (null != errMsg) {
                    Ut.toastMsg(context, errMsg);
                }
                // Both failure branches log, toast and report code 104018 with the request; a null
                // errMsg skips only the toast.
                ReportManager.getInstance().reportError(104018, errMsg,request);
            }

            @Override
            public void onException(Exception e) {
                Ut.logBaseE("result=" + e);
                Ut.toastMsg(context, e.getMessage());
                ReportManager.getInstance().reportError(104018, e.getMessage(),request);
            }
        });
    }
}
