/*
 * Payment template that posts the order to the subclass's getPayUrl, with headers and parameters
 * from buildParams. The string parsed from the reply is loaded into a PayWebView pushed onto the
 * payment view. startPay sends the request, and handlePayResult parses the body; handlePayResult
 * is protected, so subclasses can replace that step. Failures show a toast and are reported as
 * 104018 for server or parse errors and 204019 for network errors.
 */
package com.welvaren.base.plugin.base.pay.third.core.request.task;

import android.content.Context;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.request2.PayRequestDispatcher;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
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

public abstract class PaySubmitTask extends PayTemplate {

    @Override
    public void startPay(final Context context, BaseView2 prePage, final ThirdPayView payView, WelvarenTradeInfo tradeInfo,
                         String couponCode, final PayItem item, String data) {
        // The loader is shown over prePage until either callback hides it.
        payView.showLoading(prePage);
        // data goes to buildParams here, while SessionPayTask sends it as coupon_code.
        HttpRequestInfo requestInfo = buildParams(context, tradeInfo, couponCode, item, data);
        final HttpRequest request = new HttpRequest.Builder().method(HttpRequest.Method.POST).url(getPayUrl())
                .headers(requestInfo.getHeaders()).params(requestInfo.getParams()).followRedirect(true).build();
        PayRequestDispatcher.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                payView.hideLoading();
                // The request is passed along so that parse failures can be reported with it.
                handlePayResult(context, payView, item, result.getBody(), request);
            }

            @Override
            public void onFailure(HttpException e) {
                payView.hideLoading();
                Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
                ReportManager.getInstance().reportError(204019, e.getCode(), e.getMessage(), request);
            }
        });
    }

    protected void handlePayResult(final Context context, final ThirdPayView payView, final PayItem item,
                                   String content, final HttpRequest request) {
        // The body must parse to a string, which is handed to loadPage as the page to show.
        JsonResultParser.parseAsString(content, new JsonResultParser.ResultListener() {
            @Override
            public void onSuccess(Object data) {
                showPage((String) data);
            }

            public void showPage(String data) {
                // Any open popup is dismissed before the web page is pushed.
                if (payView.isPopupShowing()) {
                    payView.dismissPopup();
                }
                PayWebView payPage = new PayWebView(context);
                payPage.loadPage(context, data, item.getTitle());
                payView.pushPage(payPage);

                // The item is saved only after a successful parse and push.
                PayDataManager.getInstance().saveCachedPayInfo(context, item);
            }

            @Override
            public void onFailed(String channelCode, JSONObject result) {
                Ut.logBaseE("result=" + channelCode);
                if (channelCode != null) {
                    Ut.toastMsg(context, channelCode);
                }
                ReportManager.getInstance().reportError(104018, channelCode, request);
            }

            @Override
            public void onException(Exception e) {
                Ut.logBaseE("result=" + e);
                Ut.toastMsg(context, e.getMessage());
                ReportManager.getInstance().reportError(104018, e.getMessage(), request);
            }
        });
    }

    /**
     * Endpoint the order request is posted to.
     */
    protected abstract String getPayUrl();

}
