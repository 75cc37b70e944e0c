/*
 * Defines the shared base for Google purchase handlers: the lifecycle and query operations a
 * concrete handler must implement, plus helpers it can call. obtainSku builds a signed POST from
 * the account headers and params held by GooglePayManager and adds the purchase fields and an
 * activity type. requestObtainSku sends that request with a short timeout and turns the JSON reply
 * into an ObtainCallback result. Failures are both passed to the callback and reported through
 * ReportManager with a numeric code. isRapidRepeat keeps one static timestamp across all handler
 * instances.
 */
package com.welvaren.third.google.core.pay.core;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Time;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.google.core.pay.GooglePayManager;
import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseGooglePay {
    /**
     * Elapsed-realtime timestamp of the last accepted call, shared by every subclass instance
     * because it is static.
     */
    static long lastCallTime;
    protected Context context;
    protected GoogleProduct order;
    protected ResultCallback callback;
    String pendingId = null;

    /**
     * Returns true when less than one second has passed since the last accepted call, and does not
     * move the timestamp, so a burst is measured from its first call: with lastCallTime 5000, a
     * call at 5400 is rejected, while one at 6200 is accepted and stored. A gap of exactly 0 ms
     * counts as accepted.
     */
    static boolean isRapidRepeat(){
        long current = SystemClock.elapsedRealtime();
        if(0 < current - lastCallTime && current - lastCallTime < 1000){
            //限制1s内不能重复调用
            return true;
        }else{
            lastCallTime = current;
            return false;
        }
    }
    public abstract void init(Context context, String googlePublicKey);

    public abstract void release();

    public abstract void replenish(Context context, GoogleProduct order, ResultCallback callback);

    public abstract void start(Context context);

    public abstract void querySkus(Context context, List<String> productIds, ResultCallback callback);

    public abstract void queryUnconsumed(Context context, ResultCallback callback);

    boolean isNotEmpty(String content){
        return !Ut.isStringEmpty(content);
    }


    /**
     * Builds local time text from android.text.format.Time, adding 1 because its month field is
     * zero-based. Fields are not zero-padded, so minute 7 prints as 7, and an exception yields an
     * empty string.
     */
    public static String getCurrentTimeString() {
        String timeStr = "";
        try {
            Time time = new Time();
            time.setToNow();
            timeStr = time.year + "-" + (time.month + 1) + "-" + time.monthDay + " " + time.hour + ":" + time.minute + ":" + time.second;
        } catch (Exception e){
            e.printStackTrace();
        }
        return timeStr;
    }

    /**
     * Result sink for obtainSku: success hands back the caller's original object, and failure
     * hands back a message.
     */
    public interface ObtainCallback{
        void obtainSuc(Object arg);
        void obtainFailed(String msg);
    }

    void obtainSku(final Object obj, String productId, String originalJson, String purchaseToken, String signature,
                   final ObtainCallback callback) {
        Ut.logCommonI("SsjjGoogle", "兑换码接口");
        HttpRequestInfo accountInfo = GooglePayManager.getInstance().getAccount();
        final HttpRequest obtainRequest = new HttpRequest.Builder().url(GooglePayManager.getInstance().getOauthToken()).method(HttpRequest.Method.POST)
                .needSign(true).oauthToken(GooglePayManager.getInstance().getServerId()).headers(accountInfo.getHeaders()).params(accountInfo.getParams()).build();
        obtainRequest.getParams().add("productId", productId);
        obtainRequest.getParams().add("originalData", originalJson);
        obtainRequest.getParams().add("purchase_token", purchaseToken);
        obtainRequest.getParams().add("signature", signature);
        Ut.logCommonI("SsjjGoogle", "obtainSku parameters: oauth_token = " + GooglePayManager.getInstance().getServerId() + ", productId = "
                + productId + ", originalData = " + originalJson + ", purchaseToken = " + purchaseToken + ", signature = " + signature);
        // Product ids beginning with pre_reg, such as pre_reg_pack, are sent as pre-registration
        // rewards; any other id, including null or empty, is sent as promo-gif.
        if(!TextUtils.isEmpty(productId) && productId.startsWith("pre_reg")){
            obtainRequest.getParams().add("activity_type", "pre-registration");
        } else{
            obtainRequest.getParams().add("activity_type", "promo-gif");
        }
        requestObtainSku(obj, obtainRequest, callback);
    }

    private void requestObtainSku(final Object obj, final HttpRequest request, final ObtainCallback callback) {
        HttpHelper.createShortTimeout().enqueue(request, new HttpCallback() {

            @Override
            public void onSuccess(HttpResult t) {
                String resultStr = t.getContent();
                Ut.logCommonI("SsjjGoogle", "send obtaion sku reuslt:" + resultStr);
                // A transport success can still carry an error in the JSON body, so the parser
                // decides between success, failure and exception.
                JsonResultParser.parseAsString(resultStr, new JsonResultParser.ResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        handleObtainSuccess((String) result);
                    }

                    public void handleObtainSuccess(String resultStr) {
                        Ut.logCommonI("SsjjGoogle", "获取道具成功...");
                        if (callback != null) {
                            // Returns the obj passed into obtainSku, not the parsed server string,
                            // so the caller can match the reply to its own purchase.
                            callback.obtainSuc(obj);
                        }
                    }

                    @Override
                    public void onFailed(String msg, JSONObject result) {
                        if(callback != null){
                            callback.obtainFailed(msg);
                        }
                        // Reported even when no callback was given; body-level errors use code
                        // 104009, while transport failures below use 204010.
                        ReportManager.getInstance().reportError(104009, "obtainSku failed: " + msg, request);
                    }

                    @Override
                    public void onException(Exception e) {
                        if(callback != null){
                            callback.obtainFailed(e.getMessage());
                        }
                        ReportManager.getInstance().reportError(104009, "obtainSku failed: " + e.getMessage(), request);
                    }
                });
            }

            @Override
            public void onFailure(HttpException t) {
                if(callback != null){
                    callback.obtainFailed(t.getMessage());
                }
                ReportManager.getInstance().reportError(204010, "obtainSku exception code: " +
                        t.getCode() + " msg: " + t.getMessage(), request);
            }
        });
    }
}
