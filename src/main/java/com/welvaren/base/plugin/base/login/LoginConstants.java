/*
 * Holds shared constants for the login flow: integer action ids, parameter and listener keys,
 * account type strings, string flags, captcha types, config keys and a request path. Action ids
 * run from 1 to 14, with 100 for an Apple cancel, and no two share a value. The result listeners
 * pass ACTION_LOGIN_TEMP and ACTION_LOGIN_AUTO to parseLoginResult.
 */
package com.welvaren.base.plugin.base.login;

public class LoginConstants {

    /** 登录界面事件监听类型 账号登录*/
    public static final int ACTION_LOGIN_NAME = 1;
    /** 登录界面事件监听类型 游客登录*/
    public static final int ACTION_LOGIN_TEMP = 2;
    /** 登录界面事件监听类型 自动登录*/
    public static final int ACTION_LOGIN_AUTO = 3;
    /** 登录界面事件监听类型 账号注册*/
    public static final int ACTION_REG_NAME = 4;
    /** 登录界面事件监听类型 第三方账号绑定*/
    public static final int ACTION_BIND_THIRD = 5;
    /** 登录界面事件监听类型 绑定注册*/
    public static final int ACTION_BIND_REG = 6;
    /** 登录界面事件监听类型 忘记密码*/
    public static final int ACTION_FORGOT_PWD = 7;
    public static final int ACTION_FORGOT_PWD_REPEAT = 8;
    /** 登录界面事件监听类型 谷歌登录*/
    public static final int ACTION_LOGIN_G = 9;
    /** 登录界面事件监听类型 FB登录*/
    public static final int ACTION_LOGIN_FB = 10;
    /** 登录界面事件监听类型 VK登录*/
    public static final int ACTION_LOGIN_VK = 11;
    /** 登录界面事件监听类型 APPLE登录*/
    public static final int ACTION_LOGIN_APPLE = 12;
    /** 登录界面事件监听类型 Twitter登录*/
    public static final int ACTION_LOGIN_TWITTER = 13;
    /** 登录界面事件监听类型 Huawei*/
    public static final int ACTION_LOGIN_HUAWEI = 14;
    /** 登录界面事件监听类型 APPLE登录取消 */
    public static final int ACTION_CANCEL_APPLE = 100;

    public static final String SUID_TO_CREAT_ROLE_FILE_NAME = "create_role";

    /** 请求成功返回码*/
    public static final String REQUEST_SUC_CODE = "0";
    /** TOKEN无效*/
    public static String INVALID_TOKEN = "invalid_token";

    /** 传递参数key*/
    public static final String KEY_USER_NAME = "userName";
    /**
     * Key strings like KEY_USER_NAME; each value differs, so one SsjjHaiWaiParams-style map can
     * hold all of them at once.
     */
    public static final String KEY_USER_PASSWORD = "userPassword";
    public static final String KEY_LOGIN_TYPE = "loginType";
    public static final String KEY_USER_CONFIRM_PASSWORD = "userConfirmPassword";
    public static final String KEY_VERIFY_CODE= "verifyCode";
    public static final String KEY_DELETE_USER = "deleteUser";

    /** 回调接口key*/
    public static final String KEY_LISTENER = "listener";

    //用户类型
    public static final String USER_TYPE_APPLE = "APPLE";
    /**
     * TMP2APPLE and TMP2REGISTER are values separate from TMP, APPLE and REGISTER, so a check for
     * one never matches another.
     */
    public static final String USER_TYPE_TEMP = "TMP";
    public static final String USER_TYPE_TMP2APPLE = "TMP2APPLE";
    public static final String USER_TYPE_TMP2REGISTER = "TMP2REGISTER";
    public static final String USER_TYPE_REGISTER = "REGISTER";
    //是否新用户
    public static final String NEW_USER = "1";
    /**
     * These flags are the strings "1" and "0", not ints, so they must be compared with equals.
     */
    public static final String NOT_NEW_USER = "0";

    // 是否绑定邮箱
    public static final String BIND_EMAIL = "1";
    /**
     * Uses the same "1"/"0" string convention as NEW_USER.
     */
    public static final String NO_BIND_EMAIL = "0";

    public static final String CAPTCHA_CONTENT = "content";
    //注册验证码类型
    public static final String CAPTCHA_TYPE_REGISTER = "1";
    //登录验证码类型
    public static final String CAPTCHA_TYPE_LOGIN = "2";

    // 配置相关key
    public static final String CONFIG_VERSION = "config_version";
    /**
     * Same config_ prefix as CONFIG_VERSION; each value is distinct.
     */
    public static final String CONFIG_GLOBAL = "config_global";
    public static final String CONFIG_MAILINFO = "config_mailinfo";

    /**
     * A relative path with no scheme or host.
     */
    public static final String IOS_LOGIN_TOKEN_URL = "user/apple/login_with_token";

}
