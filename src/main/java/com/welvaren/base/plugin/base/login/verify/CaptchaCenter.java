/*
 * Runs the captcha steps used before login-related actions. showHWCaptcha first asks the server,
 * through isShowCaptcha, whether a second check is needed. If it is, showHwCaptcha2 calls the
 * show-captcha endpoint; on success it builds the captcha page URL from that same signed request
 * and opens it in a dialog through showHWCaptchaImpl. The dialog's outcomes are forwarded to
 * IHWCaptchaResultListener, each tagged with a verify type. Server or network failures in the
 * checking steps end in onNoVerify rather than blocking the user. getImageVerityPic is a separate
 * path that uses ImageVerifier for a plain image code. One shared instance is served through an
 * enum holder, and captchaId and imageVerifier are overwritten on each call.
 */
package com.welvaren.base.plugin.base.login.verify;

import android.content.Context;

import com.lanvelor.common.fromfn.web.CaptchaManager;
import com.lanvelor.common.fromfn.web.captcha.CaptchaParam;
import com.lanvelor.common.fromfn.web.captcha.CaptchaResultListener;
import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.BgpManager;
import com.welvaren.base.plugin.base.init.net.NetUrls;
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

import java.util.Locale;

import org.json.JSONObject;

public class CaptchaCenter {
    /**
     * Replaced on each showHwCaptcha2 call with the manifest meta-data value.
     */
    private String captchaId = "";
    /**
     * The verify type strings tag listener callbacks. EMailVerify also sends them as rc_v_code and
     * matches on them.
     */
    public static final String VERIFY_TYPE_FENG_KONG = "1";
    public static final String VERIFY_TYPE_SDK = "0";
    public static final String VERITY_TYPE_NO_VERIFY = "3";
    /**
     * Static and shared; it is only reported when showHWCaptcha gets a null context.
     * showHWCaptchaImpl resets it to the risk-control type.
     */
    private static String currentVerifyType = VERIFY_TYPE_FENG_KONG;
    private String defaultCaptchaUrl = "https://captcha.example/fnw/captcha/show?id=YOUR_CAPTCHA_ID&uid=3687974926&mj=1&role_name=demo_role&role_id=361447267767604&server_id=2236&fn_did=3fe709779012cd6cc48e5b5f1823121e&mno=China+Mobile+GSM&pid=1&client_id=YOUR_CLIENT_ID&screen=1600*900&nm=WIFI&did=010305020242682&cid=51018&platform=android_cn&rid=1659087691292OdKxKlK&oid=466&device_name=GM1900&os_version=7.1.2&aid=376274&uid=234";

    /**
     * Holds the ImageVerifier from the latest getImageVerityPic call; each call replaces it.
     */
    private ImageVerifier imageVerifier;

    private CaptchaCenter() {
    }

    /**
     * The enum holder makes the JVM build the single instance once, on first access, with
     * thread-safe initialization.
     */
    public static CaptchaCenter getInstance() {
        return CaptchaCenter.SingletonHolder.INSTANCE.getCenter();
    }

    /**
     * A null listener makes the call a silent no-op. A null context reports onLoadErr at once.
     * Every other outcome arrives asynchronously after the server check.
     */
    public void showHWCaptcha(Context context, String userName, String captchaId, IHWCaptchaResultListener listener) {
        if (listener == null) {
            return;
        }

        if (context == null) {
            listener.onLoadErr(currentVerifyType);
            return;
        }
        //1.先调用isshowgraphics接口用于检测用户是否在特定的场景引发二次验证的风控检测
        isShowCaptcha(userName, captchaId, new SecondVerifyListener() {
            @Override
            public void onShowCaptcha() {
                Ut.logBaseI("显示验二次证码");
                //发起验证码设置 显示图形二次验证码
                showHwCaptcha2(context, listener);
            }

            @Override
            public void onSkipCaptcha() {
                Ut.logBaseI("不显示二次验证码");
                listener.onNoVerify(VERITY_TYPE_NO_VERIFY);
            }
        });
    }

    /**
     * 检测是不是需要进行二次验证。
     */
    public void isShowCaptcha(String userName, String captchaId, SecondVerifyListener listener) {
        // The user name is decoded before sending. If it decodes to empty, user_name is left out
        // and only the type parameter identifies the scene.
        final String name = TextDecodeUtil.decode(userName);
        HttpRequestInfo requestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.POST)
                .url(NetUrls.sIsShowGraphicsUrl)
                .headers(requestInfo.getHeaders())
                .params(requestInfo.getParams())
                .param("type", captchaId)
                .build();

        if (!Ut.isStringEmpty(name)) {
            // Added to the built request's parameter map, since whether to include it is only
            // known after decoding.
            request.getParams().put("user_name", name);
        }

        // Only a parsed answer of "yes", matched case-insensitively, leads to showing the captcha.
        // Any other answer, a parse failure, a non-success result or a network failure all lead to
        // skipping; a network failure is additionally reported as 103026.
        HttpHelper.createDefault().enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                if (result != null && result.isSuccess()) {
                    JsonResultParser.parseAsString(result.getBody(), new JsonResultParser.ResultListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            if ("yes".equalsIgnoreCase(s)) {
                                //需要进行验证
                                if (listener != null) {
                                    listener.onShowCaptcha();
                                }
                            } else {
                                //skip验证，告知登录时可以不进行验证
                                Ut.logBaseE("无需获取二次验证码");
                                if (listener != null) {
                                    listener.onSkipCaptcha();
                                }
                            }
                        }

                        @Override
                        public void onFailed(String message, JSONObject data) {
                            if (listener != null) {
                                listener.onSkipCaptcha();
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            Ut.logBaseException("43_captcha", e);
                            if (listener != null) {
                                listener.onSkipCaptcha();
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onSkipCaptcha();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error) {
                if (listener != null) {
                    listener.onSkipCaptcha();
                }
                ReportManager.getInstance().reportError(103026, error.getMessage());
            }
        });
    }

    /**
     * 二次验证
     */
    private void showHwCaptcha2(final Context context, final IHWCaptchaResultListener listener) {
        String url = NetUrls.sShowCaptchaUrl;
        // The id comes from manifest meta-data, with a placeholder default when the key is absent.
        captchaId = Ut.getMetaDataString(context, "com.welvaren.captcha.id", "YOUR_CAPTCHA_ID");
        HttpRequestInfo requestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true);
        // Example: "zh_cn" maps to "zh-cn" and is sent as "ZH-CN"; a null language sends an empty
        // lang.
        String language = transSdkLanguageToInternational(Language.getCurrentLanguage());
        final HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.GET)
                .url(url)
                .headers(requestInfo.getHeaders())
                .params(requestInfo.getParams())
                .param("mj", "0")
                .param("id", captchaId)
                .param("errout", "3")
                .param("os_version", "" + Ut.getOsVersion())
                .param("timeout", "2500")
                .param("uid", SdkManager.getInstance().getUserInfo().suid)
                .param("pid", AppInfo.getInstance().getFnPid())
                .param("lang", language != null ? language.toUpperCase(Locale.ROOT) : "")
                .param("new_plat", "1")
                .sign(true)
                .encrypt(true)
                .build();
        // The response body is not read here; success only gates the next step. The dialog URL is
        // the endpoint plus "?" plus the same request's encoded parameters. A non-success result
        // or a failure ends in onNoVerify, and a failure is also reported as 103027 with the
        // request.
        HttpHelper.createDefault().enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                if (result.isSuccess()) {
                    String captchaUrl = url + "?" + Ut.encodeUrl(request);
                    showHWCaptchaImpl(context, captchaUrl, captchaId, listener);
                } else {
                    listener.onNoVerify(VERITY_TYPE_NO_VERIFY);
                }
            }

            @Override
            public void onFailure(HttpException error) {
                listener.onNoVerify(VERITY_TYPE_NO_VERIFY);
                ReportManager.getInstance().reportError(103027,
                        error.getMessage(), request);
            }
        });
    }

    /**
     * 二次认证
     */
    private void showHWCaptchaImpl(final Context context, String url, String
            captchaId, final IHWCaptchaResultListener listener) {
        Ut.logBaseI("43_captcha", "captchaUrl:" + url);
        // Set before the dialog opens, so a later null-context call reports the risk-control type.
        currentVerifyType = VERIFY_TYPE_FENG_KONG;

        CaptchaParam param = new CaptchaParam();
        param.captchaId = captchaId;
        // The URL passes through BgpManager.transformBgpUrl first. The dialog reloads after 5000
        // and allows 3 loads in total.
        param.url = BgpManager.transformBgpUrl(url);
        param.showCloseBtn = true;
        param.autoClose = true;
        param.reLoadTime = 5000;
        param.allLoadCount = 3;//重试总次数
        // A CustomCaptchaDialog is installed on the shared CaptchaManager before every showCaptcha
        // call.
        CaptchaManager.getInstance().setCustomerDialog(new CustomCaptchaDialog());
        CaptchaManager.getInstance().showCaptcha(context, param, new CaptchaResultListener() {
            @Override
            public void onLoadErr() {//加载失败
                Ut.logBaseI("验证码加载失败，走保底逻辑");
                ReportManager.getInstance().reportError(203030, "");
                if (listener != null) {
                    listener.onLoadErr(VERIFY_TYPE_FENG_KONG);
                }
            }

            @Override
            public void onVerifySucc(int code, String verifyTimes, String validyCodeParamsJson,
                                     String tokenJson, String captchaUrl) {//验证过程
                Ut.logBaseI("验证成功code:" + code);
                // Only code 0 counts as success; it is forwarded with an empty image code. Any
                // other code is reported as 203031 and sent to onVerifyFail with tokenJson and
                // captchaUrl.
                if (code == 0) {
                    listener.onVerifySuc(VERIFY_TYPE_FENG_KONG, "", verifyTimes, validyCodeParamsJson,
                            tokenJson, captchaUrl);
                } else {
                    Ut.logBaseI("验证过程有问题，走保底逻辑");
                    ReportManager.getInstance().reportError(203031, "");
                    if (listener != null) {
                        listener.onVerifyFail(VERIFY_TYPE_FENG_KONG, tokenJson, captchaUrl);
                    }
                }
            }

            @Override
            public void onVerifyFail(int code, String verifyTimes, String validyCodeParamsJson) {//验失败
                Ut.logBaseI("验证失败");
                ReportManager.getInstance().reportError(103029,
                        "code:" + code + ",verifyTimes:" + verifyTimes + ",paramJson:" + validyCodeParamsJson);
                // verifyTimes and validyCodeParamsJson are forwarded in the listener's second and
                // third onVerifyFail arguments.
                listener.onVerifyFail(VERIFY_TYPE_FENG_KONG, verifyTimes, validyCodeParamsJson);
            }

            @Override
            public void onVerifyCancel() {//验证取消
                Ut.logBaseI("验证取消");
                listener.onVerifyCancel(VERIFY_TYPE_FENG_KONG);
            }
        });
    }

    /**
     * 普通验证码
     */
    public void getImageVerityPic(final Context context, final IHWCaptchaResultListener listener) {
        // A null context returns without calling the listener at all.
        if (context == null) {
            return;
        }

        // An entered code goes to onVerifySuc with the SDK type; the code is the image code and
        // the verifier data goes in the verifyTimes slot. A load failure without network ends in
        // onNoVerify and report 103032. A load failure with network is only reported as 103033 and
        // does not call the listener.
        imageVerifier = new ImageVerifier(context);
        imageVerifier.setListener(new ImageVerifier.VerifyListener() {

            @Override
            public void onInputCode(String pCode, String data) {
                Ut.logBaseI("输入验证码为：" + pCode);

                listener.onVerifySuc(CaptchaCenter.VERIFY_TYPE_SDK, pCode, data, "",
                        "", null);
            }

            @Override
            public void onLoadFailed(boolean hasNetwork) {
                if (!hasNetwork) {
                    Ut.logBaseI("图形获取验证码失败，直接通过，不用验证");
                    listener.onNoVerify(VERITY_TYPE_NO_VERIFY);
                    ReportManager.getInstance().reportError(103032, "");
                } else {
                    Ut.logBaseI("图形获取验证码刷新失败");
                    ReportManager.getInstance().reportError(103033, "");
                }
            }

            @Override
            public void onCancel() {
                Ut.logBaseI("图形验证码取消");
                listener.onVerifyCancel(CaptchaCenter.VERIFY_TYPE_SDK);
            }
        });
        imageVerifier.loadCaptcha(false);
    }

    private enum SingletonHolder {
        INSTANCE;
        private CaptchaCenter center = null;

        private SingletonHolder() {
            this.center = new CaptchaCenter();
        }

        public CaptchaCenter getCenter() {
            return this.center;
        }
    }

    /**
     * 验证结果回调
     */
    public interface IHWCaptchaResultListener {
        /**
         * 验证码加载失败回调
         *
         * @param verifyType 验证的类型
         */
        void onLoadErr(String verifyType);

        /**
         * 验证成功
         *
         * @param verifyType             验证类型
         *                               {@link CaptchaCenter#VERIFY_TYPE_SDK} SDK验证码验证
         *                               {@link CaptchaCenter#VERIFY_TYPE_FENG_KONG} 风控二次验证
         * @param verifyCodeFromCaptcha  图形验证码, 默认传空字符串即可
         * @param verifyTimes            验证次数, {@link CaptchaCenter#VERIFY_TYPE_SDK}时为图形验证码的数据
         * @param validyCodeParamsJson   风控回调之一
         * @param tokenJson              风控回调之一
         * @param captchaUrlFromRespJson 风控. 底层验证码地址
         */
        void onVerifySuc(String verifyType
                , String verifyCodeFromCaptcha
                , String verifyTimes
                , String validyCodeParamsJson
                , String tokenJson
                , String captchaUrlFromRespJson);

        /**
         * 验证失败
         *
         * @param verifyType           验证的类型
         * @param tokenJson            风控回调
         * @param captchaUrlFromRespJson 风控回调，配合tokenJson使用
         */
        void onVerifyFail(String verifyType, String tokenJson, String captchaUrlFromRespJson);

        /**
         * 验证结果取消
         *
         * @param verifyType 验证的类型 {@link CaptchaCenter#VERIFY_TYPE_SDK}
         *                   或者{@link CaptchaCenter#VERIFY_TYPE_FENG_KONG}
         */
        void onVerifyCancel(String verifyType);

        /**
         * 请求阶段就不需要走验证了，直接通过
         *
         * @param verifyType 验证的类型
         */
        void onNoVerify(String verifyType);
    }

    /**
     * 是否进行二次验证回调。
     */
    public interface SecondVerifyListener {
        void onShowCaptcha();

        void onSkipCaptcha();
    }

    /**
     * Maps SDK language codes to the forms sent as lang, matching case-insensitively. For example
     * "JP" gives "ja". Unknown codes and null are returned unchanged.
     */
    public static String transSdkLanguageToInternational(String sdkLang) {
        if ("jp".equalsIgnoreCase(sdkLang)) {
            return "ja";
        }
        if ("zh_tw".equalsIgnoreCase(sdkLang)) {
            return "zh-tw";
        }
        if ("zh_cn".equalsIgnoreCase(sdkLang)) {
            return "zh-cn";
        }
        return sdkLang;
    }
}
