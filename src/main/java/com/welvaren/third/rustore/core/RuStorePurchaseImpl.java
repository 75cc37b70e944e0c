/*
 * Bridges RuStore purchases to the game's order server. setPayListener registers a callback with
 * the FN SDK factory. When a purchase, either fresh or recovered as told by pay_type, reports code
 * 0, its identifiers and developer payload are posted to orderUrl. The parsed server answer is
 * then relayed both to the SDK's optional consume listener and to the caller's ResultCallback. pay
 * only hands product details to the factory, so results reach the caller solely through the
 * registered listener, and orderUrl must be set before a purchase callback arrives.
 */
package com.welvaren.third.rustore.core;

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

public class RuStorePurchaseImpl implements ThirdModule {
    /**
     * Starts empty and is read when a purchase callback builds its request, not at registration,
     * so a later setOrderUrl still takes effect for later purchases.
     */
    private String orderUrl = "";

    public void setPayListener(final Activity activity, final ResultCallback resultCallback) {
        final ResultCallback finalResultCallback = resultCallback;

        // The callback runs for each purchase result the factory reports on RuStore. Code 0 is a
        // purchase to confirm with the server, 1 is a failure, and any other code is passed
        // through unchanged.
        FNThirdSdkFactory.getInstance().setPayListener(activity, FNThirdSdkType.RUSTORE, new FNThirdSdkParams(), new FNThirdSdkCallback() {

            @Override
            public void onCallback(int code, final String message, FNThirdSdkParams p) {

                if (code == 0) {// 成功
                    String type = p.get("pay_type");

                    // pay_type "1" is a direct purchase, and any other value is treated as
                    // recovery of an earlier order. "3" and "2" are only logged differently, and
                    // every path then posts the same request.
                    if ("1".equals(type)) {// 充值成功流程
                        Ut.logBaseI("RuStorePurchaseImpl", "RuS充值成功流程");
                    } else {// 补单流程
                        Ut.logBaseI("RuStorePurchaseImpl", "RuS补单流程");
                        if ("3".equals(type)) {
                            Ut.logBaseI("RuStorePurchaseImpl", "查单RuS补单流程");
                        } else if ("2".equals(type)) {
                            Ut.logBaseI("RuStorePurchaseImpl", "支付RuS补单流程");
                        }
                    }
                    final String productId = p.get("productId");
                    final String orderId = p.get("orderId");
                    final String invoiceId = p.get("invoice_id");
                    final String subscriptionToken = p.get("subscription_token");
                    String purchaseState = p.get("purchase_state");

                    final String developPayload = p.get("develop_payload");

                    HttpRequestInfo info = AppInfoReflector.getInstance().getDefaultRequestInfo();
                    // The consume listener is optional. When present, it is told the same 0 or 1
                    // outcome as the caller on every server and network result.
                    final FNThirdSdkParams.TransformCallback tc = p.getObj("consume_listener") != null ? (FNThirdSdkParams.TransformCallback) p.getObj("consume_listener") : null;
                    // The default app headers and params form the base, and the purchase fields
                    // are added on top under the server's names, with product_id in snake case but
                    // orderId and the rest in camel case.
                    HttpRequest request = new HttpRequest.Builder().method(HttpRequest.Method.POST)
                            .url(orderUrl)
                            .headers(info.getHeaders())
                            .params(info.getParams())
                            .addParam("product_id", productId)
                            .addParam("orderId", orderId)
                            .addParam("invoiceId", invoiceId)
                            .addParam("subscriptionToken", subscriptionToken)
                            .addParam("purchaseState", purchaseState)
                            .build();

                    // Must run after build() because it writes into the built request's params and
                    // headers.
                    applyPayload(request, developPayload);

                    HttpHelper.createDefault().enqueue(request, new HttpCallback() {

                        @Override
                        public void onSuccess(HttpResult result) {
                            // Only an HTTP-successful result is parsed. The JSON parser then
                            // chooses between onSuccess, onFailed and onException.
                            if (result.isSuccessful()) {
                                JsonResultParser.parseAsString(result.getContent(), new JsonResultParser.ResultListener() {
                                    @Override
                                    public void onSuccess(Object content) {
                                        // The raw listener type delivers content as Object, and it
                                        // is cast to String to match parseAsString.
                                        handleSuccess((String) content);
                                    }

                                    public void handleSuccess(String content) {
                                        Ut.logBaseI("RuStorePurchaseImpl", "RuS下单成功");

                                        // The consume listener is always notified before the
                                        // caller, here with code 0 and in the failure branches
                                        // with code 1.
                                        if (tc != null)
                                            tc.onCallback(0, "pay suc", new FNThirdSdkParams());

                                        if (finalResultCallback != null)
                                            finalResultCallback.onCallback(0, "pay suc", new EventParams());
                                    }

                                    @Override
                                    public void onFailed(String message, JSONObject json) {
                                        Ut.logBaseE("RuStorePurchaseImpl", "RuS下单失败: " + message);

                                        if (tc != null) {
                                            tc.onCallback(1, "pay failed: " + message, new FNThirdSdkParams());
                                        }
                                        if (finalResultCallback != null)
                                            finalResultCallback.onCallback(1, "pay failed: " + message, new EventParams());
                                    }

                                    @Override
                                    public void onException(Exception e) {
                                        Ut.logBaseException(e);
                                        Ut.logBaseE("RuStorePurchaseImpl", "RuS下单异常：" + e.getMessage());

                                        if (tc != null) {
                                            tc.onCallback(1, "pay exception: " + e.getMessage(), new FNThirdSdkParams());
                                        }
                                        if (finalResultCallback != null)
                                            finalResultCallback.onCallback(1, "pay exception: " + e.getMessage(), new EventParams());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(HttpException e) {
                            // Network-level failures get the same code 1 as a server rejection,
                            // distinguished only by the "pay internet error" prefix on the
                            // message.
                            Ut.logBaseE("RuStorePurchaseImpl", "RuS下单失败，网络异常：" + e.getMessage());

                            if (tc != null) {
                                tc.onCallback(1, "pay internet error: " + e.getMessage(), new FNThirdSdkParams());
                            }

                            if (finalResultCallback != null)
                                finalResultCallback.onCallback(1, "pay internet error: " + e.getMessage(), new EventParams());
                        }
                    });

                } else if (code == 1) {
                    // An SDK-reported failure is forwarded with its own message, and no server
                    // request or consume listener is involved.
                    if (finalResultCallback != null)
                        finalResultCallback.onCallback(1, message, new EventParams());

                } else {
                    // Unknown codes are logged and handed to the caller with their original value
                    // and message.
                    Ut.logCommonI("RuStorePurchaseImpl", "其他code：" + code);
                    if (finalResultCallback != null)
                        finalResultCallback.onCallback(code, message, new EventParams());
                }
            }
        });
    }

    /**
     * Copies the order fields from PayInfo into an FNThirdSdkProduct and starts the RuStore flow
     * without a direct callback, so the outcome arrives through the listener set in
     * setPayListener. The context is cast to Activity, so a non-Activity Context throws
     * ClassCastException.
     */
    public void pay(Context context, PayInfo payInfo) {
        FNThirdSdkProduct p = new FNThirdSdkProduct();
        p.productId = payInfo.getProductId();
        p.token = payInfo.getToken();
        p.uid = payInfo.getUid();
        p.roleId = payInfo.getRoleId();
        p.serverId = payInfo.getServerId();
        p.callbackInfo = payInfo.getCallbackInfo();

        FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.RUSTORE, p, new FNThirdSdkParams(), null);
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    // payload 以 _SSJJ_ 分隔：callback_info、token、server_id、role_id
    private void applyPayload(HttpRequest request, String developPayload) {
        // Without the separator, including a null payload, the request gets an empty callback_info
        // and keeps its default headers. With it, element 0 of the split is skipped and each later
        // element is applied only if present. For example, "x_SSJJ_cb_SSJJ_tk" splits into three
        // parts, so callback_info becomes "cb", Authorization becomes "OAuth tk", and server_id
        // and role_id stay unset.
        if (developPayload != null && developPayload.contains("_SSJJ_")) {
            // String.split drops trailing empty strings, so a payload ending in the separator
            // yields fewer parts and the later fields are skipped.
            String[] payloadSplit = developPayload.split("_SSJJ_");
            int length = payloadSplit.length;
            if (length - 1 >= 1) {
                String callback_info = payloadSplit[1];
                request.getParams().putParam("callback_info", callback_info);
            }

            if (length - 1 >= 2) {
                String token = payloadSplit[2];
                request.getHeaders().put("Authorization", "OAuth " + token);
            }

            if (length - 1 >= 3) {
                String serverId = payloadSplit[3];
                request.getParams().putParam("server_id", serverId);
            }

            if (length - 1 >= 4) {
                String roleId = payloadSplit[4];
                request.getParams().putParam("role_id", roleId);
            }
        } else {
            Ut.logBaseI("developmentpayload为空,使用当前参数");
            request.getParams().putParam("callback_info", "");
        }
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
}
