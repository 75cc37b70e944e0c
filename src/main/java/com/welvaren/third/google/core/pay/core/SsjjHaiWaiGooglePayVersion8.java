/*
 * Wraps the Play Billing client to buy one-time in-app products, report each purchase to a
 * callback server, and consume it afterwards. init builds the client, and then replenish (order
 * mode "0") or start (check mode "1") connects it through connectBillingService. In order mode an
 * unconsumed purchase of the same product is settled first; otherwise the order is saved locally
 * and the purchase sheet is launched. Finished purchases come back through UpdatePurchaseListener
 * into handlePurchases, and leftovers found by a query go to replenishOrders. Both paths verify
 * the signature, POST the purchase, and consume it only after the server accepts it. The
 * billingClient, context, order, callback, orderMode and state fields are shared by every async
 * callback, so each new call overwrites what earlier pending callbacks will read.
 */
package com.welvaren.third.google.core.pay.core;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.google.core.pay.GooglePayManager;
import com.welvaren.third.google.core.pay.core.database.GooglePaymentDatabase;
import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.third.google.core.pay.core.security.KeyGenerator;
import com.welvaren.third.google.core.pay.core.security.SignatureVerifier;
import com.welvaren.third.params.EventParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.appinfo.AppInfoReflector;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Each flow runs as a chain of async callbacks from the billing client and the HTTP layer, and
 * each step is started from the previous step's callback. The context, order, callback and
 * pendingId fields it reads are assigned here but declared in BaseGooglePay.
 */
public class SsjjHaiWaiGooglePayVersion8 extends BaseGooglePay {

    // 当前支付状态
    private volatile PayState state = PayState.STATE_UNKNOWN;
    // 订单模式：0=下单，1=检查订单
    private volatile String orderMode = "1";
    /**
     * Stays null until init gets a non-null context, and is set back to null by release. Most
     * public entry points return early, or report failure, while it is null.
     */
    private BillingClient billingClient = null;

    @Override
    public void init(Context context, String pendingId) {
        // pendingId is kept for later; every signature check passes it to
        // SignatureVerifier.verifyPurchase.
        this.context = context;
        this.pendingId = pendingId;
        if (context != null) {
            // One listener instance receives every purchase result for this client. Pending
            // purchases are enabled for one-time products, so results can arrive in a
            // non-PURCHASED state; handlePurchases and replenishOrders skip those.
            billingClient = BillingClient.newBuilder(context)
                    .setListener(new UpdatePurchaseListener())
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        }
    }

    @Override
    public void replenish(Context context, GoogleProduct order, ResultCallback callback) {
        // The rapid-repeat guard is checked before anything else, so a blocked call stores no
        // order and leaves the previous order and callback in place.
        if (isRapidRepeat()) {
            return;
        }
        if (context == null || order == null) {
            return;
        }
        if (billingClient == null) {
            return;
        }
        this.context = context;
        this.order = order;
        this.callback = callback;
        // The order mode is set before connecting because sendOrderLog picks its error code from
        // it, and purchaseCallback decides from it whether to resume the launch.
        this.orderMode = "0";

        // A failed connection is silent here; BillingStartListener reports the setup error code,
        // but the game's callback hears nothing.
        connectBillingService(context, new IConnectCallback() {
            @Override
            public void onSuccess() {
                queryAndLaunchBilling(context);
            }

            @Override
            public void onFailed() {
            }
        });
    }

    @Override
    public void start(Context context) {
        // Check mode does not touch order or callback, so any state updates it triggers go to
        // whatever callback the last replenish stored.
        if (isRapidRepeat()) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            this.context = context;
            Ut.logCommonI("SsjjGoogle", "start check order");
            // In mode "1", send failures are reported as 104007 instead of 104006, and
            // purchaseCallback does not relaunch billing after consuming.
            this.orderMode = "1";
            connectBillingService(context, new IConnectCallback() {
                @Override
                public void onSuccess() {
                    queryInventory();
                }

                @Override
                public void onFailed() {

                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void querySkus(Context context, final List<String> skus, final ResultCallback callback) {
        // A missing client is answered synchronously. Every later answer arrives on the billing
        // client's callback.
        if (billingClient == null) {
            if (callback != null) {
                callback.onCallback(0, "init failed", new EventParams());
            }
            return;
        }
        connectBillingService(context, new IConnectCallback() {
            @Override
            public void onSuccess() {
                queryProductDetails(skus, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            List<ProductDetails> productDetails = productDetailsResult.getProductDetailsList();
                            if (productDetails != null && !productDetails.isEmpty()) {
                                EventParams params = new EventParams();
                                for (ProductDetails productDetail : productDetails) {
                                    if (productDetail != null) {
                                        GoogleProduct product = new GoogleProduct();
                                        // Products without one-time offer details (for example
                                        // subscriptions) are left out of the result, so params may
                                        // hold fewer entries than skus.
                                        if (productDetail.getOneTimePurchaseOfferDetails() != null) {
                                            product.setExtraInfo(productDetail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                            // The result is keyed by product ID, and each
                                            // GoogleProduct carries only the price currency code
                                            // in extraInfo. For example, querying two IDs where
                                            // one has no offer details yields one entry with
                                            // status 0.
                                            params.putObject(productDetail.getProductId(), product);
                                        }
                                    }
                                }
                                if (callback != null) {
                                    callback.onCallback(0, "查询成功", params);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onCallback(1, "查询失败1", new EventParams());
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onCallback(1, "查询失败2", new EventParams());
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onCallback(1, "查询失败3", new EventParams());
                }
            }
        });
    }

    @Override
    public void queryUnconsumed(Context context, final ResultCallback callback) {
        // 建立连接
        if (billingClient == null) {
            if (callback != null) {
                callback.onCallback(1, "get billing config failed: init failed", new EventParams());
            }
            return;
        }
        // Despite the method name, this fetches the Play billing configuration and returns its
        // country code; it does not look at purchases.
        connectBillingService(context, new IConnectCallback() {
            @Override
            public void onSuccess() {
                billingClient.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build(),
                        new BillingConfigResponseListener() {
                            @Override
                            public void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig) {
                                // 0 is BillingResponseCode.OK. A null config with an OK code is
                                // treated as a failure, and the failure message carries the code
                                // and the debug message.
                                if (billingResult.getResponseCode() == 0 && billingConfig != null) {
                                    String countryCode = billingConfig.getCountryCode();
                                    Ut.logBaseI("SsjjGoogle", "getBillingConfig countryCode: " + countryCode);
                                    if (callback != null) {
                                        EventParams eventParams = new EventParams();
                                        eventParams.putString("google_billing_country_code", countryCode);
                                        callback.onCallback(0, "get billing config success", eventParams);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onCallback(
                                                1,
                                                "get billing config failed: code = " + billingResult.getResponseCode()
                                                        + ", msg = " + billingResult.getDebugMessage(),
                                                new EventParams()
                                        );
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onCallback(1, "connect google service failed", new EventParams());
                }
            }
        });
    }

    @Override
    public void release() {
        // endConnection is only called when the client is ready. A client still connecting is
        // dropped without it.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }

        // The database is closed while context is still set, because getInstance is given the
        // context that the next lines clear.
        GooglePaymentDatabase.getInstance(context).closeDatabase();
        // 置null防止释放后再使用billingClient
        billingClient = null;
        context = null;
    }

    /**
     * 查询是否有未消耗的订单
     */
    private void queryInventory() {
        Ut.logBaseI("SsjjGoogle", "query Inventory");
        // Runs only from start's connect success, so the client is normally ready here. The early
        // return covers a release that happens in between.
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }
        // 查询未消耗商品
        queryUnconsumedPurchases(new IQueryPurchaseListener() {
            @Override
            public void onSuccess(List<Purchase> purchaseList) {
                // Leftovers are sent to the replenish path before the log is built, so the server
                // requests start whether or not logging succeeds.
                replenishOrders(purchaseList);
                // Each purchase is written as its original JSON plus ", signature=", with "|"
                // after every entry except the last index. For example, A and B give "A,
                // signature=sa|B, signature=sb". Null entries are skipped but still count toward
                // the size in the log.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < purchaseList.size(); i++) {
                    if (purchaseList.get(i) == null) {
                        continue;
                    }
                    if (i == purchaseList.size() - 1) {
                        stringBuilder.append(purchaseList.get(i).getOriginalJson()).append(", signature=").append(purchaseList.get(i).getSignature());
                    } else {
                        stringBuilder.append(purchaseList.get(i).getOriginalJson()).append(", signature=").append(purchaseList.get(i).getSignature()).append("|");
                    }
                }
                // The context is cast to Activity for logging, so this path expects start to have
                // been given an Activity.
                FNSDKUtils.logFNCustomLogEvent(
                        (Activity) context,
                        "pay",
                        "google_pay_check_order",
                        "purchaseList size = " + purchaseList.size() + ", purchaseList: " + stringBuilder
                );
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * 查询商品详情，拉起支付界面
     *
     * @param context 上下文
     */
    private void queryAndLaunchBilling(final Context context) {
        Ut.logCommonI("SsjjGoogle", "query product and launch billing ");
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }
        // 请求补单
        findUnconsumedPurchase(order.getProductId(), new IQueryPurchaseListener() {
            @Override
            public void onSuccess(List<Purchase> purchaseList) {
                // An unconsumed purchase of the same product blocks a new purchase. Google Play
                // would refuse to sell a one-time product again until it is consumed.
                updatePayState(PayState.STATE_REPLENISH_UN_CONSUME_ORDER_EXIST);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < purchaseList.size(); i++) {
                    if (purchaseList.get(i) == null) {
                        continue;
                    }
                    if (i == purchaseList.size() - 1) {
                        stringBuilder.append(purchaseList.get(i).getOriginalJson()).append(", signature=").append(purchaseList.get(i).getSignature());
                    } else {
                        stringBuilder.append(purchaseList.get(i).getOriginalJson()).append(", signature=").append(purchaseList.get(i).getSignature()).append("|");
                    }
                }
                FNSDKUtils.logFNCustomLogEvent(
                        (Activity) context,
                        "pay",
                        "google_pay_check_order_before_launch",
                        "purchaseList size = " + purchaseList.size() + ", purchaseList: " + stringBuilder
                );
                // Only the promotional branch of replenishOrders comes back to launch the new
                // order (through purchaseCallback in mode "0"). After a normal-order replenish,
                // the requested purchase is not launched.
                replenishOrders(purchaseList);
            }

            @Override
            public void onEmpty() {
                // Only an empty match leads to saving the order and opening the purchase sheet. A
                // query error ends the flow with no callback.
                updatePayState(PayState.STATE_REPLENISH_UN_CONSUME_ORDER_NOT_EXIST);

                // The context parameter of this method, not the field, is passed on.
                launchBillingFlow(context);
            }

            @Override
            public void onFailed() {

            }
        });

    }

    /**
     * 拉起支付界面
     *
     * @param localContext 上下文
     */
    private void launchBillingFlow(final Context localContext) {
        Ut.logCommonI("SsjjGoogle", "start splice order params...");

        // The order can be null if another call changed the shared field while the async query
        // ran.
        if (order == null) {
            return;
        }
        // 拼接ObfuscatedAccountId - 必传
        final String obfuscatedAccountId = "u__" + order.getUid() + "s__" + order.getServerId();

        // 拼接ObfuscatedProfileId - 必传
        final String obfuscatedProfileId = order.getToken() + order.getCallbackInfo();

        // 数据保存本地数据库
        saveOrderToDatabase(localContext);
        // The row is saved before the sheet opens, so the local record exists even if the purchase
        // result arrives after a crash or restart.
        Ut.logCommonI("SsjjGoogle", "start launch billing...");
        if (context instanceof Activity) {
            // The account ID is "u__" + uid + "s__" + serverId; for uid "123" and server "9" it is
            // "u__123s__9". The profile ID is token + callbackInfo. The instanceof check tests the
            // context field while the cast uses the parameter.
            launchBillingFlowWithParams((Activity) localContext, order.getProductId(), obfuscatedAccountId, obfuscatedProfileId);
        }
    }

    /**
     * 下单信息保存本地
     *
     * @param localContext 上下文
     */
    private void saveOrderToDatabase(Context localContext) {
        Ut.logBaseI("SsjjGoogle", "start save order into database....");
        // 保存订单信息到本地数据库
        // 拼接字段信息
        String productId = order.getProductId();
        // The row is filled from the order's getters exactly as assigned here; the names of the
        // local variables do not match the getters they read.
        String orderId = order.getServerId();
        String uid = order.getUid();
        String roleId = order.getRoleId();
        String roleLevel = order.getRoleLevel();
        String serverId = order.getToken();
        String callbackInfo = order.getDid();
        String callbackSign = order.getCallbackInfo();
        // 生成随机key
        String keysForAES = KeyGenerator.generateKey(10);
        // 生成下单时间（用于验证订单的时效性）
        String orderTime = String.valueOf((System.currentTimeMillis() / 1000L));
        // 使用本地AES秘钥加密订单字段后取md5
        String orderData = Ut.md5(Ut.encryptAES(orderId + uid + serverId + callbackSign, keysForAES));
        // 使用本地AES秘钥加密callbackSign
        String originalData = Ut.encryptAES(callbackSign, keysForAES);
        // 加密该本地AES秘钥
        String keyOfAES = KeyGenerator.encryptKey(keysForAES);
        // A random 10-character AES key encrypts callbackSign. The MD5 of the encrypted
        // concatenation (orderId + uid + serverId + callbackSign) is a fingerprint of the order.
        // The key itself is stored only in the form KeyGenerator.encryptKey returns. orderTime is
        // in whole seconds, for example 12345678 ms gives "12345".
        GoogleProduct databaseProduct = new GoogleProduct(productId, orderId, uid, roleId, roleLevel, serverId, callbackInfo, originalData, orderTime, keyOfAES, orderData);
        // saveOrder is given a fresh GoogleProduct, not the live order, so later changes to order
        // do not change the stored row.
        GooglePaymentDatabase.getInstance(localContext).saveOrder(databaseProduct);
    }

    /**
     * 拉起支付界面
     *
     * @param activity             上下文
     * @param productId            商品ID
     * @param obfuscatedAccountId  混淆账号ID
     * @param obfuscatedProfileId  附加信息(透传信息)
     */
    private void launchBillingFlowWithParams(final Activity activity, final String productId, final String obfuscatedAccountId, final String obfuscatedProfileId) {
        // There is no null check on billingClient here; callers reach this only after
        // queryAndLaunchBilling has confirmed the client is ready.
        if (!billingClient.isReady()) {
            return;
        }
        if (activity == null) {
            return;
        }
        // 拉起支付
        Ut.logCommonI("SsjjGoogle", "start query goods：" + productId);
        querySkuDetails(productId, new IQuerySkuDetailsListener() {
            @Override
            public void onSuccess(ProductDetails productDetails) {
                Ut.logCommonI("SsjjGoogle", "onSkuDetailsResponse: " + productDetails.getProductId());
                Ut.logBaseI("SsjjGoogle", "obfuscatedAccountId: " + Ut.encodeBase64ToString(obfuscatedAccountId)
                        + ",obfuscatedAccountId length: "
                        + Ut.encodeBase64ToString(obfuscatedAccountId).length());

                Ut.logBaseI("SsjjGoogle", "obfuscatedProfileId: " + obfuscatedProfileId
                        + ",obfuscatedProfileId length: "
                        + obfuscatedProfileId.length());

                String realObfuscatedProfileId = obfuscatedProfileId;
                // The profile ID is cut to an empty string, not truncated, when it is longer than
                // 64 characters. For example, a 70-character token + callbackInfo is sent as "".
                // The toast and the error log warn that a reinstall may then lose the order.
                if (realObfuscatedProfileId.length() > 64) {
                    Ut.showLogToast(activity, "obfuscatedProfileId 长度为" + obfuscatedProfileId.length() + ", 超出64位，卸载重装后会有漏单风险");
                    Ut.logBaseE("SsjjGoogle", "obfuscatedProfileId 长度为" + obfuscatedProfileId.length() + ", 超出64位，卸载重装后会有漏单风险");
                    realObfuscatedProfileId = "";
                }

                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );
                // Only the account ID is Base64-encoded before it is sent; the profile ID is
                // passed as is or empty. Exactly one product is bought per flow.
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setObfuscatedAccountId(Ut.encodeBase64ToString(obfuscatedAccountId))
                        // 透传数据，超过64位时置空
                        .setObfuscatedProfileId(realObfuscatedProfileId)
                        .build();
                // Only the immediate launch code is logged here. The purchase outcome arrives
                // later in UpdatePurchaseListener.onPurchasesUpdated.
                int responseCode = billingClient.launchBillingFlow(activity, params).getResponseCode();
                Ut.logBaseI("SsjjGoogle", "launchBillingFlow: BillingResponse " + responseCode);
                FNSDKUtils.logFNCustomLogEvent(
                        (Activity) context,
                        "pay",
                        "google_pay_launch",
                        "launch BillingResponse: " + responseCode
                                + ", productId: " + productDetails.getProductId()
                                + ", obfuscatedAccountId: " + obfuscatedAccountId
                                + ", obfuscatedProfileId: " + realObfuscatedProfileId
                );
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * 消耗商品
     *
     * @param purchase 商品信息类
     */
    private void consumePurchase(final Purchase purchase, final ResultCallback callback) {
        // A null purchase or a client that is not ready returns without invoking the callback, so
        // callers waiting on it never hear back.
        if (purchase == null) {
            return;
        }
        if (!billingClient.isReady()) {
            return;
        }
        Ut.logBaseI("SsjjGoogle", "consume goods state: " + purchase.getPurchaseState());
        // Purchases in any other state (such as PENDING) are neither consumed nor reported here,
        // and the callback is not called.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.consumeAsync(params, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String s) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Ut.logBaseI("SsjjGoogle", "一次性商品消费成功");
                        // The local row is deleted by the first product ID of the purchase, so one
                        // purchase removes the saved order for that product.
                        GooglePaymentDatabase.getInstance(context).deleteOrder(purchase.getProducts().get(0));
                        if (callback != null) {
                            callback.onCallback(0, "", null);
                        }
                    } else {
                        Ut.logBaseI("SsjjGoogle", "一次性商品消费失败,code = " + billingResult.getResponseCode());
                        if (callback != null) {
                            callback.onCallback(1, "", null);
                        }
                        // The consume failure code is built from 104011 and the response code. For
                        // example, response 8 maps to 10401108. The local row is kept, so the
                        // purchase can be found and replenished again.
                        ReportManager.getInstance().reportError(mapErrorCode(104011, billingResult.getResponseCode()), "consume product failed," + "code = " + billingResult.getResponseCode());
                    }
                }
            });
        }
    }

    /**
     * 更新支付状态
     *
     * @param currentState 当前整个支付流程的支付状态
     */
    private void updatePayState(PayState currentState) {
        // Every state change, including intermediate ones, triggers the stored callback once. The
        // status codes are 0 for success, 1 for failure or any other state, and 2 for cancel.
        this.state = currentState;
        Ut.logBaseI("SsjjGoogle", "Current Status = " + state.getCode());
        if (callback != null) {
            // The params always carry the state's code, so a receiver can tell intermediate steps
            // (sent with status 1 and "pay known") apart from real failures.
            if (state == PayState.STATE_ORDER_SUCCESSFUL) {
                EventParams params = new EventParams();
                params.putString("code", state.getCode());
                callback.onCallback(0, "pay successful", params);
            } else if (state == PayState.STATE_ORDER_UNSUCCESSFUL || state == PayState.STATE_ORDER_CLIENT_UNSUCCESSFUL) {
                EventParams params = new EventParams();
                params.putString("code", state.getCode());
                callback.onCallback(1, "pay failed", params);
            } else if (state == PayState.STATE_ORDER_CLIENT_CANCEL) {
                EventParams params = new EventParams();
                params.putString("code", state.getCode());
                callback.onCallback(2, "pay cancel", params);
            } else {
                EventParams params = new EventParams();
                params.putString("code", state.getCode());
                callback.onCallback(1, "pay known", params);
            }
        }
    }

    /**
     * 请求订单参数构建
     *
     * @param productDetail 商品详情
     * @param purchase      商品信息类
     * @return 下单请求
     */
    private HttpRequest buildOrderRequest(ProductDetails productDetail, final Purchase purchase) {
        // The payload holds the original price in micros and the currency. For example, a price of
        // 0.99 USD gives original_get_money 990000 and original_currency_code "USD".
        JSONObject object = new JSONObject();
        try {
            // If the product has no one-time offer details, the exception is caught and the
            // payload stays "{}". The request is still built and sent.
            object.put("original_get_money", productDetail.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
            object.put("original_currency_code", productDetail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The timestamp is in seconds. The same value goes into the request info and into
        // payload_sig (MD5 of payload + uid + timestamp, lowercased), so the server can recompute
        // the signature.
        String timestamp = String.valueOf((System.currentTimeMillis() / 1000));
        HttpRequestInfo requestInfo = AppInfoReflector.getInstance().getRequestInfo(timestamp);
        // 构建基础参数
        HttpRequest request = new HttpRequest.Builder()
                .url(GooglePayManager.getInstance().getCallbackInfo())
                .method(HttpRequest.Method.POST)
                .addCommonParams(true)
                .headers(requestInfo.getHeaders())
                .params(requestInfo.getParams())
                .param("payload", object.toString())
                .param("payload_sig", Ut.md5(object.toString() + GooglePayManager.getInstance().getUid() + timestamp).toLowerCase())
                .build();

        // The purchase fields are added after build() by writing into the request's params.
        applyPurchaseParams(request, purchase);

        return request;
    }

    /**
     * 将信息构建到request参数中
     *
     * @param baseRequest Http请求基类
     * @param purchase    商品信息类
     */
    private void applyPurchaseParams(HttpRequest baseRequest, Purchase purchase) {
        // ip is always sent as "0", and roleLevel comes from the current order when one is set.
        // For a purchase finished after the order field has changed, the level belongs to the
        // newer order.
        baseRequest.getParams().putString("ip", "0");
        // 附带当前订单的roleLevel
        if (order != null) {
            baseRequest.getParams().putString("roleLevel", order.getRoleLevel());
        }
        if (purchase != null) {
            // 解析订单数据
            int code = GooglePayParamsParser.parseParams(context, purchase, purchase.getProducts().get(0), baseRequest, GooglePayManager.getInstance().getRoleId(), GooglePayManager.getInstance().getRoleLevel(), GooglePayManager.getInstance().getServerId());
            // The parser also fills the request. Its return code only selects which of the two
            // state updates (and so which callback) is fired; the request is sent either way.
            if (code == 0) {
                updatePayState(PayState.STATE_ORDER_LOCAL_ORDER_EXIST);
            } else {
                updatePayState(PayState.STATE_ORDER_LOCAL_ORDER_NOT_EXIST);
            }
            // 请求参数
            baseRequest.getParams().putString("orderId", purchase.getOrderId());
            baseRequest.getParams().putString("productId", purchase.getProducts().get(0));
            baseRequest.getParams().putString("originalData", purchase.getOriginalJson());
            baseRequest.getParams().putString("signature", purchase.getSignature());
        }
    }

    /**
     * 补单信息回调并处理
     *
     * @param purchaseList 商品列表
     */
    private void replenishOrders(final List<Purchase> purchaseList) {
        // Each verified, PURCHASED entry starts its own server request. Results come back
        // asynchronously and may finish in any order.
        if (purchaseList == null || purchaseList.isEmpty()) {
            return;
        }
        Ut.logBaseI("start replenishOrder");

        for (Purchase purchase : purchaseList) {
            if (purchase == null) {
                continue;
            }
            // Pending or unknown purchases are logged and skipped without a report, and they stay
            // unconsumed for a later check.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                Ut.logBaseI("SsjjGoogle", "queryInventory 商品状态异常：" + purchase.getPurchaseState() + "，order：" + purchase.getOrderId());
                continue;
            }
            // 验证失败，中止整条流程
            if (!SignatureVerifier.verifyPurchase(pendingId,
                    purchase.getOriginalJson(), purchase.getSignature())) {
                // A single bad signature stops the whole loop, so purchases after it in the list
                // are not processed in this pass.
                Ut.logBaseI("SsjjGoogle", "Signature verification failed for sku: " + purchase.getProducts());
                ReportManager.getInstance().reportError(104021, "Signature verification failed for purchase: " + purchase.getOriginalJson() + ", signature: " + purchase.getSignature());
                return;
            }
            // 3.1 普通商品补单处理
            if (isNotEmpty(purchase.getOrderId())) {
                // A purchase with an order ID is handled as a normal order and posted to the
                // callback server. One without an order ID is treated as promotional and goes
                // through obtainSku.
                updatePayState(PayState.STATE_REPLENISH_NORMAL_ORDER);
                // 下单时的时间戳
                String timestamp = String.valueOf((System.currentTimeMillis() / 1000));
                // The timestamp is captured here and passed down, so the request info and the
                // payload_sig added later in submitPurchaseOrder use the same second.
                HttpRequestInfo requestInfo = AppInfoReflector.getInstance().getRequestInfo(timestamp);
                // 构建基础参数
                HttpRequest request = new HttpRequest.Builder()
                        .url(GooglePayManager.getInstance().getCallbackInfo())
                        .method(HttpRequest.Method.POST)
                        .addCommonParams(true)
                        .headers(requestInfo.getHeaders())
                        .params(requestInfo.getParams())
                        .build();
                // 获取该请求下需添加的参数信息
                int code = GooglePayParamsParser.parseParams(context, purchase, purchase.getProducts().get(0), request, GooglePayManager.getInstance().getRoleId(), GooglePayManager.getInstance().getRoleLevel(), GooglePayManager.getInstance().getServerId());
                // As in applyPurchaseParams, the parser's code only decides which replenish state
                // is reported. The request continues with the same four purchase fields.
                if (code == 0) {
                    updatePayState(PayState.STATE_REPLENISH_LOCAL_ORDER_EXIST);
                } else {
                    updatePayState(PayState.STATE_REPLENISH_LOCAL_ORDER_NOT_EXIST);
                }
                request.getParams().putString("orderId", purchase.getOrderId());
                request.getParams().putString("productId", purchase.getProducts().get(0));
                request.getParams().putString("originalData", purchase.getOriginalJson());
                request.getParams().putString("signature", purchase.getSignature());
                // 提交订单并消耗商品
                submitPurchaseOrder(purchase, request, timestamp);
            } else {
                // 3.2 促销商品补单处理
                // 查询ProductDetails,调取获取道具接口
                updatePayState(PayState.STATE_REPLENISH_PROMOTIONAL_ORDER);
                // purchaseCallback consumes the purchase on success. In order mode it then
                // relaunches billing for the current order.
                obtainSku(purchase, purchase.getProducts().get(0), purchase.getOriginalJson(), purchase.getPurchaseToken(), purchase.getSignature(), purchaseCallback);
            }
            Ut.logBaseI("SsjjGoogle", getCurrentTimeString() + "-->发现有上次提交失败的订单：" + purchase.getOrderId());
        }
    }

    /**
     * 查询商品详细商品信息
     *
     * @param productId     商品ID
     * @param skuListener sku监听
     */
    private void querySkuDetails(final String productId, final IQuerySkuDetailsListener skuListener) {
        // The disconnect toast and onFailed are the only failure signals on this path; nothing is
        // reported to ReportManager.
        if (!billingClient.isReady()) {
            Ut.showLogToast(context, "Google服务已经断开");
            if (skuListener != null) {
                skuListener.onFailed();
            }
            return;
        }

        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        queryProductDetails(skuList, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
                    if (productDetailsList != null) {
                        for (ProductDetails productDetail : productDetailsList) {
                            // Only an exact product ID match counts, and the first match wins.
                            // Extra or unrelated products in the list are ignored.
                            if (productDetail != null && productId.equals(productDetail.getProductId())) {
                                skuListener.onSuccess(productDetail);
                                return;
                            }
                        }
                        Ut.showLogToast(context, "查找不到productId：" + productId + "对应的商品，请检查productId是否正确！！！");
                        ReportManager.getInstance().reportError(104004, "productId not found：" + productId);
                        if (skuListener != null) {
                            skuListener.onFailed();
                        }
                    } else {
                        if (skuListener != null) {
                            skuListener.onFailed();
                        }
                        ReportManager.getInstance().reportError(104004, "ProductDetails list is null");
                    }
                } else {
                    Ut.logCommonE("SsjjGoogle", "query sku failed: code = " + billingResult.getResponseCode());
                    // FEATURE_NOT_SUPPORTED gets its own state and a fixed code 104005. Every
                    // other code is mapped, for example mapErrorCode(104004, 6) gives 10400406.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                        Ut.logCommonE("SsjjGoogle", "Google play store's version is too low!!!");
                        updatePayState(PayState.STATE_NOT_SUPPORTED);
                        ReportManager.getInstance().reportError(104005, "query sku failed: code = " + billingResult.getResponseCode());
                    } else {
                        // Both branches end in onFailed, so callers see the same result for every
                        // query error.
                        ReportManager.getInstance().reportError(mapErrorCode(104004, billingResult.getResponseCode()), "query sku failed: code = " + billingResult.getResponseCode());
                    }
                    if (skuListener != null) {
                        skuListener.onFailed();
                    }
                }
            }
        });
    }

    /**
     * 查询商品详情
     *
     * @param productIds 商品ID列表
     * @param listener   商品详情监听
     */
    private void queryProductDetails(List<String> productIds, final ProductDetailsResponseListener listener) {
        // When the client is not ready this returns without calling the listener, so querySkus and
        // querySkuDetails then get no answer.
        if (!billingClient.isReady()) {
            return;
        }
        final List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String id : productIds) {
            // Empty IDs are dropped and all products are queried as INAPP. If every ID is empty,
            // an empty product list is still sent to the client.
            if (!Ut.isStringEmpty(id)) {
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(id)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        // The listener runs on the billing client's callback thread, which is why every downstream
        // step is written as nested callbacks.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
    }

    /**
     * 上报订单数据信息
     *
     * @param request  Http请求信息
     * @param purchase 商品信息类
     */
    private void sendOrderLog(final HttpRequest request, final Purchase purchase, final ISendOrderLogListener listener) {
        // A request without a client_id is not sent. Only the key names are logged, not the
        // values, and the listener fails at once.
        if (request == null || request.getParams() == null || Ut.isStringEmpty(request.getParams().getString("client_id"))) {
            Ut.logBaseE("SsjjGoogle", "send order client_id is empty");
            String logKeys = "";
            if (request != null && request.getParams() != null) {
                logKeys = request.getParams().getStringKeys().toString();
            }
            FNSDKUtils.logFNCustomLogEvent(
                    (Activity) context,
                    "pay",
                    "check_order_request",
                    "params illegal:" + logKeys
            );
            if (listener != null) {
                listener.onSendFail("send order client_id is empty");
            }
            return;
        }
        FNSDKUtils.logFNCustomLogEvent(
                (Activity) context,
                "pay",
                "check_order_request",
                "params legal"
        );
        // A transport success still needs JsonResultParser to accept the body. A server-reported
        // error goes to onSendFail with the parser's message.
        HttpHelper.createShortTimeout().enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult response) {
                String data = response.getBody();
                Ut.logBaseI("SsjjGoogle", "send Order result :" + data);

                JsonResultParser.parseAsString(data, new JsonResultParser.ResultListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (listener != null) {
                            listener.onSendSuccess(purchase);
                        }
                    }

                    @Override
                    public void onFailed(String errMsg, JSONObject myErrData) {
                        if (listener != null) {
                            listener.onSendFail(errMsg);
                        }
                        // The error code depends on the mode at the time the response arrives, not
                        // when the request was built. A start call made in between changes which
                        // code is reported.
                        if ("0".equals(orderMode)) {
                            ReportManager.getInstance().reportError(104006, "send order failed:" + errMsg);
                        } else {
                            ReportManager.getInstance().reportError(104007, "replenish order failed:" + errMsg);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        if (listener != null) {
                            listener.onSendFail(e.getMessage());
                        }
                        if ("0".equals(orderMode)) {
                            ReportManager.getInstance().reportError(104006, "send order exception:" + e.getMessage());
                        } else {
                            ReportManager.getInstance().reportError(104007, "replenish order exception:" + e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException error) {
                if (listener != null) {
                    listener.onSendFail(error.getMessage());
                }
                // Network failures use 204008 whatever the mode, unlike the parse errors above.
                ReportManager.getInstance().reportError(204008, "send order exception:" + error.getMessage());
            }
        });
    }

    /**
     * The listener's onSendSuccess receives the same purchase that was handed to sendOrderLog, so
     * callers can consume it without keeping their own copy.
     */
    private interface ISendOrderLogListener {
        /**
         * 请求上报成功
         *
         * @param purchase 商品信息类
         */
        void onSendSuccess(Purchase purchase);

        /**
         * 请求上报失败
         *
         * @param errorMsg 错误信息
         */
        void onSendFail(String errorMsg);
    }

    /**
     * 查询商品详情接口
     */
    private interface IQuerySkuDetailsListener {
        /**
         * 查询商品成功
         *
         * @param productDetails 明细信息
         */
        void onSuccess(ProductDetails productDetails);

        /**
         * 查询商品失败
         */
        void onFailed();

    }

    /**
     * 连接服务接口
     */
    private interface IConnectCallback {
        /**
         * 连接服务成功
         */
        void onSuccess();

        /**
         * 连接服务失败
         */
        void onFailed();
    }

    /**
     * 查询商品监听
     */
    private interface IQueryPurchaseListener {
        /**
         * 查询商品成功
         *
         * @param purchaseList 商品信息列表
         */
        void onSuccess(List<Purchase> purchaseList);

        /**
         * 没有未消耗商品
         */
        void onEmpty();

        /**
         * 查询商品失败
         */
        void onFailed();

    }

    /**
     * 可解析Google服务的错误信息抽象成基类错误类型，用于上报错误信息
     *
     * @param baseCode     基本错误码
     * @param responseCode 返回码
     * @return 映射后的错误码
     */
    private int mapErrorCode(int baseCode, int responseCode) {
        // The response code is appended as decimal digits after a flag digit: "0" for codes of
        // zero or more, "9" and the absolute value for negative codes. For example, (104003, 1)
        // gives 10400301 and (104003, -1) gives 10400391.
        try {
            String code = baseCode + "";
            // Zero counts as non-negative: (104003, 0) gives "104003" + "0" + "0", which is
            // 10400300.
            if (responseCode >= 0) {
                code += "0" + responseCode;
            } else {
                code += "9" + Math.abs(responseCode);
            }
            return Integer.parseInt(code);
        } catch (Exception ignored) {
        }
        // When the concatenated number does not fit in an int, parseInt throws and the plain base
        // code is returned. For example, (104003, 1000) builds "10400301000", which is too large,
        // so 104003 is returned.
        return baseCode;
    }

    /**
     * 更新商品的监听
     */
    private class UpdatePurchaseListener implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // An OK result with a null list falls to the last branch and is reported as a client
            // failure.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                updatePayState(PayState.STATE_ORDER_CLIENT_SUCCESSFUL);
                // Processing starts before the log is written, so the server requests are already
                // under way when the log event fires.
                handlePurchases(purchases);
                Ut.logBaseI("SsjjGoogle", "onPurchasesUpdated() - purchase successful");
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < purchases.size(); i++) {
                    if (purchases.get(i) == null) {
                        continue;
                    }
                    if (i == purchases.size() - 1) {
                        stringBuilder.append(purchases.get(i).getOriginalJson()).append(", signature=").append(purchases.get(i).getSignature());
                    } else {
                        stringBuilder.append(purchases.get(i).getOriginalJson()).append(", signature=").append(purchases.get(i).getSignature()).append("|");
                    }
                }
                FNSDKUtils.logFNCustomLogEvent(
                        (Activity) context,
                        "pay",
                        "google_pay_finish",
                        "purchaseList size = " + purchases.size() + ", purchaseList: " + stringBuilder
                );
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // lastCallTime is set to 5000 ms before now, so the guard that isRapidRepeat
                // checks sees the last call as older and the user can retry sooner.
                updatePayState(PayState.STATE_ORDER_CLIENT_CANCEL);
                Ut.logBaseI("SsjjGoogle", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                // 回退上次调用时间
                lastCallTime = System.currentTimeMillis() - 5000;

                ReportManager.getInstance().reportError(mapErrorCode(104003, billingResult.getResponseCode()), "user cancel purchase");
            } else {
                // Every other code, such as an ITEM_ALREADY_OWNED result, is reported with a
                // mapped 104003 code. For example, code 7 gives 10400307.
                updatePayState(PayState.STATE_ORDER_CLIENT_UNSUCCESSFUL);
                Ut.logBaseI("SsjjGoogle", "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());

                ReportManager.getInstance().reportError(mapErrorCode(104003, billingResult.getResponseCode()), "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            }
        }
    }

    /**
     * 处理商品信息
     *
     * @param purchases 商品列表
     */
    private void handlePurchases(List<Purchase> purchases) {
        // A list entry is dereferenced without a null check.
        if (purchases == null || purchases.size() == 0) {
            return;
        }

        for (Purchase purchase : purchases) {
            // Pending purchases are reported with 104020 and left alone. They will come back
            // through onPurchasesUpdated or a later start check once their state changes.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                Ut.logBaseE("SsjjGoogle", "it's pending order : " + purchase.getPurchaseState());
                ReportManager.getInstance().reportError(104020, "it's pending order : " + purchase.getPurchaseState());
                continue;
            }

            Ut.logBaseI("SsjjGoogle", "Purchase ObfuscatedAccountId: " + purchase.getAccountIdentifiers().getObfuscatedAccountId());
            Ut.logBaseI("SsjjGoogle", "Purchase ObfuscatedProfileId: " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
            Ut.logBaseI("SsjjGoogle", "Purchase OriginalJson: " + purchase.getOriginalJson());
            Ut.logBaseI("SsjjGoogle", "Purchase Signature: " + purchase.getSignature());
            Ut.logBaseI("SsjjGoogle", "Purchase sku: " + purchase.getProducts().get(0));
            Ut.logBaseI("SsjjGoogle", "Purchase DeveloperPayload: " + purchase.getDeveloperPayload());
            Ut.logBaseI("SsjjGoogle", "Purchase OrderId: " + purchase.getOrderId());
            Ut.logBaseI("SsjjGoogle", "Purchase PurshaseToken: " + purchase.getPurchaseToken());

            // 3. 验证签名
            if (SignatureVerifier.verifyPurchase(pendingId,
                    purchase.getOriginalJson(), purchase.getSignature())) {
                // 4.2 存在正常的  orderId，进行下单流程
                if (isNotEmpty(purchase.getOrderId())) {
                    updatePayState(PayState.STATE_ORDER_NORMAL_ORDER);
                    // 5.2 调用发送订单接口
                    sendOrderToServer(purchase);
                } else {
                    // 4.2 不存在正常的 orderId，即为促销商品（分量商品或者礼包商品）
                    Ut.logBaseI("SsjjGoogle", "执行获取道具接口");
                    updatePayState(PayState.STATE_ORDER_PROMOTIONAL_ORDER);
                    obtainSku(purchase, purchase.getProducts().get(0), purchase.getOriginalJson(), purchase.getPurchaseToken(), purchase.getSignature(), purchaseCallback);
                }
            } else {
                // As in replenishOrders, a failed signature check returns, and the remaining
                // purchases in this batch are not handled.
                Ut.logBaseE("SsjjGoogle", "Signature verification failed for sku: " + purchase.getProducts().get(0));
                ReportManager.getInstance().reportError(104021, "Signature verification failed for purchase: " + purchase.getOriginalJson() + ", signature: " + purchase.getSignature());
                return;
            }
        }
    }

    /**
     * 订单信息发送
     *
     * @param purchase 商品信息
     */
    private void sendOrderToServer(final Purchase purchase) {
        // The product details are fetched again because the request payload needs the price micros
        // and currency of the product that was bought.
        if (purchase == null) {
            return;
        }
        querySkuDetails(purchase.getProducts().get(0), new IQuerySkuDetailsListener() {
            @Override
            public void onSuccess(ProductDetails productDetails) {
                // Consumption follows a server acceptance. If the send fails, the purchase stays
                // unconsumed and start can pick it up later.
                sendOrderLog(buildOrderRequest(productDetails, purchase), purchase, new ISendOrderLogListener() {
                    @Override
                    public void onSendSuccess(Purchase purchase) {
                        Ut.logBaseI("SsjjGoogle", "google wallet充值成功");
                        if (purchase == null) {
                            return;
                        }
                        try {
                            // 订单请求正常，updatePayState
                            updatePayState(PayState.STATE_ORDER_SUCCESSFUL);
                            // 验证成功后再消费
                            consumePurchase(purchase, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSendFail(String errorMsg) {
                        // On a send failure only the state changes; the purchase and the local
                        // database row are kept for replenishing later.
                        updatePayState(PayState.STATE_ORDER_UNSUCCESSFUL);
                        Ut.logBaseI("SsjjGoogle", "google wallet充值失败：" + "msg = " + errorMsg);
                    }
                });
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * 补单上报订单数据信息
     *
     * @param request  Http请求信息
     * @param purchase 商品信息
     * @param timestamp 时间戳
     */
    private void submitPurchaseOrder(final Purchase purchase, final HttpRequest request, final String timestamp) {
        // The request arrives already filled by replenishOrders. This step only adds the price
        // payload and its signature and then sends it.
        Ut.logBaseI("SsjjGoogle", "走下单接口");
        if (purchase == null) {
            return;
        }
        querySkuDetails(purchase.getProducts().get(0), new IQuerySkuDetailsListener() {
            @Override
            public void onSuccess(ProductDetails productDetails) {
                JSONObject object = new JSONObject();
                try {
                    object.put("original_get_money", productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                    object.put("original_currency_code", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The payload is signed with the timestamp that replenishOrders used for the
                // request info, not with a new one.
                request.getParams().putString("payload", object.toString());
                request.getParams().putString("payload_sig", Ut.md5(object.toString() + GooglePayManager.getInstance().getUid() + timestamp).toLowerCase());

                sendOrderLog(request, purchase, new ISendOrderLogListener() {
                    @Override
                    public void onSendSuccess(Purchase purchase) {
                        Ut.logBaseI("SsjjGoogle", "google wallet充值成功");
                        if (purchase == null) {
                            return;
                        }
                        try {
                            // 订单请求正常，updatePayState
                            updatePayState(PayState.STATE_REPLENISH_SUCCESSFUL);
                            // 2. 消耗商品
                            consumePurchase(purchase, new ResultCallback() {
                                @Override
                                public void onCallback(int status, String msg, EventParams params) {
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSendFail(String errorMsg) {
                        // Replenish failures leave the purchase unconsumed, so each start check
                        // that still finds it retries it.
                        updatePayState(PayState.STATE_REPLENISH_UNSUCCESSFUL);
                        Ut.logBaseI("SsjjGoogle", "google wallet充值失败：" + "msg = " + errorMsg);
                    }
                });
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * 查询未消耗商品
     *
     * @param queryListener 商品查询监听
     */
    private void queryUnconsumedPurchases(final IQueryPurchaseListener queryListener) {
        // All INAPP purchases the client returns are included, across every product.
        QueryPurchasesParams queryPurchasesParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // The list is used without a null check.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (!list.isEmpty()) {
                        Ut.logBaseI("SsjjGoogle", "发现有上次提交失败的订单：" + list.size());

                        if (queryListener != null) {
                            queryListener.onSuccess(list);
                        }
                    } else {
                        Ut.logBaseI("SsjjGoogle", "未发现上次提交失败的订单");
                    }
                    if (queryListener != null) {
                        queryListener.onEmpty();
                    }
                } else {
                    Ut.logBaseI("SsjjGoogle", "查询未消耗商品错误");
                    if (queryListener != null) {
                        queryListener.onFailed();
                    }
                    // Query failures are reported with a mapped 104003 code. The listener's
                    // onFailed runs first.
                    ReportManager.getInstance().reportError(mapErrorCode(104003, billingResult.getResponseCode()), "queryInventory query purchase error：" + billingResult.getResponseCode());
                }
            }
        });
    }

    /**
     * 查找指定的sku的未消耗商品
     *
     * @param productId     商品ID
     * @param queryListener 商品查询监听
     */
    private void findUnconsumedPurchase(final String productId, final IQueryPurchaseListener queryListener) {
        // This is the same query as queryUnconsumedPurchases, narrowed afterwards in code to one
        // product ID.
        QueryPurchasesParams queryPurchasesParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (!list.isEmpty()) {
                        // The first purchase that contains the product wins and is returned as a
                        // one-element list. Every product seen before the match is logged.
                        for (Purchase purchase : list) {
                            for (String product : purchase.getProducts()) {
                                Ut.logBaseI("SsjjGoogle", "存在productId为：" + product + "的未消耗订单");
                                if (productId.equals(product)) {
                                    if (queryListener != null) {
                                        List<Purchase> purchaseList = new ArrayList<>();
                                        purchaseList.add(purchase);
                                        queryListener.onSuccess(purchaseList);
                                    }
                                    return;
                                }
                            }
                        }
                    } else {
                        Ut.logBaseI("SsjjGoogle", "不存在productId与当前充值id：" + productId + "一样的未消耗订单");
                    }
                    if (queryListener != null) {
                        queryListener.onEmpty();
                    }
                } else {
                    Ut.logBaseI("SsjjGoogle", "查询未消耗商品错误");
                    if (queryListener != null) {
                        queryListener.onFailed();
                    }
                    ReportManager.getInstance().reportError(mapErrorCode(104003, billingResult.getResponseCode()), "checkProductAndLaunchBilling query purchase error：：" + billingResult.getResponseCode());
                }
            }
        });
    }

    /**
     * 启动服务，并转换返回值
     */
    class BillingStartListener implements BillingClientStateListener {
        /**
         * Each connection attempt gets its own listener, so a setup result is delivered only to
         * the callback of the attempt that started it.
         */
        IConnectCallback callback;

        BillingStartListener(IConnectCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onBillingServiceDisconnected() {
            // A disconnect is only logged. The stored callback is not called, and nothing
            // reconnects here; the next connectBillingService call starts a new connection.
            Ut.logBaseE("SsjjGoogle", "Billing Setup failed.");
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            // Only OK counts as success. Any other code calls onFailed and also sends a mapped
            // 104003 report.
            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                Ut.logCommonI("SsjjGoogle", "Billing Setup successful. Response code: " + billingResult.getResponseCode());
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                Ut.logBaseE("SsjjGoogle", "Google connect init Failed:" + billingResult.getResponseCode());
                if (callback != null) {
                    callback.onFailed();
                }
                ReportManager.getInstance().reportError(mapErrorCode(104003, billingResult.getResponseCode()), "Google connect init Failed:" + billingResult.getResponseCode());
            }
        }
    }

    /**
     * The context is stored even when the client is already ready, so later callbacks use the most
     * recent caller's context.
     */
    private void connectBillingService(Context context, final IConnectCallback callback) {
        Ut.logCommonI("SsjjGoogle", "start connect service");
        if (billingClient == null) {
            return;
        }
        this.context = context;
        // A ready client skips startConnection and calls onSuccess right away on the caller's
        // thread. When the callback is null, the ready check is skipped and a new connection is
        // started.
        if (billingClient.isReady() && callback != null) {
            callback.onSuccess();
            return;
        }
        // Setup runs asynchronously, and the callback fires from
        // BillingStartListener.onBillingSetupFinished.
        billingClient.startConnection(new BillingStartListener(callback));
    }

    /**
     * Shared by both the live and the replenish paths for promotional purchases. It consumes
     * whatever Purchase obtainSku hands back and ignores results of any other type.
     */
    private final ObtainCallback purchaseCallback = new ObtainCallback() {
        @Override
        public void obtainSuc(Object obj) {
            if (obj instanceof Purchase) {
                Ut.logCommonI("SsjjGoogle", "获取道具成功...");
                SsjjHaiWaiGooglePayVersion8.this.consumePurchase((Purchase) obj, new ResultCallback() {
                    @Override
                    public void onCallback(int status, String msg, EventParams params) {
                        // 下单模式下补单消耗成功后，继续拉起支付流程
                        if (status == 0) {
                            // Only after a successful consume in order mode is the purchase sheet
                            // for the current order opened. This completes a replenish that
                            // queryAndLaunchBilling started before the launch.
                            if ("0".equals(orderMode)) {
                                launchBillingFlow(context);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void obtainFailed(String msg) {
            Ut.logCommonI("SsjjGoogle", "获取道具失败：" + msg);
        }
    };
}
