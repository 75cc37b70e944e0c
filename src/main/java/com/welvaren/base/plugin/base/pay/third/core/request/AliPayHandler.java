/*
 * Supplies SessionPayTask with an endpoint, the order parameters and a bridge object built from
 * the server's session JSON. The web page calls getSession on that object to read the whole JSON,
 * and onPayResult to report a status, which is turned into a result dialog on the pay view.
 */
package com.welvaren.base.plugin.base.pay.third.core.request;

import android.webkit.JavascriptInterface;

import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.request.session.SessionPayTask;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.identity.HttpRequestInfo;

import org.json.JSONObject;

/**
 * 支付宝 JS SDK：服务端下发会话，网页通过名为 Android 的对象读取会话并回报结果
 */
public class AliPayHandler extends SessionPayTask {

    @Override
    public String getPayUrl() {
        return NetUrls.sAliPayUrl;
    }

    @Override
    protected String getExtraParams() {
        return NetUrls.sAliPayUrl;
    }

    @Override
    protected HttpRequestInfo buildRequest(WelvarenTradeInfo tradeInfo, String getMoney, PayItem item) {
        // Starts from the shared parameters, then adds the channel key, the amount, the selected
        // area's title as currency code, the trade's callback info and the item's extra info as
        // pay id.
        HttpRequestInfo requestInfo = buildCommonParams(tradeInfo, item);
        requestInfo.putParam("pay_type_key", "alipay");
        requestInfo.putParam("get_money", getMoney);
        requestInfo.putParam("currency_code", PayDataManager.getInstance().getSelectedArea().getTitle());
        requestInfo.putParam("callback_info", tradeInfo.callbackInfo);
        requestInfo.putParam("pay_id", item.getExtraInfo());
        return requestInfo;
    }

    @Override
    protected Object parseSessionResult(final ThirdPayView payView, final JSONObject json) {
        // The anonymous object captures payView and json, which is why both parameters are final.
        // Only methods marked JavascriptInterface can be called from the page.
        return new Object() {
            @JavascriptInterface
            public String getSession() {
                return json.toString();
            }

            @JavascriptInterface
            public void onPayResult(String status) {
                // FAIL is the default. "success" and "waiting" match in any case, and anything
                // else, including null or "cancel", gives FAIL; for example, "Success" shows the
                // success dialog.
                ResultStatus result = ResultStatus.FAIL;
                if ("success".equalsIgnoreCase(status)) {
                    result = ResultStatus.SUCCESS;
                } else if ("waiting".equalsIgnoreCase(status)) {
                    result = ResultStatus.WAITING;
                }
                showResultDialog(payView, result);
            }
        };
    }
}
