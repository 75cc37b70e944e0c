/*
 * Collects SDK settings into public static fields from four sources: static fields of a class
 * named by the subclass, manifest meta-data, string resources, and a Base64-encoded JSON resource.
 * init stores the application context and reflectively constructs the platform subclass. The base
 * constructor then runs the loaders in a fixed order. The loaders that need the context return
 * early when it is null, so it must be set before construction, which init does. ColorConfig and
 * ProtocolViewConfig read these statics afterwards.
 */
package com.welvaren.base.plugin.base.init.config;

import android.content.Context;

import com.welvaren.base.plugin.base.PlatSdkTypeProvider;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

/**
 * Description 封装AndroidManifest与资源中的SDK数据
 */

public abstract class WelvarenLocalConfig {
    /**
     * These initial values stay in effect for any field whose loader is skipped or fails.
     */
    public static String sApiPrefix = "";
    public static String sFbShareLink = "";
    public static String sFbPageId = "";
    public static String sFbLikeUrl = "";
    public static String sCustomerUrl = "";
    public static String sUserAgreementUrl = "";
    public static String sUserPrivacyUrl = "";
    public static String sCancelUserProtocolUrl = "";
    public static String sUidSavedPath = "";
    public static String sDomainName = "";
    public static String sNewPlat = "v2";
    public static boolean sUseHWSilentLogin = false;
    public static boolean sUseGoogleSilentLogin = false;
    public static boolean sUseVouchers = false;// 是否启用代金券
    public static boolean sIsOpenExamineMode = false;//是否开启审核模式
    public static boolean sIsGoogleRecommendMode = false;//是否开启了谷歌推荐模式
    public static String sPlatformClientKey = "YOUR_PLATFORM_CLIENT_KEY";
    public static String sFbShareImageUrl = "";
    public static boolean sIsUsePureMode = false;//是否为纯粹模式
    public static boolean sIsUseAfPurchaseEvent = false;//是否使用af的支付事件
    public static boolean sIsShowProtocolView = false;//是否展示协议
    public static boolean sDefaultProtocolChecked = true;//协议默认是否为选中状态
    public static boolean sIsReqInitPermission = false;//是否请求初始化权限

    public static String sTranslateType = "ms";//翻译内容类型
    public static boolean sShowWelBackViewWhenFirstLogin = false;
    public static boolean sShowBoundTempAccountAutoLoginFailedToast = true;
    public static boolean sShowWelBackToast = true;
    public static boolean sUnifyWelbackView = false;
    public static boolean sLoginThirdAccountAfterAutoFailed = true;
    public static boolean sAutoShowTempWelBackView = true;//是否自动展示临时账号Welback页面
    public static boolean sShowSingleProtocolBtn = false;
    public static int sWebviewOrientation = 0;
    public static String sDefaultCurrencyCode = "";
    public static String sAccountSavedPathPrefix = "";
    public static String sDepartment = "";
    public static String sLevelQueue = "";
    public static String sFirebaseEcc = "";
    public static String sGameTime = "";
    public static String sInstallPreserveQueue = "";
    public static String sIosClientId = "";
    public static String sThirdSdkConfig = "";

    public static String sUniversalUISytle = "1";

    public static String sRolePreserveQueue = "";

    /**
     * Name of the class whose static fields loadPlatformFields reads; it is reassigned from
     * getConfigClassName on each construction.
     */
    protected static String configClassName = "";

    /**
     * Set only by init, and holds the application context rather than the caller's context.
     */
    protected static Context appContext = null;

    /**
     * Each loader writes its own set of fields, so none overwrites another's result;
     * buildSavedPathPrefix needs no context and always runs.
     */
    protected WelvarenLocalConfig() {
        loadPlatformFields();
        loadMetaData();
        loadResStrings();
        loadSdkData();
        buildSavedPathPrefix();
    }

    /**
     * Called from the base constructor before the subclass's field initializers run, so the
     * returned name must not depend on the subclass's instance fields.
     */
    protected abstract String getConfigClassName();

    protected void loadPlatformFields() {
        configClassName = this.getConfigClassName();
        sApiPrefix = Ut.getStaticStringField(configClassName, "apiPrefix", "");
        sDomainName = Ut.getStaticStringField(configClassName, "domainName", "");
        // Passes true as the fallback, although the field's own initializer is false.
        sIsUseAfPurchaseEvent = Ut.getStaticBooleanField(configClassName, "isUseAfPurchaseEvent", true);
        sFbShareLink = Ut.getStaticStringField(configClassName, "fbShareLink", "");
        sFbShareImageUrl = Ut.getStaticStringField(configClassName, "fbShareImageUrl", "");
        sFbPageId = Ut.getStaticStringField(configClassName, "fbPageId", "");
        sFbLikeUrl = Ut.getStaticStringField(configClassName, "fbLikeUrl", "");
        sWebviewOrientation = Ut.getStaticIntegerField(configClassName, "defaultWebViewOrientation", 0);
        sCustomerUrl = Ut.getStaticStringField(configClassName, "customerUrl", "");
        sUserAgreementUrl = Ut.getStaticStringField(configClassName, "userAgreementUrl", "");
        sUserPrivacyUrl = Ut.getStaticStringField(configClassName, "userPrivacyUrl", "");
        sCancelUserProtocolUrl = Ut.getStaticStringField(configClassName, "cancelUserProtocolUrl", "");
    }

    protected void loadMetaData() {
        if (appContext == null) {
            return;
        }

        sIsOpenExamineMode = Ut.getMetaDataBoolean(appContext, "com.welvaren.examine.mode.enable", false);
        sIsGoogleRecommendMode = Ut.getMetaDataBoolean(appContext, "com.welvaren.gl_recommend.mode.enable", false);
        sIsShowProtocolView = Ut.getMetaDataBoolean(appContext, "com.welvaren.show_protocol_view", false);
        sDefaultProtocolChecked = Ut.getMetaDataBoolean(appContext, "com.welvaren.default_protocol_checked", true);
        // True only when the meta-data string equals "pure" ignoring case, e.g. "PURE". Calling
        // equalsIgnoreCase on the literal turns a null result into false instead of an exception.
        sIsUsePureMode = "pure".equalsIgnoreCase(Ut.getMetaDataString(appContext, "com.welvaren.sdk.mode"));
        sLevelQueue = Ut.getMetaDataString(appContext, "level_log");
        sGameTime = Ut.getMetaDataString(appContext, "game_time_log");
        sInstallPreserveQueue = Ut.getMetaDataString(appContext, "preserve_log");
        sRolePreserveQueue = Ut.getMetaDataString(appContext, "role_login_log");
        sIosClientId = Ut.getMetaDataString(appContext, "com.welvaren.ios.client.id");
        // Falls back to "hw1"; ColorConfig uses this value to pick the department section of the
        // UI JSON.
        sDepartment = Ut.getMetaDataString(appContext, "com.welvaren.department", "hw1");
        sDefaultCurrencyCode = Ut.getMetaDataString(appContext, "com.welvaren.default.currency.code", "");
        sFirebaseEcc = Ut.getMetaDataString(appContext, "com.welvaren.firebase.ecc", "");
    }

    protected void loadResStrings() {
        if (appContext == null) {
            return;
        }
        sThirdSdkConfig = Ut.getResString(appContext, "thirdSdkConfig");
        try {
            // Boolean.parseBoolean returns true only for "true" in any case, and false for null or
            // anything else such as "yes"; the catch is there for the resource lookup.
            sUseHWSilentLogin = Boolean
                    .parseBoolean(Ut.getResString(appContext, "use_hw_silent_login"));
        } catch (Exception e) {
            // ignore
        }
        try {
            sIsReqInitPermission = Boolean
                    .parseBoolean(Ut.getResString(appContext, "ssjj_req_init_permission"));
        } catch (Exception e) {
            // ignore
        }
    }

    protected void loadLocalJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // Each fallback equals the field's initializer, so a missing key keeps the default. Note
        // that the JSON keys spell "Welback" where the field names use "WelBack".
        sShowWelBackViewWhenFirstLogin = Ut.getJsonBoolean(json, "showWelbackViewWhenFirstLogin", false);
        sAutoShowTempWelBackView = Ut.getJsonBoolean(json, "autoShowTempWelbackView", true);
        sShowWelBackToast = Ut.getJsonBoolean(json, "showWelbackToast", true);
        sShowSingleProtocolBtn = Ut.getJsonBoolean(json, "showSingleProtocolBtn", false);
        sShowBoundTempAccountAutoLoginFailedToast = Ut.getJsonBoolean(json, "showBoundTempAccountAutoLoginFailedToast", true);
        sUnifyWelbackView = Ut.getJsonBoolean(json, "unifyWelbackView", false);
        sLoginThirdAccountAfterAutoFailed = Ut.getJsonBoolean(json, "loginThirdAccountAfterAutoFailed", true);
        sUseVouchers = Ut.getJsonBoolean(json, "useVouchers", false);
        sUseGoogleSilentLogin = Ut.getJsonBoolean(json, "useGoogleSilentLogin", false);
        sUniversalUISytle = Ut.getJsonString(json, "universalUIStyle", "1");
    }

    protected void loadSdkData() {
        if (appContext == null) {
            return;
        }
        String sdkDataString;
        try {
            // Expected to hold Base64 text of a JSON object. An empty value skips parsing, and
            // invalid Base64 or JSON lands in the catch, which logs and leaves the JSON-backed
            // fields unchanged.
            sdkDataString = Ut.getResString(appContext, "sdkDataString");
            Ut.logBaseI(WelvarenLocalConfig.class.getSimpleName(), "本地数据初始化成功：" + sdkDataString);

            if (!Ut.isStringEmpty(sdkDataString)) {
                String decodedData = Ut.decodeBase64ToString(sdkDataString);
                JSONObject json = new JSONObject(decodedData);
                loadLocalJson(json);
            }
        } catch (Exception e) {
            Ut.logBaseE(WelvarenLocalConfig.class.getSimpleName(), "初始化本地数据失败,请检查sdkDataString配置是否正确");
        }
    }

    protected void buildSavedPathPrefix() {
        // Example: an SDK type of "gp" gives "/welvaren/bin/gp/".
        sAccountSavedPathPrefix = "/welvaren/bin/" + PlatSdkTypeProvider.getSdkType() + "/";
    }

    public static void init(Context context) {
        // context must not be null, since getApplicationContext is called outside the try.
        appContext = context.getApplicationContext();
        try {
            // A missing class, a missing public no-argument constructor, or an exception inside a
            // loader all end in the empty catch; fields written before the failure keep their new
            // values.
            final Class<?> clazz = Class.forName("com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig");
            final Constructor<?> constructor = clazz.getConstructor();
            constructor.newInstance();
        } catch (Exception e) {
            // ignore
        }
    }
}
