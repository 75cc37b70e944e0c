/*
 * Runs the Huawei purchase flow in three stages. pay hands the product to the FN SDK, and the
 * result comes back through the listener set by setPayListener, not through pay. After a
 * successful purchase the listener posts the purchase data and token to orderUrl, with extra
 * fields that addPayParams takes from the developer payload. When the server answer parses as a
 * string, the purchase is consumed through the SDK, and only then is the caller told code 0 with
 * that string. Payment, HTTP and parsing failures give code 1, and other SDK codes are passed
 * through.
 */
package com.welvaren.third.huawei.core;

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

/**
 * <p>Desc: 华为渠道支付实现</p>
 */
public class HuaWeiPurchaseImpl implements ThirdModule {
    /**
     * Empty until setOrderUrl runs. It is read when a purchase result arrives, so the URL set last
     * before that moment is the one used.
     */
    private String orderUrl = "";
    @Override
    public boolean init(Context context, EventParams params, ResultCallback callback) {
        return false;
    }

    @Override
    public boolean hasLib() {
        return false;
    }

    /**
     * context is cast to Activity here and again in consumeProduct, so it must be an Activity; the
     * listener holds it for as long as the SDK keeps the listener.
     */
    public void setPayListener(Context context, ResultCallback callback) {
        FNThirdSdkFactory.getInstance().setPayListener((Activity) context, FNThirdSdkType.HUAWEI, new FNThirdSdkParams(), new FNThirdSdkCallback() {
            @Override
            public void onCallback(int i, String s, final FNThirdSdkParams fnThirdSdkParams) {
                if (i == 0) {
                    Ut.logCommonI("HuaWeiPurchaseImpl", "华为充值成功");
                    if (fnThirdSdkParams != null) {
                        try {
                            // The raw inAppPurchaseData string is kept in orderId. It is sent to
                            // the server and later used to consume the purchase.
                            String orderId = fnThirdSdkParams.get("inAppPurchaseData");
                            final String token = fnThirdSdkParams.get("purchaseToken");
                            final String productId = fnThirdSdkParams.get("productId");
                            final String developerPayload = fnThirdSdkParams.get("developerPayload");
                            Ut.logCommonI("HuaWeiPurchaseImpl", "inAppPurchaseData：" + orderId);

                            // Supplies the shared headers and base params; the Huawei-specific
                            // fields are added on top of them.
                            HttpRequestInfo infoRequest = AppInfoReflector.getInstance().getRequestInfo("");

                            HttpRequest request1 = new HttpRequest.Builder()
                                    .method(HttpRequest.Method.POST)
                                    .url(orderUrl)
                                    .headers(infoRequest.getHeaders())
                                    .params(infoRequest.getParams())
                                    .addParam("product_id", productId)
                                    .addParam("inAppPurchaseData", orderId)
                                    .addParam("purchaseToken", token)
                                    .build();

                            // Runs after build and writes the payload fields into the request's
                            // header and param maps.
                            addPayParams(request1, developerPayload);

                            // The HTTP callbacks arrive asynchronously. Any exception thrown
                            // before enqueue, including one from addPayParams, is caught below and
                            // reported as code 1.
                            HttpHelper.createShortTimeout().enqueue(request1, new HttpCallback() {
                                @Override
                                public void onSuccess(HttpResult result) {
                                    if (result != null) {
                                        JsonResultParser.parseAsString(result.getBody(), new JsonResultParser.ResultListener() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                // This orderId is the server's parsed answer and
                                                // shadows the captured purchase data; it is handed
                                                // to consumeProduct as result.
                                                String orderId = (String)o;
                                                consumeProduct(orderId);
                                            }

                                            @Override
                                            public void onFailed(String msg, JSONObject jsonObject) {
                                                if (callback != null) {
                                                    callback.onCallback(1, msg, null);
                                                }
                                            }

                                            @Override
                                            public void onException(Exception e) {
                                                if (callback != null) {
                                                    callback.onCallback(1, "request exception: " + e.getMessage(), null);
                                                }
                                            }

                                            public void consumeProduct(final String result) {
                                                Ut.logCommonI("HuaWeiPurchaseImpl", "服务端发货成功，开始消耗商品");
                                                final FNThirdSdkParams sdkParams = new FNThirdSdkParams();
                                                // orderId here resolves to the captured
                                                // inAppPurchaseData from the listener, not to the
                                                // server string, which travels on only as result.
                                                sdkParams.add("inAppPurchaseData", orderId);
                                                FNThirdSdkFactory.getInstance().invoke((Activity) context, "HwHuaweiConsumePurchase", FNThirdSdkType.HUAWEI, sdkParams, new FNThirdSdkCallback() {
                                                    @Override
                                                    public void onCallback(int i, String s, FNThirdSdkParams fnThirdSdkParams) {
                                                        // Code 0 reaches the caller only after consumption
                                                        // succeeds, and it carries the server string rather
                                                        // than the purchase data.
                                                        if (i == 0) {
                                                            Ut.logCommonI("HuaWeiPurchaseImpl", "消耗商品成功");
                                                            if (callback != null) {
                                                                callback.onCallback(0, result, null);
                                                            }
                                                        } else {
                                                            // A failed consume is logged, and the caller
                                                            // receives no callback for it.
                                                            Ut.logCommonE("HuaWeiPurchaseImpl", "消耗商品失败");
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        if (callback != null) {
                                            callback.onCallback(1, "request result is empty", null);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e) {
                                    if (callback != null) {
                                        callback.onCallback(1, e.getMessage(), null);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onCallback(1, e.getMessage(), null);
                            }
                        }
                    }
                } else if (i == 1) {
                    // SDK code 1 is forwarded with its message and an empty EventParams, and no
                    // server call is made.
                    if (callback != null) {
                        callback.onCallback(1, s, new EventParams());
                    }
                } else {
                    // Any code other than 0 and 1 is passed to the caller unchanged.
                    Ut.logCommonI("HuaWeiPurchaseImpl", "其他code：" + i);
                    if (callback != null) {
                        callback.onCallback(i, s, new EventParams());
                    }
                }
            }
        });
    }

    /**
     * Only product id, token, user id, role id, server id and callback info are copied; role level
     * and did from PayInfo are not sent. context must be an Activity.
     */
    public void pay(Context context, PayInfo payInfo) {
        FNThirdSdkProduct fnThirdSdkProduct = new FNThirdSdkProduct();
        fnThirdSdkProduct.productId = payInfo.getProductId();
        fnThirdSdkProduct.token = payInfo.getToken();
        fnThirdSdkProduct.uid = payInfo.getUserId();
        fnThirdSdkProduct.roleId = payInfo.getRoleId();
        fnThirdSdkProduct.serverId = payInfo.getServerId();
        fnThirdSdkProduct.callbackInfo = payInfo.getCallbackInfo();
        // The SDK callback is null, so the outcome is delivered only through the listener set by
        // setPayListener.
        FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.HUAWEI, fnThirdSdkProduct, new FNThirdSdkParams(), null);
    }

    public void setOrderUrl(String url) {
        this.orderUrl = url;
    }

    // The payload is "__"-separated; each segment ends with a marker letter naming the next value
    private void addPayParams(HttpRequest request1, String successCode) {
        // Without a "__" separator the payload is ignored, and the request goes out with only the
        // base fields.
        if (!Ut.isStringEmpty(successCode) && successCode.contains("__")) {
            String[] split = successCode.split("__");
            // length is the last valid index, so each check below reads split[k] only when k <=
            // length. Example: "t__abcu__42r__7s__9c__cb" splits into six parts, so length is 5.
            // That gives Authorization "OAuth abc", uid 42, role_id 7, server_id and serverId 9,
            // and callback_info cb.
            int length = split.length - 1;
            // Each value drops its last character, which is the marker for the following field;
            // callback_info is the exception and is sent whole.
            if (length >= 1 && split[0].endsWith("t")) {
                // An empty value segment makes substring throw, and the try in setPayListener
                // turns that into a code-1 callback.
                String token = split[1];
                request1.getHeaders().put("Authorization", "OAuth " + token.substring(0, token.length() - 1));
                Ut.logCommonI("HuaWeiPurchaseImpl", "token = ***");
            }
            // Each field is checked on its own, so a missing marker skips only that field and
            // later fields can still be added.
            if (length >= 2 && split[1].endsWith("u")) {
                String uid = split[2];
                request1.getParams().put("uid", uid.substring(0, uid.length() - 1));
                uid = split[2];
                Ut.logCommonI("HuaWeiPurchaseImpl", "uid = " + uid.substring(0, uid.length() - 1));
            }
            if (length >= 3 && split[2].endsWith("r")) {
                String roleId = split[3];
                request1.getParams().put("role_id", roleId.substring(0, roleId.length() - 1));
                roleId = split[3];
                Ut.logCommonI("HuaWeiPurchaseImpl", "role_id = " + roleId.substring(0, roleId.length() - 1));
            }
            if (length >= 4 && split[3].endsWith("s")) {
                String serverId = split[4];
                request1.getParams().put("server_id", serverId.substring(0, serverId.length() - 1));
                // The server id is sent under both server_id and serverId.
                request1.getParams().put("serverId", serverId.substring(0, serverId.length() - 1));
                serverId = split[4];
                Ut.logCommonI("HuaWeiPurchaseImpl", "server_id = " + serverId.substring(0, serverId.length() - 1));
            }
            if (length >= 5 && split[4].endsWith("c")) {
                request1.getParams().put("callback_info", split[5]);
                Ut.logCommonI("HuaWeiPurchaseImpl", "callback_info = " + split[5]);
            }
        }
    }

    public boolean invoke(String s, EventParams params, ResultCallback callback) {
        return false;
    }
}
