/*
 * Pays from the platform-coin balance. buildParams sends its own field set instead of calling
 * buildOrderParams, and handleResponse overrides the template's reply handling without calling
 * super. On a successful reply it lowers the balance cached in the shared PayDataManager
 * singleton, then reports success through PayChannelHandler.showSuccess. The cached balance
 * changes only after the server's result parses as a success, so failures and exceptions leave it
 * untouched.
 */
package com.welvaren.base.plugin.base.pay.third.core.request;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.payment.base.handler.PayChannelHandler;
import com.welvaren.base.plugin.base.pay.third.core.request.task.JsonViewPayTemplate;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.http.request2.HttpRequest;

import org.json.JSONObject;

/**
 * 平台币支付：从平台币余额扣除商品价格，不打开网页
 */
public class PlatformCoinHandler extends JsonViewPayTemplate {

    @Override
    protected String getPayUrl() {
        return NetUrls.sPlatformCoinPayUrl;
    }

    @Override
    protected HttpRequestInfo buildParams(Context context, WelvarenTradeInfo info, String getMoney, PayItem
            payItem, String couponCode) {
        // The request starts from the common fields. The getMoney and couponCode arguments are not
        // sent; the amount comes from info.money instead.
        HttpRequestInfo requestInfo = buildCommonParams(info, payItem);
        requestInfo.putParam("pay_type_key", "platmoney");
        requestInfo.putParam("get_money", info.money);
        requestInfo.putParam("callback_info", info.callbackInfo);
        // pay_id is taken from the item's extra info, the same way SsjjCardPayment fills it.
        requestInfo.putParam("pay_id", payItem.getExtraInfo());
        return requestInfo;
    }

    @Override
    protected void handleResponse(final Context context, final WelvarenTradeInfo info, final ThirdPayView payView,
                                  final PayItem payItem, String responseBody, HttpRequest request) {
        JsonResultParser.parseAsString(responseBody, new JsonResultParser.ResultListener() {
            @Override
            public void onSuccess(Object data) {
                // 扣除已花费的平台币（100 平台币 = 1 货币单位）
                long left = PayDataManager.getInstance().getIntAmount() - Math.round(Double.parseDouble(info.money) * 100);
                // Worked example for left: a balance of 1000 and money "2.5" give 1000 - 250 =
                // 750. Math.round absorbs float error, since 0.29 * 100 is 28.999… and still
                // becomes 29. A money string that is not a number makes parseDouble throw
                // NumberFormatException. The result is stored back as a whole-number string.
                PayDataManager.getInstance().setAmount(String.valueOf(left));
                // The balance is updated before the success view is shown.
                PayChannelHandler.showSuccess(context, payView, payItem);
            }

            @Override
            public void onFailed(String errMsg, JSONObject rawJson) {
                Ut.logBaseE("result=" + errMsg);
                // A null message is only logged and shows no toast.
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
}
