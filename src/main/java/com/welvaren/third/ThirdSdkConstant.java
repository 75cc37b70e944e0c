/*
 * Shared constants for the third-party SDK layer: result codes, function names, string keys and
 * SDK type names. ThirdSdkControlCenter keys its registry by the TYPE_ values, compares config
 * entry types against them, and passes Google's push, login and event FUNC_ values in its default
 * setup.
 */
package com.welvaren.third;

public class ThirdSdkConstant {

    /**
     * Result codes 0, 1 and 2 are distinct, so success, failure and cancel can be told apart; a
     * new code must avoid these values.
     */
    public static final int CODE_CANCEL = 2;
    public static final int CODE_FAILED = 1;
    public static final int CODE_SUCCEED = 0;
    /**
     * Function identifiers; config funcList strings are forwarded to the SDK info unchanged, so
     * they must use these exact values to match.
     */
    public static final String FUNC_ADVERTISE = "funcAdvertise";
    public static final String FUNC_EVENT = "funcEvent";
    public static final String FUNC_INTEGRITY = "funcIntegrity";
    public static final String FUNC_LOGIN = "funcLogin";
    public static final String FUNC_PURCHASE = "funcPurchase";
    public static final String FUNC_PUSH = "funcPush";
    public static final String FUNC_SERVICE = "funService";
    public static final String FUNC_SOCIAL = "funcSocial";
    /**
     * Key strings for login tokens, instance ids and Google purchase details; their exact text,
     * including case, is what a lookup uses, so renaming one breaks anything stored under the old
     * text.
     */
    public static final String KEY_APP_INSTANCE_ID = "appInstanceId";
    public static final String KEY_APP_INSTANCE_ID_OLD = "firebaseAppId";
    public static final String KEY_FB_LOGIN_TOKEN = "facebookLoginToken";
    public static final String KEY_FIREBASE_INSTANCE_ID = "firebaseInstanceid";
    public static final String KEY_FIREBASE_TOKEN = "firebaseToken";
    public static final String KEY_GOOGLE_BILLING_COUNTRY_CODE = "google_billing_country_code";
    public static final String KEY_GOOGLE_INTEGRITY_TOKEN = "google_integrity_token";
    public static final String KEY_GOOGLE_LOGIN_TOKEN = "googleLoginToken";
    public static final String KEY_GOOGLE_PUBLIC_KEY = "keyGooglePublicKey";
    public static final String KEY_GOOGLE_PURCHASE_CURRENCY_CODE = "google_currency_code";
    public static final String KEY_GOOGLE_PURCHASE_NAME = "google_product_name";
    public static final String KEY_GOOGLE_PURCHASE_PRICE = "google_price";
    public static final String KEY_GOOGLE_PURCHASE_PRODUCT_ID = "google_product_Id";
    public static final String KEY_HUAWEI_TOKEN = "huaWeiToken";
    public static final String KEY_TWITTER_TOKEN = "twitterToken";
    public static final String KEY_TWITTER_VERIFY_TOKEN = "twitterVerifyToken";
    public static final String KEY_VK_LOGIN_SECRET = "vkLoginSecret";
    public static final String KEY_VK_LOGIN_TOKEN = "vkLoginToken";
    public static final String KEY_VK_USER_ID = "vkUserId";
    public static final String KYE_VK_ERROR_MSG = "vkErrorMsg";
    /**
     * SDK type names; registerSdks keys the registry by these, and parseConfig skips any config
     * type that is not an exact, case-sensitive match.
     */
    public static final String TYPE_AF = "appsflyer";
    public static final String TYPE_AI_HELP = "aihelp";
    public static final String TYPE_AMAZON = "amazon";
    public static final String TYPE_APPLE = "apple";
    public static final String TYPE_CATAPPULT = "catappult";
    public static final String TYPE_FB = "facebook";
    public static final String TYPE_GOOGLE = "google";
    public static final String TYPE_HUAWEI = "huawei";
    public static final String TYPE_IRONSOURCE = "ironsource";
    public static final String TYPE_NAVER = "naver";
    public static final String TYPE_ONESTORE = "onestore";
    public static final String TYPE_RUSTORE = "rustore";
    public static final String TYPE_SAMSUNG = "samsung";
    public static final String TYPE_TIKTOK = "tiktok";
    public static final String TYPE_TWITTER = "twitter";
    public static final String TYPE_VK = "vk";

    /**
     * Negative code kept apart from the 0 to 2 result codes above.
     */
    public static final int CODE_PAY_UN_CONSUMER = -1001;
}
