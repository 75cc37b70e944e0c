/*
 * Provides two static helpers for the payment flow. getCurrencyCode asks GoogleEntry for a
 * product's purchase info and reports its currency code to the listener. It tries a parsed
 * GoogleProduct first, then the raw product JSON, and otherwise uses a region-based default; any
 * code it finds is also passed to PayDataManager. getPromotionInfo validates the caller's params
 * and may wait for PayServerConfig on a background thread. showPromotion then decides whether the
 * promotion flag is set by comparing the role level with PayEntry's pay state.
 */
package com.welvaren.base.plugin.base.extension.payment;

import android.content.Context;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.pay.third.PayEntry;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.config.PayServerConfig;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.third.params.EventParams;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

public class PaymentExtension {

    /**
     * Once callback is non-null, every path reports code 0, so callers learn that a lookup failed
     * only from the message text. price_currency_code is always filled, either with the real code
     * or with getDefaultCurrency().
     */
    public static void getCurrencyCode(Context activity, final String productId, final SsjjHaiWaiListener callback) {
        if (callback == null) {
            Ut.logBaseE("回调为空");
            return;
        }
        // A null context or an empty product id skips the Google query and answers at once with
        // the default currency.
        if (activity == null || Ut.isStringEmpty(productId)) {
            Ut.logBaseE("获取Google币失败，传入参数错误，使用默认币种");
            SsjjHaiWaiParams response = new SsjjHaiWaiParams();
            response.add("price_currency_code", getDefaultCurrency());
            callback.onCallback(0, "传入参数错误，使用默认币种", response);
            return;
        }

        // The result arrives in this asynchronous callback, and each entry in params is keyed by
        // productId itself.
        GoogleEntry.getInstance().checkPurchaseInfo(activity, productId, new ResultCallback() {
            @Override
            public void onCallback(int code, String msg, EventParams params) {
                SsjjHaiWaiParams response = new SsjjHaiWaiParams();
                if (code == 0) {
                    Object result = params.getObject(productId);
                    // If the entry is missing, is not a GoogleProduct, or has empty extra info,
                    // control falls through to the JSON fallback below.
                    if (result instanceof GoogleProduct) {
                        GoogleProduct product = (GoogleProduct) result;
                        if (!Ut.isStringEmpty(product.getExtraInfo())) {
                            String currencyCode = product.getExtraInfo();
                            response.add("price_currency_code", currencyCode);
                            // The listener is called before setAreaByCurrency, so the area is
                            // updated only after the listener's synchronous work returns.
                            callback.onCallback(0, "获取币种成功", response);
                            PayDataManager.getInstance().setAreaByCurrency(currencyCode);
                            return;
                        }
                    }

                    // Fall back to the raw product JSON when no parsed product is available
                    String productJson = params.getString(productId);
                    if (!Ut.isStringEmpty(productJson)) {
                        try {
                            JSONObject product = new JSONObject(productJson);
                            // A missing key falls back to empty, which leads to the
                            // default-currency answer below; a JSON error leads there too, after
                            // logging.
                            String currencyCode = Ut.getJsonString(product, "price_currency_code", "");
                            Ut.logBaseI("获取Google币种成功:" + currencyCode);
                            if (!Ut.isStringEmpty(currencyCode)) {
                                response.add("price_currency_code", currencyCode);
                                callback.onCallback(0, "获取币种成功", response);
                                PayDataManager.getInstance().setAreaByCurrency(currencyCode);
                                return;
                            }
                        } catch (Exception e) {
                            Ut.logBaseException(e);
                        }

                        response.add("price_currency_code", getDefaultCurrency());
                        Ut.logBaseI("解析google返回值失败，使用默认币种");
                        callback.onCallback(0, "解析google返回值失败，使用默认币种", response);
                    } else {
                        Ut.logBaseI("获取Google币种失败1，使用默认币种");
                        response.add("price_currency_code", getDefaultCurrency());
                        callback.onCallback(0, "获取Google币种失败，使用默认币种", response);
                    }
                } else {
                    // A non-zero code from checkPurchaseInfo is not passed on; it becomes a code 0
                    // answer with the default currency.
                    Ut.logBaseI("获取Google币种失败2，使用默认币种");
                    response.add("price_currency_code", getDefaultCurrency());
                    callback.onCallback(0, "获取Google币种失败，使用默认币种", response);
                }
            }
        });
    }

    /**
     * A null callback only logs. A null context or params, or an empty hw_param_roleLevel, answers
     * code 1 with null params, and all of these checks run on the calling thread.
     */
    public static void getPromotionInfo(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
        if (callback == null) {
            Ut.logBaseE("PaymentExtensionManager", "getCzkgInfo callback is null");
        } else if (context == null) {
            Ut.logBaseE("PaymentExtensionManager", "getCzkgInfo context is null");
            callback.onCallback(1, "context is null", null);
        } else if (params == null) {
            Ut.logBaseE("PaymentExtensionManager", "getCzkgInfo params is null");
            callback.onCallback(1, "params is null", null);
        } else {
            final String roleLevel = params.getStringParam("hw_param_roleLevel");
            if (Ut.isStringEmpty(roleLevel)) {
                Ut.logBaseE("PaymentExtensionManager", "getCzkgInfo roleLevel is empty");
                callback.onCallback(1, "roleLevel is empty", null);
            } else {
                // Once the pay config request has been issued, the decision waits for awaitConfig
                // so that showPromotion sees the finished config; otherwise it runs at once.
                if (PayServerConfig.getInstance().isConfigRequested()) {
                    Ut.logBaseI("PaymentExtensionManager", "getCzkgInfo waiting for pay config to complete");
                    // Wait off the calling thread; the result is delivered either way
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A false return does not stop the flow; showPromotion still runs with
                            // whatever state PayEntry holds.
                            if (PayServerConfig.getInstance().awaitConfig(15L)) {
                                Ut.logBaseI("PaymentExtensionManager", "getCzkgInfo pay config completed, proceeding with callback");
                                showPromotion(context, params, callback);
                            } else {
                                Ut.logBaseE("PaymentExtensionManager", "getCzkgInfo wait for pay config timeout or interrupted");
                                showPromotion(context, params, callback);
                            }
                        }
                    }).start();
                } else {
                    showPromotion(context, params, callback);
                }

            }
        }
    }

    /**
     * The decision runs in a Runnable handed to Ut.runOnUiThread with the given context.
     */
    private static void showPromotion(Context context, final SsjjHaiWaiParams params, final SsjjHaiWaiListener callback) {
        Ut.runOnUiThread(context, new Runnable() {
            public void run() {
                String roleLevel = params.getStringParam("hw_param_roleLevel");
                SsjjHaiWaiParams res = new SsjjHaiWaiParams();

                if (PayEntry.isPayVisible()) {
                    try {
                        // The flag is shown when the pay state is negative or the level reaches
                        // it. Because || short-circuits, parseInt runs only for a pay state of 0
                        // or more. With pay state 10, "12" shows, "8" does not, and "abc" throws;
                        // with pay state -1, even "abc" shows.
                        if (PayEntry.getPayState() < 0 || Integer.parseInt(roleLevel) >= PayEntry.getPayState()) {
                            res.add("hw_param_show_pmt_pp", "true");
                            callback.onCallback(0, "show", res);
                            return;
                        }
                    } catch (Exception e) {
                        Ut.logBaseException(e);
                        res.add("hw_param_show_pmt_pp", "false");
                        callback.onCallback(1, "parse role level error", res);
                        return;
                    }
                }

                // This is reached when pay is hidden or the level is below the pay state, and it
                // is a normal code 0 answer.
                res.add("hw_param_show_pmt_pp", "false");
                callback.onCallback(0, "not show", res);
            }
        });
    }

    /**
     * Region flags are checked in this order: global gives USD, Korean KRW, Japan JPY, HK TWD.
     * When no flag matches, the result stays USD.
     */
    private static String getDefaultCurrency() {
        String currency = "USD";

        if (Region.isGlobalArea()) {
            currency = "USD";
        } else if (Region.isKoreanArea()) {
            currency = "KRW";
        } else if (Region.isJapanArea()) {
            currency = "JPY";
        } else if (Region.isHKArea()) {
            currency = "TWD";
        }
        return currency;
    }
}
