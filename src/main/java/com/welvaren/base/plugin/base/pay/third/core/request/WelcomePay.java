/*
 * Runs a two-step web payment. JsonViewPayTemplate posts the order built by buildParams to the
 * server, and handleResponse here builds a query string for the channel's hosted payment page from
 * the decrypted reply instead of reading a pay_url field. The page is opened in a PayWebView
 * pushed onto the ThirdPayView, and the chosen pay item is saved as cached pay info only after
 * that push. Failures are logged, shown as a toast and reported with the failing request.
 */
package com.welvaren.base.plugin.base.pay.third.core.request;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.request.task.JsonViewPayTemplate;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.utils.TextDecodeUtil;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.common.url.UrlUtils;
import com.welvaren.utils.http.request2.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 韩国 Welcome Pay
 */
public class WelcomePay extends JsonViewPayTemplate {

    @Override
    protected String getPayUrl() {
        return NetUrls.sWelcomePayUrl;
    }

    @Override
    protected HttpRequestInfo buildParams(Context context, WelvarenTradeInfo info, String getMoney, PayItem
            payItem, String couponCode) {
        HttpRequestInfo requestInfo = buildCommonParams(info, payItem);
        requestInfo.putParam("pay_type_key", "welcomepay");
        requestInfo.putParam("get_money", getMoney);
        // The currency code is the title of the area currently selected in PayDataManager, so an
        // area must be selected before this runs; the parameter set matches
        // BasePayParams.buildOrderParams with the key welcomepay.
        String currencyCode = PayDataManager.getInstance().getSelectedArea().getTitle();
        requestInfo.putParam("currency_code", currencyCode);
        requestInfo.putParam("callback_info", info.callbackInfo);
        requestInfo.putParam("coupon_code", couponCode);
        requestInfo.putParam("pay_id", payItem.getExtraInfo());
        return requestInfo;
    }

    @Override
    protected void handleResponse(Context context, WelvarenTradeInfo info, ThirdPayView payView, PayItem payItem,
                                  String responseBody, HttpRequest request) {
        JsonResultParser.parseAsDecryptedObject(responseBody, new JsonResultParser.ResultListener() {

            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject) data;
                // LinkedHashMap keeps insertion order, so the query string lists the parameters in
                // the order they are put below, starting with mKey.
                Map<String, String> parmas = new LinkedHashMap<>();
                // Missing fields default to an empty string; initial_value and sign pass through
                // TextDecodeUtil before use, while the other fields are sent as received.
                String mKey = TextDecodeUtil.decode((Ut.getJsonString(json, "initial_value", "")));
                String mId = Ut.getJsonString(json, "mid", "");
                String orderNumber = Ut.getJsonString(json, "order_number", "");
                String price = Ut.getJsonString(json, "price", "");
                String sign = TextDecodeUtil.decode(Ut.getJsonString(json, "sign", ""));
                String timestamp = Ut.getJsonString(json, "timestamp", "");
                parmas.put("mKey", mKey);
                // P_HPP_METHOD and P_RESERVED are constants and P_NOTI_URL comes from NetUrls,
                // while amount, merchant id, order number, signature and timestamp come from the
                // reply.
                parmas.put("P_HPP_METHOD", "2");
                parmas.put("P_NOTI_URL", NetUrls.sWelcomePayBackUrl);
                parmas.put("P_AMT", price);
                parmas.put("P_MID", mId);
                parmas.put("P_OID", orderNumber);
                parmas.put("P_RESERVED", "useescrow=Y");
                parmas.put("P_SIGNATURE", sign);
                parmas.put("P_TIMESTAMP", timestamp);

                // The query is appended to a fixed address in this line rather than one taken from
                // NetUrls, so changing that endpoint means editing this line.
                String url = "https://tmobile.paywelcome.co.kr/smart/bank?" + UrlUtils.buildQuery(parmas);

                PayWebView webView = new PayWebView(context);
                webView.loadPage(context, url, payItem.getTitle());

                payView.pushPage(webView);
                PayDataManager.getInstance().saveCachedPayInfo(context, payItem);
            }

            @Override
            public void onFailed(String errMsg, JSONObject rawJson) {
                Ut.logBaseE("result=" + errMsg);
                if (null != errMsg) {
                    Ut.toastMsg(context, errMsg);
                }
                // onFailed and onException both report code 104018 with the original request
                // attached; a null errMsg skips only the toast and is still logged and reported.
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
