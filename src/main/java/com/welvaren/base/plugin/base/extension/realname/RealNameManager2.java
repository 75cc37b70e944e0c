/*
 * Runs the real-name check after login, using settings that updateConfig must store first.
 * checkRealName decides from scope, the new-user flag and channel whether to show a web page
 * (funtap) or a native screen, or to verify an existing user. For funtap, a bearer-token GET on
 * the check link reads data.is_complete; after the web page is submitted, a POST to a fixed
 * endpoint also reads rns_status. An unverified result or rns_status "no" reopens the UI through
 * retryRealName. The singleton holds the config and a retry counter that all these asynchronous
 * callbacks share, and most end states reset the counter to zero.
 */
package com.welvaren.base.plugin.base.extension.realname;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.realname.nativeui.NativeRealNameUi;
import com.welvaren.base.plugin.base.extension.realname.webview.RealNameWebViewActivity;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;
import com.welvaren.utils.http.request.exception.HttpException;

import org.json.JSONObject;

/**
 * 实名制流程管理
 */
public class RealNameManager2 {
    /**
     * Created lazily in getInstance with double-checked locking on the class object.
     */
    private static RealNameManager2 instance = null;

    /**
     * Stays null until updateConfig runs; checkRealName and showRealNameUi return early while it
     * is null.
     */
    private RealNameConfig config;

    /**
     * retryRealName reopens the UI only while the incremented retryCount stays below this bound,
     * and resets the count once it is reached.
     */
    private final int maxRetries = Integer.MAX_VALUE;//最大重试次数
    /**
     * Counts consecutive reopenings of the UI; success, load errors, timeouts, request failures
     * and verification exceptions after the UI was shown set it back to 0.
     */
    private int retryCount = 0;//当前重试次数


    public static RealNameManager2 getInstance() {
        if (instance == null) {
            synchronized (RealNameManager2.class) {
                if (instance == null) {
                    instance = new RealNameManager2();
                }
            }
        }

        return instance;
    }

    private RealNameManager2() {

    }

    /**
     * 更新配置信息
     *
     * @param realname 实名制配置
     */
    public void updateConfig(JSONObject realname) {
        // parse returns null for a null block, so the fallback keeps config non-null with no
        // fields set; checkRealName then goes on to ask isEnabled instead of stopping at the null
        // guard.
        config = new RealNameConfig().parse(realname);
        if (config == null) {
            config = new RealNameConfig();//如果没有，做个初始化
        }
    }

    /**
     * New users (is_new_game_user "1") always get the UI. Existing users are exempt when scope is
     * "newly". Otherwise funtap asks the server and travellet reads the local isRealName flag,
     * while any other channel does nothing. Example: an existing user with scope "all" and channel
     * funtap triggers verifyStatus; if is_complete comes back 0, retryRealName opens the web page.
     */
    public void checkRealName(Context context) {
        if (config == null) {
            Ut.logBaseI("RealName", "配置信息为空，不开启实名制");
            return;
        }

        if (config.isEnabled()) {
            Ut.logBaseI("RealName", "url：" + config.getCheckLink());
            // Only whether a token exists is logged; the token itself is masked.
            Ut.logBaseI("RealName", "token:" + (Ut.isStringEmpty(config.getToken()) ? "" : "******"));
            Ut.logBaseI("RealName", "scope:" + config.getScope());
            if (!Ut.isStringEmpty(config.getLocation())) {
                Ut.logBaseI("RealName", "location:" + config.getLocation());
            }

            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_enable", "");
            UserInfo userInfo = SdkManager.getInstance().getUserInfo();
            // This is a string comparison that ignores case, so only the value "1" marks a new
            // user.
            if ("1".equalsIgnoreCase(userInfo.is_new_game_user)) {
                Ut.logBaseI("RealName", "新用户，需要实名制");
                FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_new_user_required", "");

                showRealNameUi(context);
            } else {//老用户
                if ("newly".equalsIgnoreCase(config.getScope())) {
                    Ut.logBaseI("RealName", "scope=newly，老用户无需实名制");
                    FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_exempted", "");
                } else {
                    Ut.logBaseI("RealName", "scope= " + config.getScope() + "，老用户需要实名制");
                    FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_required", "");

                    if (config.isFunTap()) {
                        // A verified result or an error only logs an event and does not block the
                        // player; only onUnverified shows the UI again.
                        verifyStatus(config.getCheckLink(), config.getToken(), new VerifyCallback() {
                            @Override
                            public void onVerified(String msg) {
                                FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_ft_verify_succ", "");
                            }

                            @Override
                            public void onUnverified(String msg) {
                                FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_ft_verify_failed", "");

                                //没实名制
                                retryRealName(context);
                            }

                            @Override
                            public void onError(String msg) {
                                FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_ft_verify_exception", "");
                            }
                        });
                    } else if (config.isTravellet()) {
                        // Travellet existing users are judged only from the locally held user
                        // info, with no network call.
                        if (userInfo.isRealName()) {
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_tl_verify_succ", "");
                        } else {
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_tl_verify_failed", "");
                            showRealNameUi(context);
                        }
                    }
                }
            }
        } else {
            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_disable",
                    "scope:" + config.getScope() + ", location:" + config.getLocation());
            Ut.logBaseI("RealName", "不需要开启实名制");
        }
    }

    /**
     * 验证实名制状态
     *
     * @param url      服务器接口地址
     * @param token    用于校验的token
     * @param callback 验证结果的回调
     */
    private void verifyStatus(String url, String token, final VerifyCallback callback) {
        // With an empty URL, none of the three callback methods is invoked, so the caller receives
        // no outcome at all.
        if (Ut.isStringEmpty(url)) {
            return;
        }

        // The token goes in the Authorization header as a Bearer credential; followRedirect(false)
        // means a redirect response is not followed to its target.
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.GET)
                .header("Authorization", "Bearer " + token)
                .url(url)
                .followRedirect(false)
                .build();
        HttpHelper.createDefault().enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                // There are three outcomes. A data.is_complete of 1 means verified. A data object
                // with any other value, or without the key, means unverified. A missing data
                // object, a body that is not JSON, or a non-success result means an error.
                if (result.isSuccess()) {
                    try {
                        JSONObject json = new JSONObject(result.getBody());
                        JSONObject data = Ut.getJsonObject(json, "data");
                        if (data != null) {
                            // A missing is_complete defaults to 0, so it counts as unverified
                            // rather than as an error.
                            int is_complete = Ut.getJsonInt(data, "is_complete", 0);
                            if (1 == is_complete) {
                                Ut.logBaseI("实名制成功");
                                if (callback != null) {
                                    callback.onVerified("实名制成功");
                                }
                            } else {
                                Ut.logBaseI("");
                                if (callback != null) {
                                    callback.onUnverified("没有实名制");
                                }
                            }
                        } else {
                            Ut.logBaseI("data is null");
                            if (callback != null) {
                                callback.onError("实名制解析失败：data is null");
                            }
                        }
                    } catch (Exception e) {
                        // Any parse exception from the body, including a body that is not JSON,
                        // ends here and is reported as an error, not as unverified.
                        e.printStackTrace();
                        Ut.logBaseI("实名制信息解析失败");
                        if (callback != null) {
                            callback.onError("实名制解析失败");
                        }
                    }
                } else {
                    Ut.logBaseI("实名验证失败");
                    if (callback != null) {
                        callback.onError("实名制失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e) {
                // Transport failures are reported through onError, the same as a bad response, so
                // callers cannot tell the two apart.
                Ut.logBaseI("实名制状态接口请求失败, code" + e.getCode() + ", msg:" + e.getMessage());
                if (callback != null) {
                    callback.onError("实名制请求异常");
                }
            }
        });
    }

    /**
     * 实名制验证回调
     */
    interface VerifyCallback {
        /**
         * 实名制成功
         */
        void onVerified(String msg);

        /**
         * 实名制未通过
         */
        void onUnverified(String msg);

        /**
         * 实名制发生异常
         */
        void onError(String msg);
    }

    /**
     * 实名制开启界面
     */
    private void showRealNameUi(Context context) {
        if (config == null) {
            Ut.logBaseI("RealName", "实名制配置信息为空，不开启实名制");
            return;
        }

        // Only channel "funtap" uses the web page; every other channel, including travellet or an
        // empty channel, falls through to the native screen.
        if (config.isFunTap()) {
            Ut.logBaseI("打开funTap实名制界面");
            openWebView(context, config.getOpenLink());
        } else {//默认是Travellet
            Ut.logBaseI("打开Travellet实名制界面");
            showNativeUi(context);
        }
    }

    /**
     * 打开webview显示实名制界面
     *
     * @param url     实名制webview地址
     */
    private void openWebView(Context context, final String url) {
        Ut.logBaseI("实名制链接：" + url);

        // The URL is first fetched with a cached GET, and the web activity opens with the same URL
        // only if that request succeeds; any failure resets retryCount and only logs an event.
        HttpRequest request = new HttpRequest.Builder()
                .url(url)
                .method(HttpRequest.Method.GET)
                .cache(true)
                .followRedirect(false)
                .build();

        HttpHelper.createDefault().enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                if (result.isSuccess()) {
                    Ut.logBaseI("实名制链接请求成功，打开webview");
                    // context is cast to Activity, so callers must pass an Activity here, and in
                    // showNativeUi as well.
                    RealNameWebViewActivity.start((Activity) context, url, "2", new RealNameWebViewActivity.IRealNameWebViewListener() {
                        @Override
                        public void onRealNameFinish() {
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_view_submit", "");
                            //实名制点击确认，这里校验实名状态
                            verifyStatus(RealNameManager2.this.config.getCheckLink(),RealNameManager2.this.config.getToken(), new VerifyCallback() {
                                @Override
                                public void onVerified(String msg) {
                                    FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_ft_verify_succ_after_submit", "");

                                    checkVerified(new SubmitCallback() {
                                        @Override
                                        public void onPassed(String msg) {
                                            Ut.logBaseI("RealName", "实名制成功");
                                            retryCount = 0;

                                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_verify_succ_after_submit", "");
                                        }

                                        @Override
                                        public void onRetry(String msg) {
                                            Ut.logBaseI("RealName", "实名制失败，重新实名制");

                                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_verify_failed_after_submit", "");
                                            retryRealName(context);
                                        }

                                        @Override
                                        public void onError(String msg) {
                                            // A failed or unparseable strict check is treated as a
                                            // pass: the counter is reset and no retry happens.
                                            Ut.logBaseI("RealName", "实名制异常，按成功处理, msg: " + msg);
                                            retryCount = 0;

                                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_verify_exception_after_submit", msg);
                                        }
                                    });
                                }

                                @Override
                                public void onUnverified(String msg) {
                                    Ut.logBaseI("RealName", "未实名制，重新实名制");

                                    FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_ft_verify_failed_after_submit", "");
                                    retryRealName(context);
                                }

                                @Override
                                public void onError(String msg) {
                                    // An exception on the first stage after submit also ends the
                                    // flow without a retry.
                                    FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_ft_verify_exception_after_submit", "");
                                    retryCount = 0;
                                }
                            });
                        }

                        @Override
                        public void onRealNameLoadError() {
                            // Load errors and timeouts end the flow without reopening the UI, so
                            // the counter starts fresh next time.
                            retryCount = 0;
                            Ut.logBaseE("RealName", "实名制webview加载失败");
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_view_open_exception", "");
                        }

                        @Override
                        public void onRealNameTimeOut() {
                            retryCount = 0;
                            Ut.logBaseE("RealName", "实名制webview加载失败");
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_view_open_timeout", "");
                        }
                    });
                } else {
                    retryCount = 0;
                    Ut.logBaseI("实名制链接请求失败, code" + result.getCode() + ", msg:" + result.getBody());
                    FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_view_open_exception", "code " + result.getCode() + ", msg:" + result.getBody());
                }
            }

            @Override
            public void onFailure(HttpException e) {
                retryCount = 0;
                Ut.logBaseI("实名制链接请求失败，code" + e.getCode() + "msg:" + e.getMessage());
                FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_view_open_exception", "code " + e.getCode() + ", msg:" + e.getMessage());
            }
        });
    }

    /**
     * 打开原生界面显示实名制界面
     */
    private void showNativeUi(Context context) {
        // Only a success callback is handled, so the native screen never triggers retryRealName
        // from here.
        NativeRealNameUi.show((Activity) context, new NativeRealNameUi.Callback() {
            @Override
            public void onSuccess() {
                Ut.logBaseI("RealName", "实名制成功");
                retryCount = 0;
            }
        });
    }

    /**
     * 重新开启实名制
     */
    private void retryRealName(Context context) {
        // Increments before comparing, so the first retry turns 0 into 1, which is below
        // maxRetries, and shows the UI again; reaching the bound resets the count to 0 and shows
        // nothing.
        retryCount++;
        if (retryCount < maxRetries) {
            showRealNameUi(context);
        } else {
            retryCount = 0;
        }
    }

    /**
     * 校验提交后的实名制是否成功
     *
     * @param callback 接口回调
     */
    private void checkVerified(final SubmitCallback callback) {
        // Headers and params come from the shared request info built with an empty argument; the
        // response body is decrypted by JsonResultParser before it is read.
        HttpRequestInfo httpRequestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.POST)
                .url(NetUrls.sRealNameVerifiedCheckUrl)
                .headers(httpRequestInfo.getHeaders())
                .params(httpRequestInfo.getParams())
                .build();

        HttpHelper.createDefault().enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                JsonResultParser.parseAsDecryptedObject(result.getBody(), new JsonResultParser.ResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        // This assumes the decrypted result is a JSONObject; any other type throws
                        // a ClassCastException here.
                        JSONObject json = (JSONObject) result;

                        // rns_status 实名制状态
                        // yes -> 通过
                        // no -> 未通过（重新实名）
                        String statusFlag = Ut.getJsonString(json, "rns_status", "yes");
                        // A missing rns_status defaults to "yes", and equals is case-sensitive, so
                        // only an exact lowercase "no" triggers onRetry; values such as "NO" count
                        // as passed.
                        if ("no".equals(statusFlag)) {
                            Ut.logBaseI("RealName", "开启严格校验，没有验证通过，需重新验证");
                            if (callback != null) {
                                callback.onRetry("重新验证");
                            }
                        } else {
                            Ut.logBaseI("RealName", "验证通过");
                            if (callback != null) {
                                callback.onPassed("验证成功");
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg, JSONObject json) {
                        Ut.logBaseI("RealName", "验证报错：" + msg);
                        if (callback != null) {
                            // Server-reported failures, parser exceptions and transport failures
                            // all reach onError, which the caller in openWebView treats as a pass.
                            callback.onError(msg);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException("RealName", e);
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException e) {
                Ut.logBaseE("RealName", "realNameSubmit 请求失败：" + e.getCode() + ", msg:" + e.getMessage());
                if (callback != null) {
                    callback.onError("code: " + e.getCode() + ", msg: " + e.getMessage());
                }
            }
        });
    }


    /**
     * 提交验证回调
     */
    interface SubmitCallback {
        /**
         * 验证成功
         */
        void onPassed(String msg);

        /**
         * 重新验证
         */
        void onRetry(String msg);

        /**
         * 校验出错
         */
        void onError(String msg);
    }

}
