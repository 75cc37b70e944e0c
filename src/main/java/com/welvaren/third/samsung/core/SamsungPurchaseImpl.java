/*
 * Confirms Samsung in-app purchases with the game's order server and then consumes them.
 * setPayListener registers a factory callback for the Samsung platform. On a code 0 purchase, the
 * purchase and payment ids and the order context read from the callback are posted to orderUrl.
 * Only after the server's JSON reports success is the purchase consumed through the factory's
 * "HwSMConsumePurchase" action and the caller told code 0. pay just passes PayInfo fields to the
 * factory, so outcomes reach the caller only through the registered listener.
 */
package com.welvaren.third.samsung.core;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.base.interfaces.ThirdModule;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.params.PayInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.appinfo.AppInfoReflector;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import org.json.JSONObject;

public class SamsungPurchaseImpl implements ThirdModule {
    /**
     * Read when each purchase callback builds its request, so it must be set before a purchase
     * completes rather than before registration.
     */
    private String orderUrl = "";

    public void setPayListener(final Activity activity, final ResultCallback callback) {
        // Captured so the nested callbacks can reuse the registering Activity and the platform for
        // the later consume call.
        final Activity activity_ = activity;

        final ResultCallback callback_ = callback;

        final FNThirdSdkType plat_ = FNThirdSdkType.SAMSUNG;
        FNThirdSdkFactory.getInstance().setPayListener(activity, plat_, new FNThirdSdkParams(), new FNThirdSdkCallback() {

            @Override
            public void onCallback(int code, final String message, FNThirdSdkParams p) {
                // Code 0 is a purchase to confirm, 1 is a failure forwarded with the SDK message,
                // and any other code is passed through as is.
                if (code == 0) {// 成功

                    String type = p.get("pay_type");
                    // "1" is a direct purchase and anything else a recovery of an earlier order.
                    // "3" and "2" are only logged differently, and all of them take the same
                    // server path.
                    if ("1".equals(type)) {// 充值成功流程
                        Ut.logBaseI("SmPay", "SM充值成功流程");
                    } else {// 补单流程
                        Ut.logBaseI("SmPay", "SM补单流程");
                        if ("3".equals(type)) {
                            Ut.logBaseI("SmPay", "查单SM补单流程");
                        } else if ("2".equals(type)) {
                            Ut.logBaseI("SmPay", "支付SM补单流程");
                        }
                    }

                    // Unlike the RuStore path, the order context (callbackInfo, roleId, serverId,
                    // token) comes straight from the callback params instead of a split payload
                    // string.
                    final String productId = p.get("productId");
                    final String callbackInfo = p.get("callbackInfo");
                    final String roleId = p.get("roleId");
                    final String serverId = p.get("serverId");
                    final String purchaseId = p.get("purchase_id");
                    final String paymentId = p.get("payment_id");
                    final String token = p.get("token");


                    HttpRequestInfo info = AppInfoReflector.getInstance().getDefaultRequestInfo();
                    // purchaseId is sent under both receipt_data and receiptData, and paymentId as
                    // transaction_id. The token goes into an Authorization header with the "OAuth
                    // " prefix, on top of the default headers.
                    HttpRequest request = new HttpRequest.Builder().method(HttpRequest.Method.POST).url(orderUrl)
                            .headers(info.getHeaders())
                            .params(info.getParams())
                            .addHeader("Authorization", "OAuth " + token)
                            .addParam("product_id", productId)
                            .addParam("receipt_data", purchaseId)
                            .addParam("receiptData", purchaseId)
                            .addParam("transaction_id", paymentId)
                            .addParam("callback_info", callbackInfo)
                            .addParam("roleId", roleId)
                            .addParam("server_id", serverId)
                            .build();
                    // Uses the short-timeout helper, unlike the default helper used by the RuStore
                    // path. Only an HTTP-successful result is parsed further.
                    HttpHelper.createShortTimeout().enqueue(request, new HttpCallback() {

                        @Override
                        public void onSuccess(HttpResult result) {
                            if (result.isSuccessful()) {
                                JsonResultParser.parseAsString(result.getContent(), new JsonResultParser.ResultListener<String>() {
                                    @Override
                                    public void onSuccess(String content) {
                                        // The consume request carries the product id and the
                                        // purchase id, the latter under original_data.
                                        FNThirdSdkParams params = new FNThirdSdkParams();
                                        params.add("productId", productId);
                                        params.add("original_data", purchaseId);

                                        // Consumption is asynchronous and its result is only
                                        // logged. The caller's code 0 below is sent without
                                        // waiting for it, so a failed consume does not change what
                                        // the caller sees.
                                        FNThirdSdkFactory.getInstance().invoke(activity_, "HwSMConsumePurchase", plat_, params, new FNThirdSdkCallback() {
                                            @Override
                                            public void onCallback(int consumeCode, String consumeMsg, FNThirdSdkParams consumeParams) {
                                                if (consumeCode == 0) {
                                                    Ut.logBaseI("SmPay", "SM消费成功：" + consumeMsg);
                                                } else {
                                                    Ut.logBaseE("SmPay", "SM消费失败：" + consumeMsg);
                                                }
                                            }
                                        });

                                        if (callback_ != null)
                                            callback_.onCallback(0, "pay suc", new EventParams());
                                    }

                                    @Override
                                    public void onFailed(String message, JSONObject json) {
                                        // On a server rejection no consume call is made here, and
                                        // the caller gets code 1 with the server message.
                                        Ut.logBaseE("SmPay", "SM下单失败: " + message);
                                        if (callback_ != null)
                                            callback_.onCallback(1, "pay failed: " + message, new EventParams());
                                    }

                                    @Override
                                    public void onException(Exception e) {
                                        Ut.logBaseException(e);
                                        Ut.logBaseE("SmPay", "SM下单异常：" + e.getMessage());
                                        if (callback_ != null)
                                            callback_.onCallback(1, "pay exception: " + e.getMessage(), new EventParams());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(HttpException e) {
                            // On a network failure the caller gets code 1 with the message
                            // prefixed, and no consume attempt is made.
                            Ut.logBaseE("SmPay", "SM下单失败，网络异常：" + e.getMessage());
                            if (callback_ != null)
                                callback_.onCallback(1, "pay internet error: " + e.getMessage(), new EventParams());
                        }
                    });
                } else if (code == 1) {
                    if (callback_ != null)
                        callback_.onCallback(1, message, new EventParams());
                } else {
                    Ut.logCommonI("SmPay", "其他code：" + code);

                    if (callback_ != null)
                        callback_.onCallback(code, message, new EventParams());
                }
            }
        });
    }

    /**
     * Copies PayInfo fields into an FNThirdSdkProduct and starts the flow without a direct
     * callback, so results arrive through setPayListener. The context must be an Activity, or the
     * cast throws ClassCastException.
     */
    public void pay(Context context, PayInfo payInfo) {
        FNThirdSdkProduct p = new FNThirdSdkProduct();
        p.productId = payInfo.getProductId();
        p.token = payInfo.getToken();
        p.uid = payInfo.getUid();
        p.roleId = payInfo.getRoleId();
        p.serverId = payInfo.getServerId();
        p.callbackInfo = payInfo.getCallbackInfo();

        FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.SAMSUNG, p, new FNThirdSdkParams(), null);
    }

    @Override
    public boolean hasLib() {
        return false;
    }

    @Override
    public boolean init(Context context, EventParams params, ResultCallback callback) {
        return false;
    }

    public boolean invoke(String action, EventParams params, ResultCallback callback) {
        return false;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }
}
