/*
 * Sends a server request that emails a confirmation to a user name, tagged with a purpose code
 * from EmailSendType and, optionally, proof from a captcha step. sendVerifyEmail validates its
 * input and builds a POST with the common headers and parameters. It adds verification fields
 * based on whether rcVCode matches one of CaptchaCenter's verify types, then enqueues the request.
 * The result reaches ISendEmailCallback asynchronously, and failures are also sent to
 * ReportManager.
 */
package com.welvaren.base.plugin.base.login.verify;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.utils.TextDecodeUtil;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import org.json.JSONObject;

/**
 * 邮箱验证 - 发送邮箱
 */
public class EMailVerify {


    //注册邮箱 找回密码 绑定邮箱 注销邮箱
    //1. 注册， 2：找回密码， 3：绑定邮箱，4: 注销邮箱 5:实名认证
    public enum EmailSendType {
        /**
         * These codes are sent as send_type. UK ("-1") is what obtain falls back to.
         */
        REGISTER_EMAIL("1"),
        FIND_PASSWORD("2"),
        BIND_EMAIL("3"),
        CANCEL_USER("4"),
        REAL_NAME("5"),
        UK("-1");

        private final String code;

        EmailSendType(String code) {
            this.code = code;
        }

        /**
         * This is an instance method, so any constant can call it, e.g. REGISTER_EMAIL.obtain("3")
         * returns BIND_EMAIL. The match is exact, so null, "03" or any unknown string gives UK.
         */
        public EmailSendType obtain(String value) {
            if ("1".equals(value)) {
                return REGISTER_EMAIL;
            } else if ("2".equals(value)) {
                return FIND_PASSWORD;
            } else if ("3".equals(value)) {
                return BIND_EMAIL;
            } else if ("4".equals(value)) {
                return CANCEL_USER;
            } else if ("5".equals(value)) {
                return REAL_NAME;
            }

            return UK;
        }

        public String value() {
            return code;
        }
    }

    /**
     * 发送结果回调
     */
    public interface ISendEmailCallback {
        void onSuccess(String result);
        void onFailed(String message);
    }

    /**
     * 发送确认邮箱
     *
     * @param userName   用户名
     * @param verifyId   验证id , 用于sdk性验证码验证，或者二次风控验证码验证
     * @param verifyData 二次验证返回来的验证数据，仅 rcVCode 为 "1" 时上传
     * @param apiCode    api code，仅 rcVCode 为 "0" 时上传
     * @param rcVCode    验证类型，"1" 风控验证码，"0" 图形验证码
     * @param sendType   发送类型
     * @param callback   结果回调
     * @return 是否提交参数 true:已经发送给接口， false:参数不正确未提交
     */
    public static boolean sendVerifyEmail(String userName, String verifyId, String verifyData, String apiCode,
                                          String rcVCode, EmailSendType sendType, final ISendEmailCallback callback) {
        // An empty name or null send type fails synchronously: the callback is invoked before
        // returning false and nothing is sent. A true return only means the request was enqueued,
        // not that the email was sent.
        if (Ut.isStringEmpty(userName) || sendType == null) {
            if (callback != null) {
                callback.onFailed(BaseLanguageUtils.getValue("輸入用戶名不能為空"));
            }
            return false;
        }
        final String language = Language.getCurrentLanguage();

        final String name = TextDecodeUtil.decode(userName);
        Ut.logBaseI("邮箱参数信息," + language + "," + name );

        HttpRequestInfo requestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest.Builder requestBuilder = new HttpRequest.Builder();
        requestBuilder
                .url(NetUrls.sEMailVerifyUrl)
                .method(HttpRequest.Method.POST)
                .headers(requestInfo.getHeaders())
                .params(requestInfo.getParams())
                .param("spec_lang", language)
                .param("send_type", sendType.value())
                .param("user_name", name);

        // rcVCode "1" sends verify_id, verify_data and rc_v_code. "0" sends api_code, verify_id
        // and rc_v_code. Any other value, including null, sends none of these because equals is
        // called on the constant.
        if (CaptchaCenter.VERIFY_TYPE_FENG_KONG.equals(rcVCode)){
            //sdk二次验证， 风控验证码
            requestBuilder.param("verify_id", verifyId);
            requestBuilder.param("verify_data",verifyData);
            requestBuilder.param("rc_v_code",rcVCode);
        } else if (CaptchaCenter.VERIFY_TYPE_SDK.equals(rcVCode)){
            //sdk二次验证， 图形验证码
            requestBuilder.param("api_code", apiCode);
            requestBuilder.param("verify_id", verifyId);
            requestBuilder.param("rc_v_code",rcVCode);
        }

        final HttpRequest request = requestBuilder.build();
        // Uses a helper created with a timeout of 10 instead of the default one used by
        // CaptchaCenter.
        HttpHelper.createWithTimeout(10).enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                Ut.logBaseI("邮箱验证信息： " + result.getBody());
                // On success the body is parsed and its string data is passed to onSuccess. A
                // parse failure or exception passes its message to onFailed and is reported as
                // 103034 with the request. A non-success result gets a fixed message and the same
                // report code.
                if (result.isSuccess()) {
                    JsonResultParser.parseAsString(result.getBody(), new JsonResultParser.ResultListener<String>() {
                        @Override
                        public void onSuccess(String data) {
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        }

                        @Override
                        public void onFailed(String message, JSONObject data) {
                            if (callback != null) {
                                callback.onFailed(message);
                            }
                            ReportManager.getInstance().reportError(103034,
                                    message, request);
                        }

                        @Override
                        public void onException(Exception e) {
                            Ut.logBaseException(e);
                            if (callback != null) {
                                callback.onFailed(e.getMessage());
                            }
                            ReportManager.getInstance().reportError(103034,
                                    e.getMessage(), request);
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onFailed("获取验证码失败");
                    }
                    ReportManager.getInstance().reportError(103034,
                            "get verify code failed", request);
                }
            }

            @Override
            public void onFailure(HttpException error) {
                // A null error is tolerated: the callback gets an empty message and nothing is
                // reported. Otherwise 203035 is reported with the error's code and message.
                if (callback != null) {
                    String errMsg = error != null ? error.getMessage() : "";
                    callback.onFailed(errMsg);
                }
                if (error != null) {
                    ReportManager.getInstance().reportError(203035,
                            error.getCode(), error.getMessage(), request);
                }
            }
        });

        return true;
    }
}
