/*
 * Bridges OneStore purchases between the app's PayInfo/ResultCallback and FNThirdSdkFactory. pay
 * copies PayInfo into a factory product and starts the purchase. Outcomes arrive through the
 * callback registered by setPayListener. On a success event, from a new purchase or a restore, it
 * posts the purchase data to mOrderUrl together with default request headers/params and fields
 * unpacked from callbackInfo. Only when the server response parses as success does it answer the
 * event's consume listener with code 0, and otherwise it answers with code 1. The caller's
 * listener receives the same outcome.
 */
package com.welvaren.third.onestore.core;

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
 * onesToore业务处理类，作用是转换为FNThirdSdk理解的参数并调用
 */
public class OneStorePurchaseImpl implements ThirdModule {

    private static final String TAG = "OneStorePurchaseImpl";

    /**
     * Created on the first setPayListener call and reused afterwards. Later calls re-register this
     * same object, so the activity and purchaseListener from the first call stay in effect.
     */
    private FNThirdSdkCallback mCallback;

    /**
     * Read when a success event is handled, not when the listener is set. A URL set after
     * setPayListener still applies to later purchases.
     */
    private String mOrderUrl = "";

    public void pay(Context context, PayInfo payInfo) {

        FNThirdSdkProduct product = new FNThirdSdkProduct();
        product.productId = payInfo.getProductId();
        product.token = payInfo.getToken();
        product.uid = payInfo.getUid();
        product.roleId = payInfo.getRoleId();
        product.serverId = payInfo.getServerId();
        product.callbackInfo = payInfo.getCallbackInfo();
        FNThirdSdkParams params = new FNThirdSdkParams();

        // No callback is passed here, so this class sees the purchase outcome only through
        // mCallback.
        FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.ONESTORE, product, params, null);
    }

    public void setPayListener(final Activity activity, final ResultCallback purchaseListener) {

        if (mCallback == null) {
            mCallback = new FNThirdSdkCallback() {
                @Override
                public void onCallback(int eventCode, String message, final FNThirdSdkParams params) {

                    if (eventCode == 0) {

                        // 充值成功流程或补单流程
                        String payType = params.get("pay_type");
                        // pay_type "1" is logged as a fresh purchase and any other value as a
                        // restore; both take the same path below.
                        if ("1".equals(payType)) {
                            Ut.logBaseI(TAG, "oneStore充值成功流程");
                        } else {
                            Ut.logBaseI(TAG, "oneStore补单流程");
                        }

                        final String productId = params.get("productId");
                        String purchaseToken = params.get("purchase_token");
                        String signature = params.get("signature");
                        String originalData = params.get("original_data");
                        final String callbackInfo = params.get("callbackInfo");
                        params.get("purchase_time");

                        // This callback is taken from the SDK event and may be null. The code sent
                        // to it (0 or 1) is the consume decision.
                        final FNThirdSdkParams.TransformCallback consumeListener = params.getObj("consume_listener") != null ?
                                (FNThirdSdkParams.TransformCallback) params.getObj("consume_listener") : null;

                        HttpRequestInfo requestInfo = AppInfoReflector.getInstance().getDefaultRequestInfo();

                        HttpRequest httpRequest = new HttpRequest.Builder()
                                .method(HttpRequest.Method2.POST).url(mOrderUrl)
                                .headers(requestInfo.getHeaders()).params(requestInfo.getParams())
                                .param("originalData", originalData)
                                .param("purchaseToken", purchaseToken)
                                .param("product_id", productId)
                                .param("signature", signature)
                                .build();

                        // 无论是充值成功还是补单都使用原始参数
                        parseDevelopmentPayload(httpRequest, callbackInfo);

                        final FNThirdSdkParams.TransformCallback consume = consumeListener;

                        // The request is enqueued on a short-timeout client, so the answer arrives
                        // asynchronously after onCallback has returned.
                        HttpHelper.createShortTimeout().enqueue(httpRequest, new HttpCallback() {
                            @Override
                            public void onSuccess(HttpResult result) {

                                if (result.isSuccess()) {
                                    JsonResultParser.parseAsString(result.getContent(), new JsonResultParser.ResultListener<String>() {
                                        @Override
                                        public void onSuccess(String data) {
                                            // The server accepted the order: consume is told code
                                            // 0 first, then the caller gets code 0.
                                            Ut.logBaseI(TAG, "下单成功，进行消费");
                                            if (consume != null) {
                                                consume.onCallback(0, "pay suc", new FNThirdSdkParams());
                                            }
                                            if (purchaseListener != null)
                                                purchaseListener.onCallback(0, "pay suc", new EventParams());
                                        }

                                        @Override
                                        public void onFailed(String messageText, JSONObject extra) {
                                            // The server rejected the order: consume gets code 1
                                            // and the caller gets code 1 with the server's
                                            // message.
                                            Ut.logBaseE(TAG, "下单失败，不进行消费");
                                            if (consume != null) {
                                                consume.onCallback(1, "pay failed: " + messageText, new FNThirdSdkParams());
                                            }
                                            if (purchaseListener != null) {
                                                purchaseListener.onCallback(1, "pay failed: " + messageText, new EventParams());
                                            }
                                        }

                                        @Override
                                        public void onException(Exception e) {
                                            Ut.logBaseException(TAG, e);
                                            if (consume != null) {
                                                consume.onCallback(1, "pay exception", new FNThirdSdkParams());
                                            }
                                            if (purchaseListener != null)
                                                purchaseListener.onCallback(1, "pay exception: " + e.getMessage(), new EventParams());
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(HttpException e) {
                                // A network failure is handled like a rejection: code 1 to both
                                // consume and the caller.
                                Ut.logBaseE(TAG, "下单失败，网络错误,不进行消费");

                                if (consume != null) {
                                    consume.onCallback(1, "pay internet error", new FNThirdSdkParams());
                                }
                                if (purchaseListener != null) {
                                    purchaseListener.onCallback(1, "pay internet error: " + e.getMessage(), new EventParams());
                                }
                            }
                        });

                    } else if (eventCode == 1) {
                        // A failure event from the SDK is passed to the caller unchanged, with its
                        // message.
                        if (purchaseListener != null)
                            purchaseListener.onCallback(1, message, new EventParams());

                    } else {
                        // Any other event code is forwarded as is, so callers may see codes other
                        // than 0 and 1.
                        Ut.logCommonI(TAG, "其他code：" + eventCode);
                        if (purchaseListener != null)
                            purchaseListener.onCallback(eventCode, message, new EventParams());
                    }
                }
            };
        }

        // Registration runs on every call, reusing mCallback even when a different listener is
        // passed.
        FNThirdSdkFactory.getInstance().setPayListener(activity, FNThirdSdkType.ONESTORE, new FNThirdSdkParams(), mCallback);
    }

    /**
     * Splits callbackInfo on "_SSJJ_" and maps segments 1 to 4 onto the request. Segment 0 and any
     * segment past 4 are ignored. For example, "a_SSJJ_b_SSJJ_c" gives ["a","b","c"] and size 2,
     * so callback_info=b and Authorization "OAuth c" are set. String.split drops trailing empty
     * segments, so "x_SSJJ_" gives size 0 and adds no callback_info at all.
     */
    private void parseDevelopmentPayload(HttpRequest request, String str) {
        if (str != null && str.contains("_SSJJ_")) {
            String[] data = str.split("_SSJJ_");
            int size = data.length - 1;

            if (size >= 1) {
                String callback_info = data[1];
                request.getParams().putParam("callback_info", callback_info);
            }
            if (size >= 2) {
                String flag = data[2];
                request.getHeaders().put("Authorization", "OAuth " + flag);
            }
            if (size >= 3) {
                String serverId = data[3];
                request.getParams().putParam("server_id", serverId);
            }
            if (size >= 4) {
                String roleId = data[4];
                request.getParams().putParam("role_id", roleId);
            }
        } else {
            Ut.logBaseI("developmentpayload为空,使用当前参数");
            // With no marker, callback_info is still sent, as an empty value.
            request.getParams().putParam("callback_info", "");
        }
    }

    @Override
    public boolean init(Context context, EventParams params, ResultCallback callback) {
        // Setup is done by FNThirdSdkFactory, so this module reports false for init.
        return false;
    }

    @Override
    public boolean hasLib() {
        // Always reports false; the entry class does not consult this method.
        return false;
    }

    /**
     * Handles no actions and always returns false.
     */
    public boolean invoke(String action, EventParams params, ResultCallback callback) {
        return false;
    }

    public void setOrderUrl(String url) {
        // The value is read by mCallback when the next success event is handled.
        this.mOrderUrl = url;
    }
}
