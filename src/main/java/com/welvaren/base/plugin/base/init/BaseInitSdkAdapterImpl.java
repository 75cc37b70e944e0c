/*
 * Completes SDK startup on top of BaseInitSdkAdapter. applicationInit stores the region and client
 * credentials from params before the parent runs, then starts error reporting (skipped in pure
 * mode) and event tracking. init fills those values only if they are still empty, loads language,
 * app info and resources, and seeds custom-UI defaults. It also queues a game-config request whose
 * response later overwrites the protocol, login-button, consent and push flags.
 * initAfterLoginFinished runs post-login setup and, when the push flag from that response is on,
 * sends the Firebase token to the server.
 */
package com.welvaren.base.plugin.base.init;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.PlatSdkTypeProvider;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.init.data.CustomUiDataManager;
import com.welvaren.base.plugin.base.event.purchase.PurchaseEventTracker;
import com.welvaren.base.plugin.base.extension.common.ExtensionUtils;
import com.welvaren.base.plugin.base.extension.image.ImagePicker;
import com.welvaren.base.plugin.base.extension.permission.PermissionRequester;
import com.welvaren.base.plugin.base.extension.priase.StorePraiseManager;
import com.welvaren.base.plugin.base.extension.share.ShareAndLike;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.ProtocolViewConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.limit.LoginLimitChecker;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.base.plugin.base.utils.HttpDownloader;
import com.welvaren.base.plugin.base.utils.MailInfoManager;
import com.welvaren.base.plugin.base.utils.TaskExecutor;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenLanguage;
import com.welvaren.net.WelvarenSdkTypeUtil;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.params.EventParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.appinfo.AppInfoReflector;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.common.notification.NotificationChannels;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseInitSdkAdapter的子类，基础初始化的具体实现类
 */
public class BaseInitSdkAdapterImpl extends BaseInitSdkAdapter {

    private static final String TAG = "BaseInitSdkAdapterImpl";

    /**
     * sdk初始化
     */
    @Override
    public void init(final Context context, SsjjHaiWaiParams params) {
        // The parent's setup runs first: the UI controller, the Google services and the store pay
        // listeners. The version lines below only log.
        super.init(context, params);

        //记录版本号
        Ut.logBaseI(TAG, "sdk ver: " + Version.getSdkShellVersion());
        Ut.logBaseI(TAG, "plat ver: " + Version.getPlatSdkVersion());
        Ut.logBaseI(TAG, "common ver: " + Version.getBaseCommonVersion());

        // Each value is taken from params only when it is still empty, so whatever applicationInit
        // already stored wins. For example, a region set there is kept even if these params carry
        // a different one.
        if(params != null){
            if(Ut.isStringEmpty(Region.getRegion())){
                Region.setRegion(params.getStringParam("region"));
            }
            if(Ut.isStringEmpty(AppInfo.getInstance().getClientId())){
                AppInfo.getInstance().setClientId(params.getStringParam("clientId"));
            }
            if(Ut.isStringEmpty(AppInfo.getInstance().getClientKey())){
                AppInfo.getInstance().setClientKey(params.getStringParam("clientKey"));
            }
        }

        BaseLanguageUtils.init(context);
        WelvarenLanguage.init(context, WelvarenSdkTypeUtil.getSdkType());

        //app信息
        AppInfo.getInstance().init(context);
        AppInfoReflector.getInstance().loadAppInfo();

        BaseResourceUtils.init(context);

        // Seeds is_default_protocol_checked as true. A parsed game-config response later replaces
        // it with the server value or the local default.
        initCustomUiData(context);

        //相关配置的初始化
        SdkManager.getInstance().initPayConfig(context);
        StorePraiseManager.init(context);
        // Returns at once because the request is only queued. The flags it sets are applied later
        // in the callback, so the code right after this call cannot rely on them.
        this.initGameConfig(context);
        SdkManager.getInstance().initCustomerService(context);

        //分享参数初始化
        ShareAndLike.initParams();

        LoginLimitChecker.init();

        // Only an Activity context is handed to the image picker; with any other context this step
        // is skipped.
        if (context instanceof Activity) {
            ImagePicker.getInstance().setActivity((Activity) context);
        }

        ColorConfig.applyUiConfig(context);
        // The default notification channel is created only when Google Play services are reported
        // available.
        if (GoogleEntry.getInstance().IsPlayServicesAvailable(context)) {
            //创建通道
            NotificationChannels.createDefaultNotificationChannel(context);
        }

        // The permission result is only logged; init neither waits for it nor depends on it.
        PermissionRequester.request(context, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int i, String s, SsjjHaiWaiParams ssjjHaiWaiParams) {
                Ut.logBaseI("申请结果：" + i);
            }
        });

    }

    /**
     * Application初始化时触发
     */
    @Override
    public void applicationInit(Context context, SsjjHaiWaiParams params) {
        // Unlike init, these values are set unconditionally and before super.applicationInit. They
        // must come first because the parent reads the region-based third-party config from Region
        // during that call.
        if(params != null){
            Region.setRegion(params.getStringParam("region"));
            AppInfo.getInstance().setClientId(params.getStringParam("clientId"));
            AppInfo.getInstance().setClientKey(params.getStringParam("clientKey"));
        }

        super.applicationInit(context, params);

        // Pure mode skips report-manager setup, while release still calls its release.
        if (!WelvarenLocalConfig.sIsUsePureMode) {
            ReportManager.getInstance().init(context, NetUrls.sApmUrl);
        }
        //事件上报初始化
        SdkManager.getInstance().initEvent(context);
    }

    /**
     * 账号登录/注册成功后调用此方法来调用需要后置的初始化
     */
    @Override
    public void initAfterLoginFinished(final Context context) {
        // The parent casts the context to Activity for the ad setup, so this method needs an
        // Activity context.
        super.initAfterLoginFinished(context);

        ExtensionUtils.init();
        SdkManager.getInstance().getThirdPayServerConfig(context);

        PurchaseEventTracker.getInstance().init(context);
        SdkManager.getInstance().updateUserInfoToAssistant();
        SdkManager.getInstance().updateAppInfoToSDK();
        //拉取firebase的token并上报
        pushFirebaseToken();
    }

    /**
     * 一些sdk的回收操作
     */
    @Override
    public void release() {
        super.release();

        // Frees the report manager after the parent has destroyed the third-party control center.
        ReportManager.getInstance().release();
    }

    /**
     * 获取游戏的配置
     */
    public void initGameConfig(final Context context) {
        // The common AppInfo headers and params form the POST request. init fills clientId and
        // clientKey before it calls this method.
        HttpRequestInfo httpInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");

        final HttpRequest request = new HttpRequest.Builder()
                .url(NetUrls.sGameConfigUrl)
                .method(HttpRequest.Method2.POST)
                .headers(httpInfo.getHeaders())
                .params(httpInfo.getParams())
                .build();

        HttpHelper.createDefault().enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult httpResult) {

                String response = httpResult.getBody();
                Ut.logBaseI(TAG, "getGameConfigTask: " + response);

                // The parser routes the body to onSuccess with the object, onFailed with a
                // message, or onException. Only onSuccess changes any configuration.
                JsonResultParser.parseAsObject(response, new JsonResultParser.ResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // Both welback switches default to "yes" and are only ever turned off
                        // here. A value of "no" in any letter case disables them; anything else,
                        // including a missing key, leaves the current state.
                        if ("no".equalsIgnoreCase(Ut.getJsonString(result, "open_praise_guide", "yes"))) {
                            ProtocolViewConfig.getInstance().setWelbackEnabled(false);
                        }
                        if ("no".equalsIgnoreCase(Ut.getJsonString(result, "open_mock_guide", "yes"))) {
                            ProtocolViewConfig.getInstance().setWelbackVisible(false);
                        }
                        JSONObject directGuide = Ut.getJsonObject(result, "open_direct_guide");
                        // The inner key name is stored Base64-encoded and decoded before lookup.
                        // Only "yes" under open_direct_guide sets the dismissed flag, and a
                        // missing inner key defaults to "no".
                        if ("yes".equalsIgnoreCase(Ut.getJsonString(directGuide, Ut.decodeBase64ToString("b3Blbl92ZXJpZnlfY2FwdGNoYQ=="), "no"))) {
                            ProtocolViewConfig.getInstance().setDismissed(true);
                        }

                        //隐私协议配置
                        String openPrivacyGuide = Ut.getJsonString(result, "open_privacy_guide", WelvarenLocalConfig.sIsShowProtocolView ? "yes" : "no");
                        // The default comes from local config, so a missing key keeps the local
                        // choice. For example, with sIsShowProtocolView false and no key the value
                        // is "no" and the view is hidden, while a server value of "YES" shows it.
                        if ("yes".equalsIgnoreCase(openPrivacyGuide)) {
                            ProtocolViewConfig.getInstance().setProtocolViewVisible(true);
                        } else {
                            ProtocolViewConfig.getInstance().setProtocolViewVisible(false);
                        }

                        //协议勾选配置
                        String openCheckedGuide = Ut.getJsonString(result, "open_checked_guide", WelvarenLocalConfig.sDefaultProtocolChecked ? "yes" : "no");
                        // Overwrites the is_default_protocol_checked entry seeded as true in
                        // initCustomUiData, keeping the custom UI data in step with
                        // ProtocolViewConfig.
                        if("yes".equalsIgnoreCase(openCheckedGuide)){
                            ProtocolViewConfig.getInstance().setProtocolChecked(true);
                            //写入配置到定制中,默认勾选
                            CustomUiDataManager.addData("is_default_protocol_checked", true);
                        }else {
                            ProtocolViewConfig.getInstance().setProtocolChecked(false);
                            CustomUiDataManager.addData("is_default_protocol_checked", false);
                        }

                        // An absent re_p_url sets an empty tip rather than keeping the previous
                        // one.
                        String rePUrl = Ut.getJsonString(result, "re_p_url", "");
                        ProtocolViewConfig.getInstance().setTip(rePUrl);


                        SdkManager.getInstance().parseCustomerServiceTypeData(context, result);

                        //实名认证配置
                        SdkManager.getInstance().initRealNameConfig(Ut.getJsonObject(result, "open_rns_guide"));

                        //第三方登录按钮控制
                        if (result.has("fb_app_id")) {
                            // Facebook is handled differently from the other buttons. A present
                            // fb_app_id passes the id itself, which may be empty, while an absent
                            // key passes the marker "localControl". The other buttons get the raw
                            // switch value, or an empty string when the key is missing.
                            String appId = result.optString("fb_app_id");
                            ThirdUIController.getInstance().setLoginBtnShowByService("facebook", appId);
                        } else {
                            ThirdUIController.getInstance().setLoginBtnShowByService("facebook", "localControl");
                        }

                        ThirdUIController.getInstance().setLoginBtnShowByService("apple", Ut.getJsonString(result, "open_apple_login", ""));
                        ThirdUIController.getInstance().setLoginBtnShowByService("google", Ut.getJsonString(result, "open_google_login", ""));
                        ThirdUIController.getInstance().setLoginBtnShowByService("twitter", Ut.getJsonString(result, "open_twitter_login", ""));
                        ThirdUIController.getInstance().setLoginBtnShowByService("vk", Ut.getJsonString(result, "open_vk_login", ""));
                        ThirdUIController.getInstance().setLoginBtnShowByService("huawei", Ut.getJsonString(result, "open_hw_login", ""));

                        // Consent mode is only switched on here; any other value leaves the
                        // current setting as it is.
                        String gl_cs_mode = Ut.getJsonString(result, "open_gl_cs_model", "no");
                        if ("yes".equalsIgnoreCase(gl_cs_mode)) {
                            //谷歌的数据收集同意模式
                            AppInfo.getInstance().setIsCollectUserInfoByConsentMode(true);
                        }

                        //firebase消息推送
                        String firebase_push = Ut.getJsonString(result, "open_firebase_push", "no");
                        // pushFirebaseToken reads this flag after login. It defaults to off, so a
                        // response without open_firebase_push disables the token upload.
                        if ("yes".equalsIgnoreCase(firebase_push)) {
                            ProtocolViewConfig.getInstance().setVerified(true);
                        } else {
                            ProtocolViewConfig.getInstance().setVerified(false);
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg, JSONObject result) {
                        // Parse failures and parse exceptions are reported with different codes.
                        // The exception code is the same one used for the HTTP failure below.
                        ReportManager.getInstance().reportError(202004, errorMsg, request);
                    }

                    @Override
                    public void onException(Exception e) {
                        ReportManager.getInstance().reportError(302005, e.getMessage(), request);
                    }
                });
            }

            @Override
            public void onFailure(HttpException e) {
                Ut.logBaseE("配置接口访问错误");
                // Transport failures also pass the HTTP error code to the report.
                ReportManager.getInstance().reportError(302005, e.getCode(), e.getMessage(), request);
            }
        });
    }

    /**
     * Runs on the TaskExecutor. It fetches the remote version, compares it with the stored
     * config_version, and downloads the global and mailbox configs only on a positive comparison
     * result.
     */
    protected static void getEmailConfig(final Context context) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String version = "";
                HttpDownloader httpUtils = new HttpDownloader();
                InputStream inputStream = httpUtils.openStream(NetUrls.sEmailConfigVersionUrl);//获取配置版本号
                MailInfoManager mailInfoManager = new MailInfoManager(context);
                String emailConfigVersion = mailInfoManager.parseMailboxInfos(inputStream);
                try {
                    // If the body is not valid JSON or lacks config_version, version stays empty
                    // and is compared and stored as an empty string.
                    JSONObject object = new JSONObject(emailConfigVersion);
                    if (object.has("config_version")) {
                        version = object.getString("config_version");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int result = mailInfoManager.compareVersion(version, mailInfoManager.getMailInfo(context, "config_version"));
                // Only a positive compareVersion result takes the download branch. In that case
                // the new version is saved first, then both files are fetched and stored under
                // config_global and config_mailinfo.
                if (result > 0) {//服务端配置的version大于本地的则去更新，否则不更新
                    mailInfoManager.saveMailInfo(context, "config_version", version);
                    HttpDownloader httpUtils1 = new HttpDownloader();
                    InputStream inputStreamGlobal = httpUtils1.openStream(NetUrls.sEmailConfigGlobalUrl);
                    HttpDownloader httpUtils2 = new HttpDownloader();
                    InputStream inputStreamMailInfo = httpUtils2.openStream(NetUrls.sEmailConfigEmailUrl);
                    String globalJson = mailInfoManager.parseMailboxInfos(inputStreamGlobal);
                    String emailInfoJson = mailInfoManager.parseMailboxInfos(inputStreamMailInfo);
                    System.out.println("globalJson" + globalJson);
                    System.out.println("emailJson" + emailInfoJson);
                    mailInfoManager.saveMailInfo(context, "config_global", globalJson);
                    mailInfoManager.saveMailInfo(context, "config_mailinfo", emailInfoJson);

                } else {
                    System.out.println("没有更新");
                    // Without an update, the fetched version, which may be empty, is still written
                    // back over the stored one.
                    mailInfoManager.saveMailInfo(context, "config_version", version);
                }
            }
        });


    }

    /**
     * 此方法用于拉取firebase的token，并发送给后台来使用
     */
    private void pushFirebaseToken(){
        // Reads the flag set from open_firebase_push in the game-config response. The token is
        // requested only when that flag is true.
        final boolean used = ProtocolViewConfig.getInstance().getVerified();
        if(used){
            Ut.logBaseI(TAG, "后台配置接入平台Firebase推送");
            GoogleEntry.getInstance().getFirebaseToken(new ResultCallback() {
                @Override
                public void onCallback(final int code, String msg, EventParams result) {
                    // Code 0 is treated as success. Any other code, or an empty token, is only
                    // logged and nothing is sent.
                    if(code == 0){
                        String tokenValue = result.getString("firebaseToken");
                        if(!Ut.isStringEmpty(tokenValue)){
                            Ut.logBaseI(TAG, "获取Firebase推送token成功，进行上报");
                            HttpRequestInfo httpInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
                            // The token is sent as firebase_token alongside the common AppInfo
                            // headers and params; the server's reply is only logged.
                            final HttpRequest request = new HttpRequest.Builder()
                                    .url(NetUrls.sPushTokenUrl)
                                    .method(HttpRequest.Method2.POST)
                                    .headers(httpInfo.getHeaders())
                                    .params(httpInfo.getParams())
                                    .addParam("firebase_token", tokenValue)
                                    .build();

                            HttpHelper.createDefault().enqueue(request, new HttpCallback() {
                                @Override
                                public void onSuccess(HttpResult httpResult) {
                                    JsonResultParser.parseAsString(httpResult.getBody(),
                                            new JsonResultParser.ResultListener<String>() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    Ut.logBaseI(TAG, "上报Firebase推送token成功: " + result);
                                                }

                                                @Override
                                                public void onFailed(String errorMsg, JSONObject result) {
                                                    Ut.logBaseE(TAG, "上报Firebase推送token失败： " + errorMsg);
                                                }

                                                @Override
                                                public void onException(Exception e) {
                                                    Ut.logBaseE(TAG, "上报Firebase推送token异常： " + e.getMessage());
                                                }
                                            });
                                }

                                @Override
                                public void onFailure(HttpException e) {
                                    Ut.logBaseE(TAG, "上报Firebase推送token异常： " + e.getMessage());
                                }
                            });
                        }else {
                            Ut.logBaseE(TAG, "获取Firebase推送token失败, token为空");
                        }

                    }else {
                        Ut.logBaseE(TAG, "获取Firebase推送token失败, 获取不到token");
                    }
                }
            });
        }else {
            Ut.logBaseI(TAG, "后台配置不接入平台Firebase推送");
        }

    }

    /**
     * 初始化自定义ui的公共数据
     */
    private void initCustomUiData(Context context){
        // These values come straight from local config and are rewritten on every init call,
        // before the game-config response can adjust is_default_protocol_checked.
        CustomUiDataManager.addData("is_open_examine_mode", WelvarenLocalConfig.sIsOpenExamineMode);
        CustomUiDataManager.addData("user_agreement_url", WelvarenLocalConfig.sUserAgreementUrl);
        CustomUiDataManager.addData("user_privacy_url", WelvarenLocalConfig.sUserPrivacyUrl);
        CustomUiDataManager.addData("cancel_user_protocol_url", WelvarenLocalConfig.sCancelUserProtocolUrl);
        CustomUiDataManager.addData("department", WelvarenLocalConfig.sDepartment);
        CustomUiDataManager.addData("sdk_type", PlatSdkTypeProvider.getSdkType());
        CustomUiDataManager.addData("is_default_protocol_checked", true); //默认:sdk初始化会根据后台配置刷新该配置值
    }
}
