/*
 * Base for payment channels that pay through a session. pay posts the order with session flags,
 * decrypts the reply, decodes its pay_url field into a JSON object and opens a web page at
 * getPayUrl, with a JS bridge object built by parseSessionResult. Subclasses supply the post URL,
 * the headers and parameters, the page URL and the bridge. showResultDialog closes the payment
 * views, reports success or failure to the SDK's pay handler and shows a status icon. Network,
 * server and parse failures each hide the loader, show a toast and report an error code.
 */
package com.welvaren.base.plugin.base.pay.third.core.request.session;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.request2.PayRequestDispatcher;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.request.base.BasePayParams;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.TextDecodeUtil;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.common.ThreadUtils;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import org.json.JSONObject;

/**
 * 描述: 会话支付
 */
public abstract class SessionPayTask extends BasePayParams {

    /**
     * Outcome of a session. WAITING only picks its icon and is never sent to the purchase handler.
     */
    public enum ResultStatus {
        SUCCESS,
        FAIL,
        WAITING

    }

    public void pay(final Context context, final BaseView2 prePage, final ThirdPayView payView, WelvarenTradeInfo tradeInfo,
                    String couponCode, final PayItem item, String data) {
        // The loader stays up until one of the callbacks hides it.
        payView.showLoading(prePage);
        HttpRequestInfo pkg = buildRequest(tradeInfo, couponCode, item);
        // The parameters from buildRequest are sent with pay_by_session set to 1 and coupon_code
        // taken from data; couponCode itself goes only to buildRequest. The URL comes from
        // getExtraParams.
        final HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.POST)
                .followRedirect(true)
                .url(getExtraParams())
                .headers(pkg.getHeaders())
                .params(pkg.getParams())
                .param("pay_by_session", "1")
                .param("coupon_code", data)
                .build();
        PayRequestDispatcher.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                payView.hideLoading();
                // The body is decrypted and parsed as a JSON object. A server-side failure goes to
                // onFailed with its message, and a parse problem goes to onException.
                JsonResultParser.parseAsDecryptedObject(result.getBody(), new JsonResultParser.ResultListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        showPayPage((JSONObject) obj);
                    }

                    public void showPayPage(JSONObject json) {
                        // pay_url carries an encoded JSON object with the session data
                        String decoded = TextDecodeUtil.decode(Ut.getJsonString(json, "pay_url", ""));
                        // Any failure here, such as decoded text that is not JSON, is only logged;
                        // the loader is already hidden and no page is pushed.
                        try {
                            JSONObject payInfo = new JSONObject(decoded);
                            PayWebView payPage = new PayWebView(context);
                            payPage.loadWithJsBridge(context, SessionPayTask.this.getPayUrl(), item.getTitle(),
                                    SessionPayTask.this.parseSessionResult(payView, payInfo));
                            payView.pushPage(payPage);
                            // The item is cached only after the page was pushed, so a failed setup
                            // does not save it.
                            PayDataManager.getInstance().saveCachedPayInfo(context, item);
                        } catch (Exception e) {
                            Ut.logBaseException(e);
                        }
                    }

                    @Override
                    public void onFailed(String message, JSONObject json) {
                        Ut.logBaseE("result=" + message);
                        if (message != null) {
                            Ut.toastMsg(context, message);
                        }
                        // Server and parse failures are reported as 104018, and network failures
                        // below as 204019 with the HTTP error code.
                        ReportManager.getInstance().reportError(104018, message, request);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseE("result=" + e);
                        Ut.toastMsg(context, e.getMessage());
                        ReportManager.getInstance().reportError(104018, e.getMessage(), request);
                    }
                });
            }

            @Override
            public void onFailure(HttpException e) {
                payView.hideLoading();
                Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
                ReportManager.getInstance().reportError(204019, e.getCode(), e.getMessage(), request);
            }
        });
    }

    protected void showResultDialog(final ThirdPayView payView, final ResultStatus status) {
        // The context held by PayDataManager must be an Activity, or this cast throws.
        final Activity activity = (Activity) PayDataManager.getInstance().getContext();
        ThreadUtils.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                if (null != payView) {
                    payView.onResume();
                    payView.clearAll();//关闭所有界面
                }

                Drawable drawable;
                // Only a final result reaches onPurchaseResult: true for SUCCESS and false for
                // FAIL.
                if (status != ResultStatus.WAITING) {
                    SdkManager.getInstance().getPayHandler().onPurchaseResult(status == ResultStatus.SUCCESS);
                }
                if (status == ResultStatus.SUCCESS) {
                    drawable = BaseResourceUtils.getDrawable("ic_successed.png");
                } else if (status == ResultStatus.WAITING) {
                    drawable = BaseResourceUtils.getDrawable("ic_waiting.png");
                } else {
                    drawable = BaseResourceUtils.getDrawable("ic_failed.png");
                }
                // The icon dialog sizes are 64 and 72 dp, converted to pixels for the activity's
                // density.
                CustomDialogUtil.createCustomImageDialog(activity, drawable, DensityUtil.dp2px(activity, 64.0F),
                        DensityUtil.dp2px(activity, 72.0F)).show();
            }
        });
    }

    /**
     * Builds the object the web page reaches through its JS bridge from the decoded pay_url JSON.
     * It receives payView, which showResultDialog needs.
     */
    protected abstract Object parseSessionResult(ThirdPayView payView, JSONObject json);

    /**
     * URL loaded in the web page, separate from getExtraParams, which is the URL the order is
     * posted to.
     */
    public abstract String getPayUrl();

    /**
     * 定制参数
     */
    protected abstract String getExtraParams();

    /**
     * Supplies the headers and parameters of the order request; pay adds the session fields on
     * top.
     */
    protected abstract HttpRequestInfo buildRequest(WelvarenTradeInfo tradeInfo, String couponCode, PayItem item);
}
