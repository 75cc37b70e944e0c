/*
 * Fetches payment display configuration and lets other threads wait until the fetch ends.
 * fetchConfig installs a one-count latch by compare-and-set, so a call made while a fetch is in
 * flight returns at once. It asks Google billing for a country code, falls back to "Global", POSTs
 * to the pay-config URL and hands the decrypted JSON and that code to PayConfigParser. Success,
 * parse failure, parse exception and HTTP failure all call finishLoading, which clears the latch
 * and counts it down to release awaitConfig callers. awaitConfig returns true at once when no
 * fetch is running, so its result says the fetch ended, not that it succeeded.
 */
package com.welvaren.base.plugin.base.pay.third.core.config;

import android.content.Context;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.params.EventParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * @explain 支付显示配置管理类
 */
public class PayServerConfig {
    
    /**
     * Lazily created singleton guarded by double-checked locking in getInstance().
     */
    private static PayServerConfig instance;
    /**
     * Non-null only while a fetch is in flight; waiters block on this exact latch object and
     * finishLoading counts it down.
     */
    private final AtomicReference<CountDownLatch> configLatch = new AtomicReference<>();

    public static PayServerConfig getInstance() {
        if (instance == null) {
            synchronized (PayServerConfig.class) {
                if (instance == null) {
                    instance = new PayServerConfig();
                }
            }
        }
        return instance;
    }
    /**
     * 等待支付显示配置完成
     * @param timeoutSeconds 超时时间（秒），小于等于0时无限等待
     * @return 是否在超时前完成
     */
    public boolean awaitConfig(long timeoutSeconds) {
        // The latch is read once, so a fetch that ends right after this line still releases it,
        // because finishLoading counts down the same object.
        CountDownLatch latch = configLatch.get();
        // No fetch in flight, either never started or already finished, counts as complete.
        if (latch == null) {
            return true;
        }
        try {
            // For example, timeoutSeconds 5 returns false if the fetch has not ended within 5
            // seconds; 0 or less blocks until finishLoading runs.
            if (timeoutSeconds > 0) {
                return latch.await(timeoutSeconds, TimeUnit.SECONDS);
            } else {
                latch.await();
                return true;
            }
        } catch (InterruptedException e) {
            Ut.logBaseE("PayServerConfig", "等待支付配置完成被中断");
            // Restores the interrupt flag so callers higher up still see the interruption.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * 判断配置是否正在请求中
     */
    public boolean isConfigRequested() {
        return configLatch.get() != null;
    }

    public void fetchConfig(final Context context) {
        final CountDownLatch latch = new CountDownLatch(1);
        // A second call during a fetch leaves its new latch unused, and waiters keep using the
        // first one.
        if (!configLatch.compareAndSet(null, latch)) {
            // Another request in progress
            return;
        }
        Ut.logBaseI("PayServerConfig", "开始获取支付显示配置");
        GoogleEntry.getInstance().getBillingCountryCode(context, new ResultCallback() {
            @Override
            public void onCallback(int resultCode, String msg, EventParams params) {
                String tmpCountryCode;
                // The country code is used only when resultCode is 0 and params is non-null; every
                // other result becomes "Global".
                if (resultCode == 0 && params != null) {
                    tmpCountryCode = params.getString("google_billing_country_code");
                    Ut.logBaseI("PayServerConfig", "获取到的谷歌地区代码: " + tmpCountryCode);
                } else {
                    Ut.logBaseE("PayServerConfig", "获取谷歌地区代码失败，使用默认值: Global");
                    tmpCountryCode = "Global";
                }
                final String finalCountryCode = tmpCountryCode;
                // The common headers and params are sent together with version_code in the POST
                // body.
                HttpRequestInfo httpRequestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
                final HttpRequest request = new HttpRequest.Builder()
                        .method(HttpRequest.Method.POST)
                        .url(NetUrls.sPayConfigUrl)
                        .keepAlive(true)
                        .headers(httpRequestInfo.getHeaders())
                        .params(httpRequestInfo.getParams())
                        .param("version_code", AppInfo.getInstance().getAppVersion())
                        .build();
                HttpHelper.createDefault().enqueue(request, new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        JsonResultParser.parseAsDecryptedObject(result.getBody(), new JsonResultParser.ResultListener<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject object) {
                                Ut.logBaseI("PayServerConfig", "支付显示配置信息为：" + object.toString());
                                // parseConfig is called before finishLoading, so waiters are
                                // released only after it returns.
                                PayConfigParser.parseConfig(context, object, finalCountryCode);
                                finishLoading();
                            }

                            @Override
                            public void onFailed(String message, JSONObject object) {
                                Ut.logBaseE("PayServerConfig", "支付显示配置获取失败" + message);
                                // Code 104001 marks a bad or unparsable response, while 204002
                                // marks a transport failure.
                                ReportManager.getInstance().reportError(104001, message, request);
                                finishLoading();
                            }

                            @Override
                            public void onException(Exception e) {
                                Ut.logBaseE("PayServerConfig", "支付显示配置获取异常" + e.getMessage());
                                Ut.logBaseException(e);
                                ReportManager.getInstance().reportError(104001, e.getMessage(), request);
                                finishLoading();
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException error) {
                        Ut.logBaseE("PayServerConfig", "支付显示配置获取异常" + error.getMessage());
                        Ut.logBaseException(error);
                        ReportManager.getInstance().reportError(204002, error != null ? error.getMessage() : "", request);
                        finishLoading();
                    }
                });
            }
        });

    }
    /**
     * 标记加载完成，释放Latch
     */
    private void finishLoading() {
        // getAndSet(null) ensures each latch is counted down at most once and lets a new
        // fetchConfig start afterwards.
        CountDownLatch latch = configLatch.getAndSet(null);
        if (latch != null) {
            latch.countDown();
        }
    }
}
