/*
 * Holds the server addresses as public static strings, each built by joining a fixed path onto one
 * of the base sites held in SiteConfig. init() first runs setUrl() to fill the fields from the
 * current SiteConfig values, then reflectively constructs WelvarenPlatUrlConfig, so that class's
 * constructor sees the addresses already set. The fields are shared mutable state with no
 * synchronization: readers see whatever the latest setUrl() call wrote, and before the first call
 * every field is null. Most paths carry no leading slash, so each SiteConfig base is expected to
 * end with one.
 */
package com.welvaren.base.plugin.base.init.net;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;

/**
 * 网络接口地址管理
 */
public class NetUrls {

    /**
     *
     * bgp动态线路接口地址*************************************/

    public static String sBgpRouteUrl1;
    /**
     * sBgpRouteUrl2 and sBgpRouteUrl3 get the same route.php path as sBgpRouteUrl1 and differ only
     * in which of the three SiteConfig route sites setUrl() puts in front of it.
     */
    public static String sBgpRouteUrl2;
    public static String sBgpRouteUrl3;


    /**
     *
     * 各平台跳转联网时的回跳地址
     */
    public static String sThirdRedirectUri;


    /**
     *
     * 用户相关接口地址*************************************/

    public static String sAutoLoginUrl;
    public static String sTempLoginUrl;
    public static String sAccountLoginUrl;
    public static String sAccountRegisterUrl;
    public static String sGoogleLoginUrl;
    public static String sFbLoginUrl;
    public static String sIosLoginUrl;
    public static String sVkLoginUrl;
    /**
     * Twitter has two endpoints. setUrl() points this one at initiate_login_with_twitter and
     * points sTwitterLoginUrl at login_with_token. Each of the other login platforms here has a
     * single address.
     */
    public static String sInitiateTwitterLoginUrl;
    public static String sTwitterLoginUrl;
    public static String sHuaweiLoginUrl;
    public static String sLoginLimitUrl;
    public static String sChangePasswordUrl;
    public static String sFindPasswordUrl;
    public static String sEMailVerifyUrl;
    public static String sIsShowGraphicsUrl;
    public static String sGetImageGraphicUrl;
    public static String sEmailBindThirdAccountUrl;

    //email配置获取相关地址
    public static String sEmailConfigVersionUrl;
    public static String sEmailConfigGlobalUrl;
    public static String sEmailConfigEmailUrl;



    //取消用户
    public static String sRevokeCancelUserUrl;
    public static String sCancelUserUrl;
    public static String sCancelUserProtocolUrl;//注销协议地址



    /**
     *
     * 各平台订单校验地址*************************************/

    public static String sPluginConfigUrl;
    public static String sGoogleOrderUrl;
    //Google promo订单校验地址
    public static String sGooglePromoUrl;
    public static String sHuaweiOrderUrl;
    public static String sOneStoreOrderUrl;
    public static String sSamsungOrderUrl;
    public static String sAmazonOrderUrl;
    public static String sCatappultOrderUrl;
    public static String sRuStoreOrderUrl;



    /**
     *
     * 支付相关地址*************************************/

    public static String sPayConfigUrl;//获取支付配置信息地址
    public static String sGmolPayUrl;
    //台湾支付
    public static String sMycardGetOrderIdUrl;
    public static String sMycardIngamePayUrl;
    public static String sMycardBillingPayUrl;
    public static String sMycardKoudianPayUrl;
    public static String sPagsmilePayUrl;
    public static String sEbanxPayUrl;
    public static String sCodapayPayUrl;
    public static String sAdyenPayUrl;
    public static String sPaypalPayUrl;
    //Easy2Pay
    public static String sE2pPayUrl;
    //Upay
    public static String sUpayPayUrl;
    //旅行者支付
    public static String sTravelletPayUrl;
    //凡塔普支付
    public static String sFuntapPayUrl;
    //平台币支付
    public static String sPlatformCoinPayUrl;
    //卡密支付
    public static String sSsjjCardPayUrl;
    //默认货币汇率转换
    public static String sCurrencyExchangeUrl;
    //Xsolla
    public static String sXsollaPayUrl;
    //AirwallexPay
    public static String sAirwallexPayUrl;
    //payermax
    public static String sPayermaxPayUrl;
    //Naver pay
    public static String sNaverPayUrl;
    /**
     * setUrl() pairs each of the Naver and Welcome pay addresses with a payback address under the
     * same provider prefix: sdk_pay for the payment and payback for the return.
     */
    public static String sNaverPayBackUrl;
    //alipay
    public static String sAliPayUrl;
    //Welcome pay
    public static String sWelcomePayUrl;
    public static String sWelcomePayBackUrl;
    //协议地址
    public static String sProtocolUrl;
    //金额转化查询订单金币
    public static String sAmountToGoldUrl;


    /**
     *
     * 协议地址*************************************/

    //用户协议
    public static String sUserAgreementUrl;
    //隐私协议
    public static String sUserPrivacyUrl;

    /**
     * 投诉图片上传地址
     */
    public static String sUploadImgUrl;

    /**
     * 客服地址
     */
    public static String sCustomServiceUrl;

    /**
     * 游戏配置
     */
    public static String sGameConfigUrl;


    /**
     * 玩家积分
     */
    public static String sSocialStatusUrl;
    public static String sUpdateSocialStatusUrl;

    /**
     *获取customservicecenter地址
     */

    public static String sCustomerServiceInfo;

    /**
     * hg相关
     */
    public static String sGetHFGameInfoUrl;

    /**
     * 验证优惠券
     */
    public static String sConfirmProductCouponUrl;

    /**
     * 联网获取优惠充值信息
     */
    public static String sPrePaidInfoUrl;




    /**
     * 获得优惠券列表
     */
    public static String sGetCouponsListUrl;

    /**
     * 底层ACtivity获取信息地址
     */
    public static String sActivityFullBannerUrl;
    /**
     * setUrl() points this field at event/getNewsStatus and sActivityFullBannerUrl at
     * event/full_banner, both on SiteConfig.sApiSite.
     */
    public static String sActivityFullBannerStateUrl;

    /**
     * 敏感退出是否显示界面接口地址
     */
    public static String sExitUiUrl;

    /**
     * 验证码
     */
    public static String sShowCaptchaUrl;

    /**
     *RBI和ECC
     */
    public static String sRbiEccUrl;

    //应用检查地址
    public static String sAppCheckUrl;


    public static String sRealNameVerifiedCheckUrl;
    public static String sRealNameTravelletSmsCodeUrl;
    public static String sRealNameTravelletVerifyUrl;


    /**
     * 翻译接口
     */
    public static String sGoogleTranslateUrl;
    /**
     * Unlike sGoogleTranslateUrl, which sits on sApiSite, both Microsoft translation addresses and
     * sApmUrl are built on SiteConfig.sPsgwSite.
     */
    public static String sMsTranslateUrl;
    public static String sMsTranslateBatchUrl;

    public static String sPushTokenUrl;

    public static String sApmUrl;

    public static String sWebPUserCenterUrl;


    /**
     * Builds every URL from the current SiteConfig values, then loads WelvarenPlatUrlConfig by name
     * and creates an instance with its public no-argument constructor. The reflective step runs
     * after setUrl(), so that constructor sees the base URLs already filled in.
     */
    public static void init(){
        try {
            setUrl();
            Class<?> myc;
            // The class is found by its fully qualified name at run time. If it is not on the
            // classpath, Class.forName throws ClassNotFoundException and the catch below takes
            // over, while the addresses already written by setUrl() stay in place.
            myc = Class.forName("com.welvaren.plugin.base.init.net.WelvarenPlatUrlConfig");
            // getConstructor() returns only a public constructor with no parameters. If there is
            // no such constructor, NoSuchMethodException is thrown and handled by the catch below.
            Constructor<?> cons = myc.getConstructor();
            // The new instance is not stored anywhere, so any effect of this step has to happen
            // inside the constructor itself.
            cons.newInstance();
        } catch (Exception e) {
            // Any Exception from setUrl() or from the reflective calls is logged here and not
            // rethrown. This includes an InvocationTargetException that wraps a failure inside the
            // constructor. If setUrl() itself throws, the reflective step is skipped.
            Ut.logBaseException(e);
        }
    }

    /**
     * Recomputes each address from the SiteConfig values current at call time, using plain string
     * concatenation, so calling it again after SiteConfig changes refreshes every field it
     * assigns; nothing is cached between calls. By Java string concatenation rules, a null base
     * site shows up as the text "null" at the front of the resulting URL.
     */
    public static void setUrl() {
        /*bgp动态线路*/

        sBgpRouteUrl1 = SiteConfig.sBgpRouteSite1 + "api/util/route.php";
        sBgpRouteUrl2 = SiteConfig.sBgpRouteSite2 + "api/util/route.php";
        sBgpRouteUrl3 = SiteConfig.sBgpRouteSite3 + "api/util/route.php";

        // The redirect address is copied as is from SiteConfig.sRedireceSite, with no path
        // appended.
        sThirdRedirectUri = SiteConfig.sRedireceSite;

        sAutoLoginUrl = SiteConfig.sApiSite + "service/user/auto_login";
        sTempLoginUrl = SiteConfig.sApiSite + "user/entry/direct_login";
        sAccountLoginUrl = SiteConfig.sApiSite + "user/entryglo/login";
        sAccountRegisterUrl = SiteConfig.sApiSite + "user/entryglo/register";
        sGoogleLoginUrl = SiteConfig.sApiSite + "user/google/login_with_token";
        sFbLoginUrl = SiteConfig.sApiSite + "user/fb/login_with_token";
        sIosLoginUrl = SiteConfig.sApiSite + "user/apple/login_with_token";
        sVkLoginUrl = SiteConfig.sApiSite + "user/vk/sdk_login";
        sInitiateTwitterLoginUrl = SiteConfig.sApiSite + "user/twitter/initiate_login_with_twitter";
        sTwitterLoginUrl = SiteConfig.sApiSite + "user/twitter/login_with_token";
        sHuaweiLoginUrl = SiteConfig.sApiSite + "user/huawei/login_with_token";
        // The pay-limit check sits under api/user, not under the user/ prefix that the other login
        // endpoints in this block use.
        sLoginLimitUrl = SiteConfig.sApiSite + "api/user/check_user_pay";
        sChangePasswordUrl = SiteConfig.sApiSite + "user/password/new_change_password";


        /****************订单校验**************/
        sGoogleOrderUrl = SiteConfig.sApiSite + "pay/gwallet/sdk_order_success";
        //Google promo订单校验地址
        sGooglePromoUrl = SiteConfig.sApiSite + "pay/gwallet/promo_success";
        sHuaweiOrderUrl = SiteConfig.sApiSite + "pay/huawei/sdk_order_success";
        sOneStoreOrderUrl = SiteConfig.sApiSite + "pay/tstore/sdk_order_success";
        sSamsungOrderUrl = SiteConfig.sApiSite + "pay/samsung/sdk_order_success";
        sAmazonOrderUrl = SiteConfig.sApiSite + "pay/amazon/sdk_order_success";
        sGameConfigUrl = SiteConfig.sApiSite + "setting/game/game_op_conf";
        sSocialStatusUrl = SiteConfig.sApiSite + "api/util/social_status";
        sUpdateSocialStatusUrl = SiteConfig.sApiSite + "api/util/update_social_status";
        sPluginConfigUrl = SiteConfig.sApiSite + "plugin/config";
        sFindPasswordUrl = SiteConfig.sApiSite+"user/password/get_back_by_mail_result";


        /**********支付地址**********/
        //获取支付配置信息地址
        sPayConfigUrl = SiteConfig.sApiSite + "pay/util/nc_v2";
        //email配置获取相关地址
        sEmailConfigVersionUrl = SiteConfig.sApiSite + "media/config/version.plist";
        sEmailConfigGlobalUrl = SiteConfig.sApiSite + "media/config/global.plist";
        sEmailConfigEmailUrl = SiteConfig.sApiSite + "media/config/email.plist";
        //邮箱绑定第三方账号
        sEmailBindThirdAccountUrl = SiteConfig.sApiSite+"user/util/bind_email";

        //取消用户
        sRevokeCancelUserUrl = SiteConfig.sApiSite + "user/util/revoke_cancel_user";
        sCancelUserUrl = SiteConfig.sApiSite + "user/util/cancel_user";
        // The account-closure protocol page is built on SiteConfig.sProtocolSite rather than
        // sApiSite, and its path keeps a trailing slash.
        sCancelUserProtocolUrl = SiteConfig.sProtocolSite + "accountclosure/";//注销协议地址

        //台湾支付
        sGmolPayUrl = SiteConfig.sApiSite + "pay/gmol/pay";

        // All four MyCard paths end with "/", unlike most other endpoints built here.
        sMycardGetOrderIdUrl = SiteConfig.sApiSite + "pay/mycard520/ingame_get_order_id/";
        sMycardIngamePayUrl = SiteConfig.sApiSite + "pay/mycard520/ingame_pay/";
        sMycardBillingPayUrl = SiteConfig.sApiSite + "pay/mycard520/billing_get_pay_url/";
        sMycardKoudianPayUrl = SiteConfig.sApiSite + "pay/mycard520/kou_dian_get_pay_url/";

        // Pagsmile, Codapay, Adyen, Ebanx and, further down, Payermax all receive the same
        // pay/center/pay address. The field value alone therefore does not tell these gateways
        // apart.
        sPagsmilePayUrl = SiteConfig.sApiSite + "pay/center/pay";
        sCodapayPayUrl = SiteConfig.sApiSite + "pay/center/pay";
        sAdyenPayUrl = SiteConfig.sApiSite + "pay/center/pay";
        sEbanxPayUrl = SiteConfig.sApiSite + "pay/center/pay";
        sPaypalPayUrl = SiteConfig.sApiSite + "pay/paypal/pay";

        //Easy2Pay
        sE2pPayUrl = SiteConfig.sApiSite + "pay/easy2pay/new_pay";

        //Upay
        sUpayPayUrl = SiteConfig.sApiSite + "pay/upay/sdk_card_pay";

        //旅行者支付
        sTravelletPayUrl = SiteConfig.sApiSite + "pay/travellet/sdk_pay";

        //凡塔普支付
        sFuntapPayUrl = SiteConfig.sApiSite + "pay/funtap/sdk_pay";

        //平台币支付
        sPlatformCoinPayUrl = SiteConfig.sApiSite + "pay/platmoney/pay_to_game";

        //卡密支付
        sSsjjCardPayUrl = SiteConfig.sApiSite + "pay/card4399/sdk_card4399";

        sXsollaPayUrl = SiteConfig.sApiSite + "pay/xsollapay/sdk_pay";
        //AirwallexPay
        sAirwallexPayUrl = SiteConfig.sApiSite + "pay/airwallexpay/show";
        //payermax
        sPayermaxPayUrl = SiteConfig.sApiSite + "pay/center/pay";
        //naver
        sNaverPayUrl = SiteConfig.sApiSite + "pay/naverpay/sdk_pay";
        sNaverPayBackUrl = SiteConfig.sApiSite + "pay/naverpay/payback";

        //alipay
        sAliPayUrl = SiteConfig.sApiSite + "pay/alipay/sdk_pay";

        //WelcomePay
        sWelcomePayUrl = SiteConfig.sApiSite + "pay/welcomepay/sdk_pay";
        sWelcomePayBackUrl = SiteConfig.sApiSite + "pay/welcomepay/payback";

        //订单校验
        sCatappultOrderUrl = SiteConfig.sApiSite + "pay/catappult/sdk_order_success";

        sRuStoreOrderUrl = SiteConfig.sApiSite + "pay/rustore/sdk_order_success";
        sAmountToGoldUrl = SiteConfig.sApiSite + "pay/util/amount_to_gold";

        //默认货币汇率转换
        sCurrencyExchangeUrl = SiteConfig.sApiSite + "pay/util/currency_exchange";


        //优惠券使用相关接口
        sConfirmProductCouponUrl = SiteConfig.sApiSite + "pay/coupons/confirm_product";

        //优惠充值接口
        sPrePaidInfoUrl = SiteConfig.sApiSite + "pay/coupons/prepaid_info";
        sGetCouponsListUrl = SiteConfig.sApiSite + "pay/coupons/coupons_list";

        //email验证
        sEMailVerifyUrl = SiteConfig.sApiSite + "user/util/send_verify_code";
        sIsShowGraphicsUrl = SiteConfig.sApiSite + "user/util/graphics_show";
        sGetImageGraphicUrl = SiteConfig.sApiSite + "util/img/new_verify_code";
        //底层Activity
        sActivityFullBannerStateUrl = SiteConfig.sApiSite + "event/getNewsStatus";
        sActivityFullBannerUrl = SiteConfig.sApiSite + "event/full_banner";

        //敏感退出是否显示界面
        sExitUiUrl = SiteConfig.sApiSite + "sdk/game/exit_ui";

        //验证码接口

        sShowCaptchaUrl = SiteConfig.sApiSite + "captcha/show/index";

        sRbiEccUrl = SiteConfig.sApiSite + "pay/util/rbi_ecc";
        //App校验
        sAppCheckUrl = SiteConfig.sApiSite + "pay/util/apckiehcaso";

        sRealNameVerifiedCheckUrl = SiteConfig.sApiSite + "user/realnamesys/verified_check";
        sRealNameTravelletSmsCodeUrl = SiteConfig.sApiSite + "user/realnamesys/travellet_smscode";
        sRealNameTravelletVerifyUrl = SiteConfig.sApiSite + "user/realnamesys/travellet_verify";

        sPushTokenUrl = SiteConfig.sApiSite + "sdk/push/push_token";

        /**********协议地址**********/
        //用户协议
        sProtocolUrl = SiteConfig.sMobileSite + "user/aggreement";

        // Both conditions must hold. Only when WelvarenLocalConfig.sIsOpenExamineMode is true and
        // Region.isVietnamArea() returns true do the two agreement fields get fixed absolute
        // addresses that ignore SiteConfig. In every other case, for instance examine mode on but
        // a different region, both fields become empty strings rather than null, so a null check
        // alone will not detect that they are unset.
        if(WelvarenLocalConfig.sIsOpenExamineMode && Region.isVietnamArea()){
            sUserAgreementUrl = "https://privacy.portal.example/terms/";
            sUserPrivacyUrl = "https://privacy.portal.example/privacy/";
        } else {
            sUserAgreementUrl = "";
            sUserPrivacyUrl = "";
        }

        sUploadImgUrl = SiteConfig.sMobileSite + "sdk/game/upload_img";

        sCustomServiceUrl = SiteConfig.sMobileSite + "help/question";

        sCustomerServiceInfo = SiteConfig.sApiSite + "user/util/service_info";

        sGetHFGameInfoUrl = SiteConfig.sApiSite + "/sdk/hg/game_conf";

        //google translate
        sGoogleTranslateUrl = SiteConfig.sApiSite + "util/translation/googleTranslate";

        //microsoft translate
        sMsTranslateUrl = SiteConfig.sPsgwSite + "translates/translate/msTranslate";
        sMsTranslateBatchUrl = SiteConfig.sPsgwSite + "translates/translate/msTranslateBatch";

        sApmUrl = SiteConfig.sPsgwSite + "apiapm/api/apm/YOUR_APM_APP_ID";

        // SiteConfig.sWebPSite is joined directly to userCenter with no separator added, so that
        // base needs its own trailing slash.
        sWebPUserCenterUrl = SiteConfig.sWebPSite+"userCenter";

    }
}
