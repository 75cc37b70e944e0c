/*
 * Runs the SDK's account login, account switching, temp-account binding and related account
 * requests, and owns the one full-screen dialog that shows login pages, an auto-login panel and a
 * loading overlay. A public entry such as login or switchUser first passes the consent and
 * agreement dialogs. The base adapter's hooks (priDoLogin, doLogin and the switch pair) then
 * choose between auto-login with a cached token, a silent Google, Huawei or temp login, and the
 * login page. Login responses end in parseLoginResult or a failure handler; parseLoginResult calls
 * afterLogin, which stores the account, logs events and completes mWelvarenDialogListener. All
 * state sits in the single instance from getInstance and is shared by views, presenters and HTTP
 * callbacks.
 */
package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.init.data.CustomUiDataManager;
import com.welvaren.base.plugin.base.init.config.ProtocolViewConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.BgpManager;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.agreement.AgreementHelper;
import com.welvaren.base.plugin.base.login.agreement.ProtocolListener;
import com.welvaren.base.plugin.base.login.limit.LoginLimitChecker;
import com.welvaren.base.plugin.base.login.thirdverify.ThirdVerifyHelper;
import com.welvaren.base.plugin.base.login.ui.CollectEmailView;
import com.welvaren.base.plugin.base.login.ui.LoadingDialogView;
import com.welvaren.base.plugin.base.login.ui.LoginLoadingView;
import com.welvaren.base.plugin.base.login.ui.ViewBase;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.ui.listener.CancelListener;
import com.welvaren.base.plugin.base.login.ui.listener.IViewListener;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.user.data.MoreAccountDao;
import com.welvaren.base.plugin.base.login.user.data.ServerLoginDao;
import com.welvaren.base.plugin.base.login.user.data.ServerLoginInfo;
import com.welvaren.base.plugin.base.login.user.data.UserDao;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.verify.CaptchaCenter;
import com.welvaren.base.plugin.base.login.verify.EMailVerify;
import com.welvaren.base.plugin.base.login.view.cancel.CancelUserManager;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ForgetPwdDispatcher;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ViewForgetPwd;
import com.welvaren.base.plugin.base.login.view.login.LoginDispatcher;
import com.welvaren.base.plugin.base.login.view.login.LoginView;
import com.welvaren.base.plugin.base.login.view.logout.LogoutUiManager;
import com.welvaren.base.plugin.base.login.view.welback.WelBackPresenterLoader;
import com.welvaren.base.plugin.base.login.view.welback.WelBackView;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.DialogUtil;
import com.welvaren.base.plugin.base.utils.TextDecodeUtil;
import com.welvaren.base.plugin.base.utils.WebDialog;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.base.plugin.base.utils.dialog.DimmedDialogHelper;
import com.welvaren.net.DialogError;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenLogoutListener;
import com.welvaren.third.ThirdSdkControlCenter;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.common.StringUtils2;
import com.welvaren.utils.common.ThreadUtils;
import com.welvaren.utils.common.log.LogUtils;
import com.welvaren.utils.common.url.UrlUtils;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends AbstractLoginAdapter by overriding its login, switch and init hooks; getInstance can
 * swap in a subclass found by class name.
 */
public class BaseLoginAdapterImpl extends AbstractLoginAdapter {

    /**
     * Fully qualified name of an optional subclass. getInstance builds it by reflection through
     * its public no-argument constructor and falls back to this class when that fails for any
     * reason.
     */
    private static final String CHILD_LOGIN_CLASS_NAME = "com.welvaren.plugin.base.login.PlatLoginAdapter";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile BaseLoginAdapterImpl sInstance;
    protected static final String TAG = "BaseLoginAdapterImpl";

    /**
     * Values stored in mCallType: 1 for login, 2 for switching accounts, 3 for binding a temp
     * account. The back-key handler branches on them, and the temp and auto-login paths also pass
     * them to afterLogin as its loginType argument.
     */
    public static final int CALL_LOGIN = 1;
    public static final int CALL_SWITCH_USER = 2;
    public static final int CALL_BIND_TEMP = 3;

    /**
     * 0 while a login is running and 1 while a switch is running; every analytics event in this
     * class takes its login or switch name from this value. priDoLogin and priDoSwitchUser set it.
     */
    private static volatile int sCurrentLoginType = 0;

    /**
     * Server result code for a wrong user name or password; the failure handlers answer it with
     * the login page or the find-password dialog.
     */
    private static final String CODE_USERNAME_OR_PASSWORD_ERROR = "1001";

    /**
     * Either of these two result codes opens showReplenishDialog in the auto, temp and default
     * login handlers.
     */
    private static final String CODE_REFUND_ACCOUNT = "3001";
    private static final String CODE_REFUND_DEVICE = "3002";

    /**
     * Four-character codes starting with "20" that the temp-login failure handler routes to
     * onTempLoginFail. loginWithThirdAccountAfterAutoFailure maps the provider ones to that
     * provider's sign-in; for example "2003" starts the Facebook sign-in.
     */
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_PLAT = "2002";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_FB = "2003";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_GOOGLE = "2004";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_VK = "2005";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_TWITTER = "2006";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_APPLE = "2007";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_HUAWEI = "2008";
    /**
     * SharedPreferences file and key that record whether any login has finished on this device;
     * afterLogin reads them to choose between first-login and returning-user handling.
     */
    private static final String PREFER_FILE = "user_stat";
    private static final String PREFER_KEY_EVER_LOGIN = "login_ever";
    /**
     * Login type codes that are passed to DefaultLoginResultHandler and mapped to error codes: 0
     * account, 9 Google, 10 Facebook, 11 VK, 12 Apple, 13 Twitter, 14 Huawei. When a provider's
     * field holds 5, that provider's login method adds the bind parameters for the current temp
     * account. The entry points in this class reset a field to its plain code before they start an
     * ordinary provider sign-in.
     */
    public static int sSsjjLoginType = 0;
    private static int sTwitterLoginType = 13;
    public static int sFBLoginType = 10;
    public static int sGLoginType = 9;
    public static int sVKLoginType = 11;
    private static int sIosLoginType = 12;
    public static int sHuaWeiLoginType = 14;

    public static String sCurrentUserName = null;

    /**
     * The login dialog built by initDialog. It is null before init and after release, which is why
     * the UI paths check it before calling show().
     */
    protected Dialog mDialog = null;
    /**
     * Read by doLogin to choose between the full auto-login panel (true) and only the loading
     * overlay (false); priDoLogin resets it to true.
     */
    protected boolean mNeedShowAutoDialog = true;
    /**
     * Cached account found by priDoLogin; doLogin auto-logs in with it only when it carries an
     * access token.
     */
    protected UserInfo mAutoUser = null;

    /**
     * True while a login may go on without the user picking a method (silent Google, Huawei or
     * temp login). A switch, a bound temp account and the temp welcome-back page all clear it. The
     * Google callback falls back to the login page only while it is still true.
     */
    protected boolean mIsSilentLogin = true;

    protected AppInfo mAppInfo;
    protected Context mContext;

    /**
     * Holds CALL_LOGIN, CALL_SWITCH_USER or CALL_BIND_TEMP for the current flow, and 0 before any
     * flow has started.
     */
    protected int mCallType = 0;

    /**
     * Set by hideAuto and cleared by showAutoLoginView. The auto-login callbacks return early when
     * it is set, so a response that arrives after the user has left the auto-login panel is
     * dropped.
     */
    private boolean hasCancelAuto = false;

    /**
     * Passed to the welcome-back presenter with each of its clicks. afterLogin replaces it with a
     * listener whose onCancel completes the flow with that login's bundle.
     */
    protected volatile CancelListener mWelvarenBindAccountListener;
    /**
     * Receives the final result of the current flow. Each login, switch and bind call replaces it,
     * and the Apple and Twitter web-dialog listeners forward their errors and cancels to it.
     */
    protected volatile WelvarenDialogListener mWelvarenDialogListener;
    /**
     * Data of the latest password, registration or provider login. DefaultLoginResultHandler reads
     * its loginType and username when the response arrives, not when the request was sent.
     */
    private LoginTag mLoginTag = new LoginTag();
    /**
     * Account of the last successful login, set in afterLogin. It is volatile because HTTP
     * callbacks and UI code both read it.
     */
    protected volatile UserInfo mUserInfo;

    /**
     * View tree built by initViews: mLayoutBackGround holds mLayoutDialog (the pages) and then
     * mLayoutPop (the loading overlay), which is added second so it draws on top.
     */
    private ViewGroup mLayoutBackGround = null;
    private FrameLayout mLayoutPop = null;
    private FrameLayout mLayoutDialog = null;
    /**
     * Page shown now. Each page keeps a link to the page it replaced, and showBack follows that
     * link.
     */
    private ViewBase mCurView = null;
    private LoginLoadingView mViewAutoLogin = null;
    protected LoadingDialogView mViewLoading = null;
    /**
     * Set while a page-switch animation runs. showNextViewAnim ignores pushes until requestFocus
     * clears the flag, about 100 ms after the outgoing slide ends.
     */
    private boolean mIsAniming = false;
    /**
     * Time of the last back-key press that did not cancel; two presses within 1000 ms cancel a
     * login.
     */
    private long mLastClickBackTime = 0;
    /**
     * True from the start of autoLogin until handleAutoLogin; afterLogin uses it to send a
     * successful auto-login through handleAutoLogin.
     */
    protected boolean mIsAutoLogin = false;

    /**
     * Cache flags for the two user lists. Setting either one to false makes both getters reload
     * from mUserManager on their next call.
     */
    private boolean mHasGetEmailUserList = false;
    private boolean mHasGetAllUserList = false;
    private ArrayList<UserInfo> mEmailUserList = null;
    private ArrayList<UserInfo> mAllUserList = null;
    /**
     * Guards init so that the stores, dialog and views are built only once; release resets it.
     */
    private boolean mIsInitialized = false;

    /**
     * Set after a successful account cancellation so that the next login or switch goes straight
     * to the login page; parseLoginResult clears it.
     */
    private boolean mIsDeleteAccount = false;//账号已注销

    /**
     * Presenters receive clicks from mViewListener by view id; each one is created together with
     * its view.
     */
    LoginDispatcher mLoginPresenter;
    protected ForgetPwdDispatcher mForgetPwdPresenter;
    WelBackPresenterLoader mWelBackPresenter;

    LoginView mViewLogin = null;
    private WelBackView mViewWelBack = null;
    private LoginView mViewBindReg = null;
    protected ViewForgetPwd mViewforgotPwd = null;

    /**
     * Created in init. Holds the TEMP and NORMAL account slots that priDoLogin reads and that
     * afterLogin, cancelUser and logoutByName write.
     */
    protected UserAccountManager mUserManager;//账号数据管理

    /**
     * Dimmed dialog created on the first uploadEmail call and reused after that; the
     * CollectEmailView inside it is rebuilt on every call.
     */
    private Dialog mCollectEmailDialog = null;
    private CollectEmailView mCollectEmailView;

    /**
     * Lazily creates the shared adapter with double-checked locking. Any exception while loading
     * or constructing the subclass, including the class being absent, falls back to a plain
     * BaseLoginAdapterImpl.
     */
    public static BaseLoginAdapterImpl getInstance() {

        if (sInstance == null) {
            synchronized (BaseLoginAdapterImpl.class) {
                if (sInstance == null) {
                    try {
                        sInstance = (BaseLoginAdapterImpl) Class.forName(CHILD_LOGIN_CLASS_NAME).getConstructor()
                                .newInstance();
                    } catch (Exception ex) {
                        sInstance = new BaseLoginAdapterImpl();
                    }
                }
            }
        }

        return sInstance;
    }

    /**
     * Wraps the caller's listener for login and switch. Each callback is forwarded first, and then
     * an analytics event is logged under the login or switch name chosen by sCurrentLoginType. The
     * context is cast to Activity, which priDoLogin and priDoSwitchUser check before they build
     * this wrapper.
     */
    private class WelvarenLoginListenerImpl implements com.welvaren.net.WelvarenDialogListener {

        private final com.welvaren.net.WelvarenDialogListener listener;
        private final Context context;

        public WelvarenLoginListenerImpl(Context context, com.welvaren.net.WelvarenDialogListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onWelvarenException(com.welvaren.net.WelvarenException e) {
            if (listener != null) {
                listener.onWelvarenException(e);
            }
            if (sCurrentLoginType == 0) {
                FNSDKUtils.logFNCustomLogEvent((Activity) context, "sdk login", "hw_sdk_login_fail", e.getMessage());
            } else {
                FNSDKUtils.logFNCustomLogEvent((Activity) context, "sdk login", "hw_sdk_switch_fail", e.getMessage());
            }
        }

        @Override
        public void onError(com.welvaren.net.DialogError e) {
            if (listener != null) {
                listener.onError(e);
            }
            if (sCurrentLoginType == 0) {
                FNSDKUtils.logFNCustomLogEvent((Activity) context, "sdk login", "hw_sdk_login_fail", e.getMessage());
            } else {
                FNSDKUtils.logFNCustomLogEvent((Activity) context, "sdk login", "hw_sdk_switch_fail", e.getMessage());
            }
        }

        @Override
        public void onComplete(Bundle values) {
            if (listener != null) {
                listener.onComplete(values);
            }
            // After forwarding, a non-empty user name triggers showAccountWelBackToast, and a
            // non-empty suid becomes the uid for error reports and the TikTok user id.
            String userName = values.getString("username");
            if (!Ut.isStringEmpty(userName)) {
                showAccountWelBackToast(userName);
            }
            String suid = values.getString("suid");
            if (!Ut.isStringEmpty(suid)) {
                ReportManager.getInstance().setUid(suid);
                TikTokEntry.getInstance().setCustomerUserIdentify(suid, "", "", "");
            }

            if (sCurrentLoginType == 0) {
                FNSDKUtils.logFNCustomLogEvent((Activity) context, "sdk login", "hw_sdk_login_succ",
                        "uid = " + suid + ", username = " + userName);
            } else {
                FNSDKUtils.logFNCustomLogEvent((Activity) context, "sdk login", "hw_sdk_switch_succ",
                        "uid = " + suid + ", username = " + userName);
            }
            // Runs on every successful login or switch, after the caller has already been told of
            // the result.
            SdkManager.getInstance().openRealNameRegisterDialog(context);
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancel();
            }
            if (sCurrentLoginType == 0) {
                FNSDKUtils.logFNCustomLogEvent((Activity) context, "sdk login", "hw_sdk_login_cancel", "");
            } else {
                FNSDKUtils.logFNCustomLogEvent((Activity) context, "sdk login", "hw_sdk_switch_cancel", "");
            }
        }
    }

    /**
     * Before the agreement check, shows the ad-tracking consent dialog once, if it was not shown
     * during init and consent collection is turned on. The dialog callback moves on to loginEntry
     * whichever button was pressed, so the choice only sets the consent mode and does not decide
     * whether login goes on.
     */
    @Override
    public void login(Context context, WelvarenDialogListener listener) {
        Ut.logBaseI("has show"
                + AppInfo.getInstance().getHasShowGoogleConsentModeInInit() + ","
                + "need show:" + AppInfo.getInstance().getIsCollectUserInfoByyConsentMode()
        );
        // showRequestConsentModeDialog sets the has-shown flag itself, so a second login call
        // skips this branch.
        if (!AppInfo.getInstance().getHasShowGoogleConsentModeInInit()
                && AppInfo.getInstance().getIsCollectUserInfoByyConsentMode()) {

            showRequestConsentModeDialog(context, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int type, String msg, SsjjHaiWaiParams params) {
                    loginEntry(context, listener);
                }
            });

        } else {
            loginEntry(context, listener);
        }
    }

    /**
     * When the protocol view is enabled, login goes on only after AgreementHelper reports
     * agreement. A refusal gets a second dialog: agreeing saves the agreement state and goes on,
     * while the exit button or cancelling the dialog reports onError with code -999 and no login
     * starts.
     */
    private void loginEntry(Context context, WelvarenDialogListener listener) {
        if (ProtocolViewConfig.getInstance().getProtocolViewVisible()) {
            AgreementHelper.checkAgreement(context, new ProtocolListener() {
                @Override
                public void onAgree() {
                    // The qualified super call reaches the base class's login; calling login here
                    // would run the consent and agreement checks again.
                    BaseLoginAdapterImpl.super.login(context, listener);
                }

                @Override
                public void onDisAgree() {
                    Dialog dialog = CustomDialogUtil.createCustomDialog(
                            CustomDialogUtil.TYPE.TYPE_ONE, (Activity) context,
                            BaseLanguageUtils.getValue("提示"),
                            BaseLanguageUtils.getValue("同意條款後可直接進入遊戲，拒絕會退出遊戲。同意嗎？"),
                            BaseLanguageUtils.getValue("同意"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The agreement is saved before login goes on, so later checks
                                    // do not ask again.
                                    AgreementHelper.saveAgreementState(context, true);
                                    FNSDKUtils.logFNCustomLogEvent(context,
                                            "sdk login", "hw_sdk_second_agree_terms",
                                            "");
                                    BaseLoginAdapterImpl.super.login(context, listener);
                                }
                            },
                            BaseLanguageUtils.getValue("退出遊戲"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Ut.logBaseI("不同意协议，登录失败");
                                    if (listener != null) {
                                        listener.onError(new DialogError("do not agree protocol，login failed", -999, ""));
                                    }
                                }
                            }
                    );
                    // Cancelable, so back or an outside touch can close it; the cancel listener
                    // treats that the same as pressing exit.
                    dialog.setCancelable(true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Ut.logBaseI("不同意协议，登录失败");
                            if (listener != null) {
                                listener.onError(new DialogError("do not agree protocol，login failed", -999, ""));
                            }
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            super.login(context, listener);
        }
    }

    /**
     * Delegates entirely to LogoutUiManager; release calls LogoutUiManager.reset to drop its
     * state.
     */
    @Override
    public void logout(Activity activity, WelvarenLogoutListener listener) {
        LogoutUiManager.showLogoutDialog(activity, listener);
    }

    /**
     * 首次调用时初始化账号数据与登录界面
     */
    @Override
    protected void init(Context context) {
        // mContext is updated on every call, even after the first init, so later requests and
        // dialogs use the newest context, while the dialog and views built below keep the context
        // of the first call.
        mContext = context;

        if (!mIsInitialized) {
            mUserManager = new UserAccountManager(context);
            mAppInfo = AppInfo.getInstance();
            MoreAccountDao.init(mContext);
            UserDao.init(mContext);
            ServerLoginDao.init(mContext);
            this.initDialog(context);
            this.initViews(context);

            mIsInitialized = true;

            // Installed once, during the first init, so Google sign-in results reach this
            // adapter's handler.
            setThirdLoginCallback();
        }
    }

    /**
     * Checks the context, records that a login (not a switch) is running, wraps the listener and
     * resets the flags that doLogin reads. A null or non-Activity context is only logged, and the
     * caller's listener is never called.
     */
    @Override
    protected void priDoLogin(Context context, final WelvarenDialogListener listener) {
        if (context == null) {
            Ut.logBaseE(TAG, "登录取消 : login, context = null.");
            return;
        }

        if (!(context instanceof Activity)) {
            Ut.logBaseE(TAG, "登录取消 : login(context, listener) 传入的context必须是Activity, 请传入xxActivity.this");
            return;
        }

        // Must be set before the wrapper and the request handlers are created, because they choose
        // their event names from it.
        sCurrentLoginType = 0;
        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_login_start", "");
        Ut.logBaseI(TAG, "调用登录接口");
        mCallType = BaseLoginAdapterImpl.CALL_LOGIN;
        mWelvarenDialogListener = new WelvarenLoginListenerImpl(context, listener);

        // migrateLegacyAccounts runs before the slots are loaded below, so any account it moves is
        // visible to this lookup.
        mUserManager.migrateLegacyAccounts();

        mNeedShowAutoDialog = true;
        mAutoUser = null;
        mIsSilentLogin = true;

        mIsAutoLogin = false;

        //临时账号优先
        UserInfo userInfo = mUserManager.loadUserInfo(UserAccountManager.TEMP_TYPE);
        // The NORMAL slot is read only when the TEMP slot is empty. afterLogin fills one slot and
        // clears the other on each save, so normally at most one is set.
        if (userInfo == null) {
            userInfo = mUserManager.loadUserInfo(UserAccountManager.NORMAL_TYPE);
        }
        if (userInfo != null) {
            Ut.logBaseI(TAG, "sp have Cache user data");
            mAutoUser = userInfo;
        }
    }

    /**
     * Handles Google sign-in results for every flow. Code 0 with a token starts googleLogin, and
     * code 0 with null eventParams does nothing. Code 0 without a token and code 1 are failures,
     * and any other code is a cancel. After a failure or cancel the login page opens only during a
     * silent Google login while the dialog is hidden; otherwise only the message is passed on.
     */
    public void setThirdLoginCallback() {
        GoogleEntry.getInstance().setLoginCallback(new ResultCallback() {
            @Override
            public void onCallback(int code, String msg, EventParams eventParams) {
                // Codes 0 and 1 share the failure message; other codes pass the cancel text
                // instead.
                if (code == 0) {
                    if (eventParams != null) {
                        String googleToken = eventParams.getString("googleLoginToken");
                        if (!Ut.isStringEmpty(googleToken)) {
                            googleLogin(googleToken);
                        } else {
                            Ut.toastCenterRoundRectMsg(mContext,
                                    BaseLanguageUtils.getValue("登入失敗，請重新登入"));

                            if (WelvarenLocalConfig.sUseGoogleSilentLogin
                                    && mIsSilentLogin && mDialog != null && !mDialog.isShowing()) {
                                show();
                                showLoginView();
                            }
                        }
                    }
                } else if (code == 1) {
                    Ut.toastCenterRoundRectMsg(mContext,
                            BaseLanguageUtils.getValue("登入失敗，請重新登入"));

                    if (WelvarenLocalConfig.sUseGoogleSilentLogin
                            && mIsSilentLogin && mDialog != null && !mDialog.isShowing()) {
                        show();
                        showLoginView();
                    }
                } else {
                    Ut.toastMsg(mContext,
                            BaseLanguageUtils.getValue("取消登入"));

                    if (WelvarenLocalConfig.sUseGoogleSilentLogin
                            && mIsSilentLogin && mDialog != null && !mDialog.isShowing()) {
                        show();
                        showLoginView();
                    }
                }
            }
        });
    }

    /**
     * Chooses how a login goes on from the state priDoLogin left: the login page after an account
     * cancellation, auto-login with a cached token, a silent login, or the login page.
     */
    @Override
    protected void doLogin(Context context) {
        // After an account cancellation, cached credentials are skipped even if a token is still
        // stored.
        if (mIsDeleteAccount) {
            show();
            showLoginView();
            Ut.logBaseI(TAG, "has been delete account, show login view");
        } else {
            // Auto-login needs both a cached account and a token that passes Ut.isStringValue;
            // without either one the silent or manual path is taken.
            if (mAutoUser != null && Ut.isStringValue(mAutoUser.access_token)) {
                Ut.logBaseI(TAG, "startAutoLogin");
                autoLogin(context, mAutoUser, mNeedShowAutoDialog);
            } else if (mIsSilentLogin) {
                // Examine mode in the Vietnam region opens the login page instead of any silent
                // login.
                if (WelvarenLocalConfig.sIsOpenExamineMode && Region.isVietnamArea()) {
                    Ut.logBaseI(TAG, "vietnam examine mode, show login view");
                    show();
                    showLoginView();
                } else {
                    Ut.logBaseI(TAG, "start silent login");
                    // When configured, Huawei sign-in replaces startSilentLogin; any result
                    // without a Huawei token falls back to the login page.
                    if (WelvarenLocalConfig.sUseHWSilentLogin) {
                        HuaWeiEntry.getInstance().login((Activity) mContext, new ResultCallback() {
                            @Override
                            public void onCallback(int code, String msg, EventParams eventParams) {
                                if (code == 0) {
                                    if (eventParams == null || Ut.isStringEmpty(eventParams.getString("huaWeiToken"))) {
                                        show();
                                        showLoginView();
                                    } else {
                                        String token = eventParams.getString("huaWeiToken");
                                        huaWeiLogin(token);
                                    }
                                } else {
                                    show();
                                    showLoginView();
                                }
                            }
                        });
                    } else {
                        startSilentLogin(context);
                    }
                }
            } else {
                Ut.logBaseI(TAG, "show login view");//切换账号
                show();
                showLoginView();
            }
        }
    }

    /**
     * Finishes every successful login: stores the account, logs events, builds the bundle for the
     * caller and then either finishes now or shows the temp welcome-back page. In this class
     * loginType is 2 from temp login, 3 from auto-login, and mLoginTag.loginType (1, 4, 6, 9 to
     * 14, or 5 for a bind) from DefaultLoginResultHandler.
     */
    protected void afterLogin(final Context context, int loginType,
                              final UserInfo userInfo) {
        this.mUserInfo = userInfo;

        CustomUiDataManager.addData("user_name", mUserInfo.username);

        // A switch-type result, or a temp account from a bind-type result, goes into the TEMP slot
        // and clears NORMAL; everything else goes into NORMAL and clears TEMP. For example, temp
        // login passes 2 and lands in TEMP, account login passes 1 and lands in NORMAL, and
        // auto-login passes 3, so its slot depends on whether the returned account is temporary.
        if (loginType == CALL_SWITCH_USER
                || (loginType == BaseLoginAdapterImpl.CALL_BIND_TEMP && userInfo.isTempAccount())) {
            mUserManager.saveUserJson(null, UserAccountManager.NORMAL_TYPE);
            mUserManager.saveUserJson(userInfo, UserAccountManager.TEMP_TYPE);
            mUserManager.saveUser(userInfo);
        } else {
            mUserManager.saveUserJson(null, UserAccountManager.TEMP_TYPE);
            mUserManager.saveUserJson(userInfo, UserAccountManager.NORMAL_TYPE);
            mUserManager.saveUser(userInfo);
        }

        // isNewTempUser is only set here, for a TMP account the server marks as new to the game,
        // and it reaches the caller through the bundle.
        if ("TMP".equals(userInfo.userType) && "1".equals(userInfo.is_new_game_user)) {
            userInfo.isNewTempUser = "1";
        }

        SdkManager.getInstance().logLoginEvent(mContext);
        // Registration events fire for any value other than "0", a missing one included, and the
        // create_role flag is stored for this suid.
        if (!"0".equals(userInfo.is_new_game_user)) {
            SdkManager.getInstance().logRegisterEvent(mContext);
            SdkManager.getInstance().logRegisterDevice(mContext);
            Ut.setBooleanParam(context, "create_role", userInfo.suid, true);
        }
        // 5 is the bind value a provider type field can hold, and 6 comes from accountRegister's
        // register-and-bind.
        if (loginType == 6
                || loginType == 5) {//注册并绑定或登录绑定
            // 绑定事件
            SdkManager.getInstance().logBindAccount(context);
        }

        // Built once, so the welcome-back listener below and the direct completion report the same
        // data.
        final Bundle bundle = this.getBundleForDeveloper(userInfo);

        mWelvarenBindAccountListener = new CancelListener() {
            @Override
            public void onCancel() {
                if (mWelvarenDialogListener != null) {
                    mWelvarenDialogListener.onComplete(bundle);
                }
            }
        };

        // Returning devices finish at once unless this was an auto-login, which handleAutoLogin
        // may turn into the temp welcome-back page. On a device's first login, a temp account in a
        // login flow can be shown the welcome-back page instead, depending on configuration.
        // mIsSilentLogin is cleared then, so a Google failure no longer reopens the login page.
        if (isLoginEver(context)) {
            if (mIsAutoLogin) {
                handleAutoLogin(userInfo, bundle);
            } else {
                if (mWelvarenDialogListener != null) {
                    mWelvarenDialogListener.onComplete(bundle);
                }
                this.dismiss();
            }
        } else {
            // Only the CALL_LOGIN flow qualifies; a switch or bind on a first-time device finishes
            // directly.
            if (userInfo.isTempAccount() && mCallType == BaseLoginAdapterImpl.CALL_LOGIN && WelvarenLocalConfig.sShowWelBackViewWhenFirstLogin) {
                mIsSilentLogin = false;
                saveLoginEver(context, true);
                show();
                showTempWelBackView();
            } else {

                saveLoginEver(context, true);

                if (mWelvarenDialogListener != null) {
                    mWelvarenDialogListener.onComplete(bundle);
                }
                this.dismiss();
            }
        }
        // Saved again without a condition, so every successful path marks the device, including
        // the returning-user paths that skipped the saves above.
        saveLoginEver(context, true);

        // Runs after the caller has been notified, so the caller learns of the login before these
        // follow-up steps.
        GoogleEntry.getInstance().setAccessToken(userInfo.access_token);

        SdkManager.getInstance().initAfterLoginFinished(context);
    }

    /**
     * The same agreement gate as loginEntry, without the consent dialog. A refusal through the
     * exit button reports -1000, while cancelling the second dialog reports -999.
     */
    @Override
    public void switchUser(Context context, final WelvarenDialogListener listener) {
        if (ProtocolViewConfig.getInstance().getProtocolViewVisible()) {
            AgreementHelper.checkAgreement(context, new ProtocolListener() {
                @Override
                public void onAgree() {
                    BaseLoginAdapterImpl.super.switchUser(context, listener);
                }

                @Override
                public void onDisAgree() {
                    Dialog dialog = CustomDialogUtil.createCustomDialog(
                            CustomDialogUtil.TYPE.TYPE_ONE, (Activity) context,
                            BaseLanguageUtils.getValue("提示"),
                            BaseLanguageUtils.getValue("同意條款後可直接進入遊戲，拒絕會退出遊戲。同意嗎？"),
                            BaseLanguageUtils.getValue("同意"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AgreementHelper.saveAgreementState(context, true);
                                    FNSDKUtils.logFNCustomLogEvent(context,
                                            "sdk login", "hw_sdk_second_agree_terms",
                                            "");
                                    BaseLoginAdapterImpl.super.switchUser(context, listener);
                                }
                            },
                            BaseLanguageUtils.getValue("退出遊戲"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Ut.logBaseI("不同意协议，切换账号失败");
                                    if (listener != null) {
                                        listener.onError(new DialogError("do not agree protocol，switch failed", -1000, ""));
                                    }
                                }
                            }
                    );
                    // Cancelling is handled like pressing exit, but with the login error code
                    // -999.
                    dialog.setCancelable(true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Ut.logBaseI("不同意协议，切换账号失败");
                            if (listener != null) {
                                listener.onError(new DialogError("do not agree protocol，login failed", -999, ""));
                            }
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            super.switchUser(context, listener);
        }
    }

    /**
     * Prepares a switch: records the switch state, clears mIsSilentLogin so Google failures no
     * longer reopen the login page, and wraps the listener. Unlike priDoLogin, it does not read
     * the cached slots.
     */
    @Override
    protected void priDoSwitchUser(Context context, WelvarenDialogListener listener) {
        if (context == null) {
            Ut.logBaseE(TAG, "切换账号取消 : switchUser, context = null.");
            return;
        }

        if (!(context instanceof Activity)) {
            Ut.logBaseE(TAG, "切换账号取消 : switchUser(context, listener) 传入的context必须是Activity, 请传入xxActivity.this");
            return;
        }

        // Switch-named analytics events follow from this value until the next priDoLogin resets
        // it.
        sCurrentLoginType = 1;
        mIsSilentLogin = false;
        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_switch_start", "");

        Ut.logBaseI(TAG, "调用切换账号接口");
        mCallType = BaseLoginAdapterImpl.CALL_SWITCH_USER;
        mWelvarenDialogListener = new WelvarenLoginListenerImpl(context, listener);
    }

    /**
     * Shows the dialog first and then the page for the current account: the temp welcome-back page
     * for a temp account, the normal one for an account with a suid, and the switch login page
     * otherwise. After an account cancellation it goes straight to the switch login page.
     */
    @Override
    protected void doSwitchUser(final Context context) {
        this.show();
        if (mIsDeleteAccount) {
            showSwitchLogin();
            Ut.logBaseI(TAG, "has been delete account, show switch login view");
        } else {
            // With no logged-in user, getUserInfo returns a new UserInfo, so the branch then
            // depends on that object's own values.
            if (getUserInfo().isTempAccount()) {
                showTempWelBackView();
            } else if (getUserInfo().suid != null && !"".equals(getUserInfo().suid)) {
                showNormalWelBackView();
            } else {
                showSwitchLogin();
            }
        }
    }

    /*临时账号绑定到正式账号，结果通过 listener 回调*/
    @Override
    public void bindTmpAccount(final Context context, final SsjjHaiWaiListener listener) {
        Ut.logBaseI(TAG, "bindTmpAccount");

        // Only a temp account can be bound; otherwise the listener gets code 1 at once and no UI
        // is shown.
        if (!getUserInfo().isTempAccount()) {
            if (listener != null) {
                listener.onCallback(1, BaseLanguageUtils.getValue("該帳號非臨時帳號，無需綁定！"), null);
            }
            return;
        }

        mCallType = CALL_BIND_TEMP;
        // Replaces the flow listener, so bind results reach the SsjjHaiWaiListener as code 0 or 1
        // and the caller's earlier login listener is no longer called.
        mWelvarenDialogListener = new WelvarenDialogListener() {
            @Override
            public void onWelvarenException(WelvarenException e) {
                if (listener != null) {
                    listener.onCallback(1, "bind failure", null);
                }
            }

            @Override
            public void onError(DialogError e) {
                if (listener != null) {
                    listener.onCallback(1, "bind failure", null);
                }
            }

            @Override
            public void onComplete(Bundle values) {
                String userName = values.getString("username");
                if (listener != null) {
                    // afterLogin stores the new account in mUserInfo before it calls onComplete,
                    // so this check sees the account the bind returned; if that account is still
                    // temporary, the bind is reported as failed.
                    if (getUserInfo().isTempAccount()) {
                        listener.onCallback(1, "bind failure", null);
                    } else {
                        // The success params copy the signed identity fields from the login
                        // bundle.
                        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                        params.add("username", userName);
                        params.add("suid", values.getString("suid"));
                        params.add("timestamp", values.getString("timestamp"));
                        params.add("suidSignStr", values.getString("suidSignStr"));
                        listener.onCallback(0, "bind success", params);

                        SdkManager.getInstance().updateUserInfoToAssistant();
                    }
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCallback(1, "bind failure", null);
                }
            }
        };
        show();
        showBindTempAccountView();

    }

    /**
     * Forwards activity results to the Google, Facebook and VK entries. Google results arrive
     * through the callback set in setThirdLoginCallback, and Facebook results through the callback
     * given to its login call. A VK result starts vkLogin when it carries a token; a missing token
     * or a non-zero code only passes the failure text on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.welvaren.third.google.GoogleEntry.getInstance().onActivityResult(requestCode, resultCode, data, null);
        FacebookEntry.getInstance().onActivityResult(requestCode, resultCode, data, null);
        VkEntry.getInstance().onActivityResult(requestCode, resultCode, data, new ResultCallback() {
            @Override
            public void onCallback(int code, String msg, EventParams eventParams) {
                if (code == 0) {
                    if (eventParams != null) {
                        String vkToken = eventParams.getString("vkLoginToken");
                        String vkSecret = eventParams.getString("vkLoginSecret");
                        String vkUid = eventParams.getString("vkUserId");

                        if (!Ut.isStringEmpty(vkToken)) {
                            vkLogin(mContext, vkToken, vkSecret, vkUid);
                        } else {
                            Ut.toastCenterRoundRectMsg(mContext,
                                    BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                        }
                    }
                } else {
                    Ut.toastCenterRoundRectMsg(mContext,
                            BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                }
            }
        });
    }

    protected void loginByThirdParty(UserInfo userInfo) {
        if (userInfo != null) {
            if (userInfo.username.contains("@facebook")) {
                // Each provider's type field is reset to its plain code first, so the later
                // request is not sent in bind mode.
                sFBLoginType = 10;
                FacebookEntry.getInstance().login((Activity) mContext, new ResultCallback() {
                    @Override
                    public void onCallback(int code, String msg, EventParams eventParams) {
                        if (code == 0) {
                            if (eventParams != null) {
                                String facebookAccessToken = eventParams.getString("facebookLoginToken");
                                if (!Ut.isStringEmpty(facebookAccessToken)) {
                                    fbLogin(facebookAccessToken);
                                }
                            }
                        } else if (code == 1) {
                            Ut.toastCenterRoundRectMsg(mContext, msg);
                        }
                    }
                });
            } else if (userInfo.username.contains("@google")) {
                sGLoginType = 9;
                GoogleEntry.getInstance().logout();
                GoogleEntry.getInstance().login((Activity) mContext);
            } else if (userInfo.username.contains("@apple")) {
                showIosLoginView(mContext, 12);
            } else if (userInfo.username.contains("@twitter")) {
                showTwitterLoginView(mContext, 13);
            } else if (userInfo.username.contains("@vk")) {
                sVKLoginType = 11;
                VkEntry.getInstance().logout();
                VkEntry.getInstance().login((Activity) mContext);
            } else if (userInfo.username.contains("@huawei")) {
                sHuaWeiLoginType = 14;
                HuaWeiEntry.getInstance().login((Activity) mContext, new ResultCallback() {
                    @Override
                    public void onCallback(int code, String msg, EventParams eventParams) {
                        if (code == 0) {
                            if (eventParams != null && !Ut.isStringEmpty(eventParams.getString("huaWeiToken"))) {
                                String token = eventParams.getString("huaWeiToken");
                                BaseLoginAdapterImpl.getInstance().huaWeiLogin(token);
                            }
                        } else {
                            Ut.toastMsg(mContext, msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Creates the login view and its presenter on first use, marks both user lists stale so the
     * page gets fresh accounts, shows the main login layout with the default user, and pushes it
     * as the next page.
     */
    public void showLoginView() {
        if (mViewLogin == null) {
            mViewLogin = new LoginView(mContext);
            mViewLogin.setViewListener(mViewListener);
            mLoginPresenter = new LoginDispatcher(mContext,
                    mViewLogin);
        }
        // Goes through getInstance, which is this object once the singleton exists.
        BaseLoginAdapterImpl.getInstance().setHasEmailUserList(false);
        BaseLoginAdapterImpl.getInstance().setHasAllUserList(false);

        mViewLogin.showMainLogin();
        mViewLogin.loadDefaultUser();
        showNextViewAnim(mViewLogin.getLoginView());
    }


    /**
     * Does the same as showLoginView, except for the order in which the listener is attached; the
     * auto-login panel's switch button and doSwitchUser use it.
     */
    protected void showSwitchLogin() {
        if (mViewLogin == null) {
            mViewLogin = new LoginView(mContext);
            mLoginPresenter = new LoginDispatcher(mContext,
                    mViewLogin);
            mViewLogin.setViewListener(mViewListener);
        }
        BaseLoginAdapterImpl.getInstance().setHasEmailUserList(false);
        BaseLoginAdapterImpl.getInstance().setHasAllUserList(false);
        mViewLogin.showMainLogin();
        mViewLogin.loadDefaultUser();

        showNextViewAnim(mViewLogin.getLoginView());
    }

    /**
     * The three welcome-back pages share one WelBackView and presenter created on first use; each
     * method only picks the layout before animating it in.
     */
    protected void showTempWelBackView() {
        if (mViewWelBack == null) {
            mViewWelBack = new WelBackView(mContext);
            mWelBackPresenter = new WelBackPresenterLoader(mContext,
                    mViewWelBack);
            mViewWelBack.setViewListener(mViewListener);
        }

        mViewWelBack.showTempWelBack();

        showNextViewAnim(mViewWelBack.getWelBackView());
    }


    protected void showNormalWelBackView() {
        if (mViewWelBack == null) {
            mViewWelBack = new WelBackView(mContext);
            mWelBackPresenter = new WelBackPresenterLoader(mContext,
                    mViewWelBack);
            mViewWelBack.setViewListener(mViewListener);
        }

        mViewWelBack.showNormalWelBack();

        showNextViewAnim(mViewWelBack.getWelBackView());
    }

    protected void showBindTempAccountView() {
        if (mViewWelBack == null) {
            mViewWelBack = new WelBackView(mContext);
            mWelBackPresenter = new WelBackPresenterLoader(mContext,
                    mViewWelBack);
            mViewWelBack.setViewListener(mViewListener);
        }
        mViewWelBack.showTempBindWelBack();

        showNextViewAnim(mViewWelBack.getWelBackView());
    }

    /**
     * Builds a new LoginView in bind-register mode on every call and points mLoginPresenter at it,
     * so clicks from the login view id reach the presenter that owns this view.
     */
    public void showBindRegAccountView() {
        if (mViewBindReg != null) {
            mViewBindReg = null;
        }
        mViewBindReg = new LoginView(mContext);
        mViewBindReg.setViewListener(mViewListener);
        mLoginPresenter = new LoginDispatcher(mContext, mViewBindReg);
        mViewBindReg.showBindReg();


        showNextViewAnim(mViewBindReg.getLoginView());
    }

    public void showJustBindRegAccountView() {
    }

    public void updateCurrentView(View view) {
    }

    /**
     * Empty here; initViews calls it right after it builds the loading view, so an override can
     * restyle that view.
     */
    protected void updateViewLoadingDrawable() {
    }

    /**
     * Shared listener for every page. A click within a second of the last accepted click is
     * dropped by isFastDoubleClick; the rest are routed by view id to the login, welcome-back or
     * forgot-password presenter.
     */
    protected IViewListener mViewListener = new IViewListener() {
        @Override
        public Object getResult(int viewId, int action, SsjjHaiWaiParams data) {
            return null;
        }

        @Override
        public void onClick(int viewId, int action, boolean state, SsjjHaiWaiParams data) {
            if (isFastDoubleClick()) {
                return;
            }
            // Login clicks carry the flow listener, while welcome-back clicks carry
            // mWelvarenBindAccountListener, so each presenter reports to its own target.
            if (mLoginPresenter != null && viewId == ViewEnum.getViewLogin()) {
                mLoginPresenter.dispatchClick(viewId, action, state, data, mWelvarenDialogListener);
            }
            if (mWelBackPresenter != null && viewId == ViewEnum.getViewWelBack()) {
                mWelBackPresenter.dispatchClick(viewId, action, state, data, mWelvarenBindAccountListener);
            }
            if (mForgetPwdPresenter != null && viewId == ViewEnum.getViewForgetPwd()) {
                mForgetPwdPresenter.dispatchClick(viewId, action, state, data);
            }
        }
    };

    /**
     * Drops every view, the dialog, the context and the flow listener, and clears the initialized
     * flag so the next init rebuilds them with a new context. mUserInfo and the cached user lists
     * are left as they are.
     */
    public void release() {
        mIsInitialized = false;
        mLayoutBackGround = null;
        mLayoutPop = null;
        mLayoutDialog = null;
        mViewLoading = null;
        mCurView = null;
        mViewAutoLogin = null;
        mWelvarenDialogListener = null;
        mDialog = null;
        mContext = null;
        // Clears the page references so that later show calls build new views on the new dialog.
        clearLoginView();
        mCollectEmailDialog = null;
        LogoutUiManager.reset();
    }

    /**
     * 自动登录
     */
    public void autoLogin(final Context context, final UserInfo userInfo, final boolean needShowAutoDialog) {
        // A null context returns at once; a null account passes "login failed" to Ut and returns
        // before any request.
        if (context == null) {
            Ut.logBaseE("AutoLogin context is null");
            return;
        }

        if (userInfo == null) {
            Ut.toastCenterRoundRectMsg(context, "login failed");
            return;
        }

        // needShowAutoDialog picks what the user sees: the auto-login panel with the user name,
        // which offers a switch button, or only the loading overlay. The two branches of the
        // response handler below follow the same choice.
        if (needShowAutoDialog) {
            show();
            showAutoLoginView(context, "", userInfo.username);
        } else {
            showLoading(context, BaseLanguageUtils.getValue("登入中..."));
        }

        //记录当前是自动登录
        mIsAutoLogin = true;

        if (BaseLoginAdapterImpl.sCurrentLoginType == 0 ) {
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_login_request", "start auto login");
        } else {
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_switch_request", "start auto login");
        }
        // The cached access token is sent as an OAuth Authorization header. The client is built
        // with createWithTimeout(3), shorter than the 5 or 10 used by the other logins here.
        HttpRequestInfo httpRequestInfo = mAppInfo.getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method2.POST)
                .url(NetUrls.sAutoLoginUrl)
                .addHeaders(httpRequestInfo.getHeaders())
                .setHeader("Authorization", "OAuth " + userInfo.access_token)
                .addParams(httpRequestInfo.getParams())
                .build();

        // Failures are reported with 103001, 103002 or 303003, so they can be told apart from the
        // other login paths.
        HttpHelper.createWithTimeout(3).enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                Ut.logBaseI(TAG, "result success: " + result.getBody());
                // When Ut.isHtml returns true for the body, the response is treated as a network
                // error and not parsed.
                if (Ut.isHtml(result.getBody())) {
                    Ut.toastCenterRoundRectMsg(context,
                            BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"));
                    if (needShowAutoDialog) {
                        // Skipped if the user has already left the auto-login panel; hideAuto,
                        // which the switch button calls, sets hasCancelAuto.
                        if (hasCancelAuto) {
                            return;
                        }
                        hideAuto();
                        onFailAutoLogin(context, userInfo, needShowAutoDialog, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                    } else {
                        hideLoading();
                    }
                    return;
                }
                if (needShowAutoDialog) {
                    if (hasCancelAuto) {
                        return;
                    }
                    // The panel is hidden before parsing, so whatever page follows replaces it.
                    hideAuto();
                    JsonResultParser.parseAsDecryptedObject(result.getBody(), new JsonResultParser.ResultListener<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            // Passes CALL_BIND_TEMP, so afterLogin files a returned temp account
                            // in the TEMP slot and any other account in NORMAL.
                            parseLoginResult(CALL_BIND_TEMP, json, null);
                        }

                        @Override
                        public void onFailed(String errMsg, JSONObject json) {
                            String code = JsonResultParser.getCode(json);
                            // 1001 falls back through onFailAutoLogin; 3001 and 3002 open the
                            // login page (email login for accounts that are neither temp nor
                            // third-party) plus the replenish dialog; 206 hands the oauth_token to
                            // ThirdVerifyHelper; any other code also falls back and is reported as
                            // 103001.
                            switch (code) {

                                case CODE_USERNAME_OR_PASSWORD_ERROR:
                                    onFailAutoLogin(context, userInfo, needShowAutoDialog, errMsg);
                                    break;
                                case CODE_REFUND_ACCOUNT:
                                case CODE_REFUND_DEVICE:
                                    if (mDialog != null) {
                                        show();
                                        showLoginView();
                                        if (!userInfo.isTempAccount() && !userInfo.isThirdAccount() && mViewLogin != null) {//非游客
                                            mViewLogin.showEmailLogin();
                                        }
                                    }
                                    showReplenishDialog(context, errMsg);
                                    break;
                                case "206"://二次防沉迷
                                    String verifyKey = Ut.getJsonString(json, "oauth_token", "");
                                    ThirdVerifyHelper.verify(mContext, errMsg, verifyKey, new ThirdVerifyHelper.ThirdVerifyListener() {
                                        @Override
                                        public void onCancelLogin() {
                                            Ut.toastCenterRoundRectMsg(mContext,
                                                    BaseLanguageUtils.getValue("取消登入"));

                                            // Called with a null account, so onFailAutoLogin skips
                                            // the email-login step and loginByThirdParty does
                                            // nothing; only the login page remains, if it is
                                            // requested.
                                            onFailAutoLogin(mContext, null, needShowAutoDialog, "");
                                        }

                                        @Override
                                        public void onContinueLogin() {

                                        }
                                    });
                                    break;
                                default:
                                    onFailAutoLogin(context, userInfo, needShowAutoDialog, errMsg);
                                    ReportManager.getInstance().reportError(103001, errMsg, request);
                                    break;
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            // With both arguments null, parseLoginResult only shows the login
                            // page; onFailAutoLogin then runs with needShowAutoDialog set to true.
                            parseLoginResult(CALL_BIND_TEMP, null, null);
                            onFailAutoLogin(context, userInfo, true, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                        }
                    });
                } else {
                    // Quiet mode. Its failures still pass true to onFailAutoLogin, so the login
                    // page appears even though no panel was shown; only the 206 cancel path keeps
                    // the caller's false.
                    hideLoading();
                    JsonResultParser.parseAsDecryptedObject(result.getBody(), new JsonResultParser.ResultListener<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            parseLoginResult(CALL_BIND_TEMP, json, null);
                        }

                        @Override
                        public void onFailed(String errMsg, JSONObject json) {
                            String code = JsonResultParser.getCode(json);

                            switch (code) {
                                case CODE_USERNAME_OR_PASSWORD_ERROR:
                                    onFailAutoLogin(context, userInfo, true, errMsg);
                                    break;
                                case CODE_REFUND_ACCOUNT:
                                case CODE_REFUND_DEVICE:
                                    if (mDialog != null) {
                                        show();
                                        showLoginView();
                                        if (!userInfo.isTempAccount() && !userInfo.isThirdAccount() && mViewLogin != null) {//非游客
                                            mViewLogin.showEmailLogin();
                                        }
                                    }
                                    showReplenishDialog(context, errMsg);
                                    break;
                                case "206"://二次防沉迷
                                    String verifyKey = Ut.getJsonString(json, "oauth_token", "");
                                    ThirdVerifyHelper.verify(mContext, errMsg, verifyKey, new ThirdVerifyHelper.ThirdVerifyListener() {
                                        @Override
                                        public void onCancelLogin() {
                                            Ut.toastCenterRoundRectMsg(mContext,
                                                    BaseLanguageUtils.getValue("取消登入"));

                                            onFailAutoLogin(mContext, null, needShowAutoDialog, "");
                                        }

                                        @Override
                                        public void onContinueLogin() {

                                        }
                                    });
                                    break;
                                default:
                                    onFailAutoLogin(context, userInfo, true, errMsg);
                                    ReportManager.getInstance().reportError(103001, errMsg, request);
                                    break;
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            parseLoginResult(CALL_BIND_TEMP, null, null);
                            onFailAutoLogin(context, userInfo, true, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException exception) {
                Ut.logBaseE(TAG, "Auto Login failed");
                // A 401 is reported as an expired token (103002) and any other failure as 303003
                // with its HTTP code; either way the user falls back to the login page and the
                // provider re-login.
                if (exception.getCode() == 401) {
                    //令牌过期
                    ReportManager.getInstance().reportError(103002, "token expired", request);
                } else {
                    //其他异常
                    ReportManager.getInstance().reportError(303003,
                            exception.getCode(), exception.getMessage(), request);
                }
                // As in onSuccess, a late response after the panel was left is ignored, but the
                // quiet branch always falls back with needShowAutoDialog set to true.
                if (needShowAutoDialog) {
                    if (hasCancelAuto) {
                        return;
                    }
                    hideAuto();
                    onFailAutoLogin(context, userInfo, needShowAutoDialog, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                } else {
                    hideLoading();
                    onFailAutoLogin(context, userInfo, true, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                }
            }
        });
    }

    /**
     * Default Apple login. A successful web result goes to iosLogin. Errors and cancels from the
     * web dialog reach the flow listener through IosLoginWelvarenDialogListenerImpl, and a result
     * without params is ignored here.
     */
    public void showIosLoginView(Context context, int loginWay) {
        showIosLoginView(context, loginWay, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                if (code == 0 && params != null) {
                    iosLogin(params.get("idToken"), params.get("authorizationCode"));
                }
            }
        });
    }

    /**
     * Builds an Apple authorization URL and opens it in a WebDialog. loginWay is stored in
     * sIosLoginType, so passing 5 turns the later iosLogin request into a bind. The query asks for
     * both an authorization code and an id token returned in the URL fragment. The redirect points
     * at the same backend URL that iosLogin posts to. With no configured client id, nothing opens.
     */
    public void showIosLoginView(Context context, int loginWay, SsjjHaiWaiListener listener) {
        if (context == null) {
            return;
        }
        sIosLoginType = loginWay;

        String clientId = WelvarenLocalConfig.sIosClientId;
        if (Ut.isStringEmpty(clientId)) {
            Ut.showLogToast(context, "IOS 登录失败，联系晨光科技，配置IOS clientId");
            return;
        }
        String callbackUrl = NetUrls.sIosLoginUrl;
        // The state value comes from Ut.getRandomCharAndNum(16) and is only sent; this class does
        // not check it later.
        String state = Ut.getRandomCharAndNum(16);
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("redirect_uri", callbackUrl);
        params.put("response_type", "code id_token");
        params.put("response_mode", "fragment");
        params.put("state", state);
        String url = "https://appleid.apple.com/auth/authorize?" + UrlUtils.buildQuery(params);

        // The URL passes through BgpManager.transformBgpUrl before it is logged and opened.
        url = BgpManager.transformBgpUrl(url);

        Ut.logBaseI("AppleLogin", "IOS request Url:" + url);
        new WebDialog(mContext, url, new IosLoginWelvarenDialogListenerImpl(listener))
                .show(BaseLanguageUtils.getValue("Apple登錄"));
    }

    /**
     * Asks the backend for a Twitter authorization URL and opens it in a WebDialog whose
     * completion starts twitterLogin. loginWay is stored in sTwitterLoginType first, so 5 turns
     * that request into a bind. Failures are only logged, with transport errors also reported as
     * 303025, and the loading overlay is hidden in both outcomes.
     */
    public void showTwitterLoginView(Context context, int loginWay) {
        showLoading(context, BaseLanguageUtils.getValue("登入中..."));
        sTwitterLoginType = loginWay;
        HttpRequestInfo httpRequestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("", false, false);
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method2.POST)
                .url(NetUrls.sInitiateTwitterLoginUrl)
                .addHeader("redirect_uri", NetUrls.sThirdRedirectUri)
                .addHeaders(httpRequestInfo.getHeaders())
                .addParams(httpRequestInfo.getParams())
                .build();
        HttpHelper.createWithTimeout(5).enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                hideLoading();
                JsonResultParser.parseAsString(result.getBody(), new JsonResultParser.ResultListener<String>() {
                    @Override
                    public void onSuccess(String url) {
                        // An empty URL counts as a failure and is only logged; the user sees no
                        // message.
                        if (!Ut.isStringEmpty(url)) {
                            Ut.logBaseI(TAG, "Twitter request Url:" + url);

                            new WebDialog(mContext, url, new TwitterLoginWelvarenDialogListenImpl())
                                    .show(BaseLanguageUtils.getValue("Twitter登錄"));
                        } else {
                            Ut.logBaseE(TAG, "twitter login failed");
                        }
                    }

                    @Override
                    public void onFailed(String errMsg, JSONObject json) {
                        Ut.logBaseE(TAG, "twitter login failed, resultMsg = " + errMsg);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseE(TAG, "twitter login failed, error :" + e.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(HttpException exception) {
                hideLoading();
                ReportManager.getInstance().reportError(303025, exception.getCode(), exception.getMessage(), request);
                Ut.logBaseE(TAG, "twitter login failed: " + exception.getMessage());
            }
        });
    }

    /**
     * Starts an account-and-password login. A new LoginTag stores the credentials with loginType
     * 1, which the result handler later passes to afterLogin. The handler itself is built with
     * sSsjjLoginType (0) for error codes. A 1001 result removes the saved account with this user
     * name.
     */
    public void accountLogin(String userName, String password) {
        mLoginTag = new LoginTag();
        mLoginTag.username = userName;
        mLoginTag.password = password;

        String showMessage = BaseLanguageUtils.getValue("登入中...");
        // loginType 1 equals CALL_LOGIN, so afterLogin files this account in the NORMAL slot.
        mLoginTag.loginType = 1;
        if (showMessage != null) {
            showLoading(mContext, showMessage);
        }

        if (mLoginTag != null) {
            mIsAutoLogin = false;
            HttpRequest request = createAccountLoginParams(mLoginTag.username, mLoginTag.password);
            HttpHelper.createWithTimeout(5).enqueue(request, new DefaultLoginResultHandler(sSsjjLoginType, request));
        }
    }

    /*
     * 账号注册：type 为 4 时普通注册，为 6 时注册并绑定当前临时账号
     */
    public void accountRegister(int type, String userName, String password, String confirm, String verifyCode, String verifyId, String verifyData) {
        mLoginTag = new LoginTag();
        mLoginTag.username = userName;
        mLoginTag.password = password;
        mLoginTag.confirmPassword = confirm;

        // Any type other than 4 or 6 keeps this empty message, so the overlay still appears
        // without text and the LoginTag keeps loginType 0.
        String showMessage = "";
        if (type == 4) {
            mLoginTag.loginType = type;
            showMessage = BaseLanguageUtils.getValue("註冊中...");
        } else if (type == 6) {
            mLoginTag.loginType = 6;
            showMessage = BaseLanguageUtils.getValue("註冊並綁定中...");
            // Register-and-bind needs an available, logged-in temp account, whose user name is
            // sent as tmp_user_name. Otherwise mLoginTag is set to null, the reason is passed to
            // Ut, and no request is sent.
            if (getUserInfo().isAvailable()) {
                if (getUserInfo().isTempAccount()) {
                    mLoginTag.tmpUserName = getUserInfo().username;
                    mLoginTag.bindFlag = "1";
                    mLoginTag.suid = getUserInfo().suid;
                } else {
                    mLoginTag = null;
                    Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("該帳號無需綁定"));
                    return;
                }
            } else {
                mLoginTag = null;
                Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("請先登錄"));
                return;
            }
        }

        if (showMessage != null) {
            showLoading(mContext, showMessage);
        }

        if (mLoginTag != null) {
            mIsAutoLogin = false;
            HttpRequest request = createAccountRegisterParams(type, mLoginTag.username, mLoginTag.password, mLoginTag.confirmPassword, verifyCode, mLoginTag.tmpUserName);

            // The captcha results are optional extras added after the base parameters.
            if (!Ut.isStringEmpty(verifyId)) {
                request.getParams().add("verify_id", verifyId);
            }
            if (!Ut.isStringEmpty(verifyData)) {
                request.getParams().add("verify_data", verifyData);
            }

            HttpHelper.createWithTimeout(5).enqueue(request, new DefaultLoginResultHandler(sSsjjLoginType, request));
        }
    }

    /*
     * 发送邮箱验证码
     */
    @Override
    public boolean sendEmailVerify(Context context, final String email, String suid, String timeStamp,
                                   String requestParams, String signParams, final EMailVerify.EmailSendType emailType,
                                   EMailVerify.ISendEmailCallback callback) {
        if (context == null) {
            return false;
        }

        // The address is checked here, so one that fails Ut.isEmail never reaches EMailVerify. The
        // result is false for a null context or a rejected address, and otherwise whatever
        // sendVerifyEmail returns.
        if (!Ut.isEmail(email)) {
            Ut.toastCenterRoundRectMsg(context,
                    BaseLanguageUtils.getValue("輸入郵箱地址錯誤，請重新輸入"));
            return false;
        }

        return EMailVerify.sendVerifyEmail(email, suid, timeStamp, requestParams, signParams, emailType, callback);
    }

    /**
     * Shows the collect-email view in a dimmed dialog. Submitting binds the address through
     * uploadEmailRequest with the current account's token: success closes the dialog, while a
     * failure keeps it open and passes the message on. Closing the view reports code 1 "bind
     * cancel". Every result is forwarded to the caller, and a non-Activity context does nothing.
     */
    @Override
    public void uploadEmail(Context context, final SsjjHaiWaiListener listener) {
        if (!(context instanceof Activity)) {
            return;
        }
        // The dialog outlives a single call, but the view is rebuilt each time, so its fields
        // start empty.
        if (mCollectEmailDialog == null) {
            mCollectEmailDialog = DimmedDialogHelper.createDimmedDialog((Activity) context);
        }
        mCollectEmailView = new CollectEmailView(context);
        mCollectEmailView.setOnCollectEmailListener(new CollectEmailView.CollectEmailListener() {
            @Override
            public void onCollect(String userName, String authCode) {
                uploadEmailRequest(context, userName, authCode, getUserInfo().access_token, new SsjjHaiWaiListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                        // mCollectEmailDialog is read when the result arrives, after uploadEmail
                        // has returned.
                        if (code == 0) {
                            mCollectEmailDialog.dismiss();
                        } else {
                            if (!Ut.isStringEmpty(msg)) {
                                Ut.toastMsg(mContext, msg);
                            }
                        }
                        if (listener != null) {
                            listener.onCallback(code, msg, params);
                        }
                    }
                });
            }

            @Override
            public void onClose() {
                mCollectEmailDialog.dismiss();
                if (listener != null) {
                    listener.onCallback(1, "bind cancel", null);
                }
            }
        });
        DimmedDialogHelper.attachToDialog((Activity) context,
                mCollectEmailDialog, mCollectEmailView, true);
        mCollectEmailDialog.show();
    }

    /*
     * 发送找回密码邮件，action 为 7 时成功后进入重发页面
     */
    public void sendEmail(Context context, final int action, final String email, final SsjjHaiWaiListener listener) {

        if (context == null) {
            return;
        }

        // The overlay is shown on mContext and not on the context argument; the argument is only
        // checked for null.
        getInstance().showLoading(mContext, BaseLanguageUtils.getValue("正在發送信件"));

        HttpRequestInfo httpRequestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method2.POST)
                .url(NetUrls.sFindPasswordUrl)
                .addHeaders(httpRequestInfo.getHeaders())
                .addParams(httpRequestInfo.getParams())
                .addParam("email", email)
                .addParam("is_ajax", "yes")
                .addParam("sdkVersion", Version.getPlatSdkVersion())
                .build();
        HttpHelper.createWithTimeout(10).enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                if (mViewLoading != null) {
                    mViewLoading.hide();
                }

                // An empty body reports a loading failure and a body equal to
                // LoginConstants.INVALID_TOKEN reports an expired verification, both without
                // parsing. Any other body is parsed, and the server's message is passed on.
                if (result.isSuccess()) {
                    String jsonStr = result.getBody();
                    if (jsonStr == null || "".equals(jsonStr)) {
                        Ut.toastCenterRoundRectMsg(mContext,
                                BaseLanguageUtils.getValue("加載數據失敗"));
                    } else if (jsonStr.equals(LoginConstants.INVALID_TOKEN)) {
                        Ut.toastCenterRoundRectMsg(mContext,
                                BaseLanguageUtils.getValue("驗證過期，請重新登錄"));
                    } else {
                        JsonResultParser.parseAsString(result.getBody(), new JsonResultParser.ResultListener<String>() {
                            @Override
                            public void onSuccess(String msg) {
                                // Action 7 moves the forgot-password view to its resend step
                                // before the success message is shown.
                                if (action == 7) {
                                    showForgotPwdRepeatView();
                                }
                                Ut.toastCenterRoundRectMsg(mContext, msg);

                                if (listener != null) {
                                    listener.onCallback(0, "send mail successful", null);
                                }
                            }

                            @Override
                            public void onFailed(String errMsg, JSONObject json) {
                                Ut.toastCenterRoundRectMsg(mContext, errMsg);

                                if (listener != null) {
                                    listener.onCallback(1, errMsg, new SsjjHaiWaiParams());
                                }
                            }

                            @Override
                            public void onException(Exception e) {
                                Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("加載數據失敗"));

                                if (listener != null) {
                                    listener.onCallback(1, BaseLanguageUtils.getValue("綁定失敗！"), new SsjjHaiWaiParams());
                                }
                            }
                        });
                    }
                } else {
                    Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("加載數據失敗"));
                }
            }

            @Override
            public void onFailure(HttpException exception) {
                if (mViewLoading != null) {
                    mViewLoading.hide();
                }
                Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("加載數據失敗"));
            }
        });
    }

    /**
     * Lazily creates the forgot-password view and presenter and then sets type 8; it does not push
     * the view onto the page stack.
     */
    public void showForgotPwdRepeatView() {
        if (mViewforgotPwd == null) {
            mViewforgotPwd = new ViewForgetPwd(mContext);
            mForgetPwdPresenter = new ForgetPwdDispatcher(mContext,
                    mViewforgotPwd);
            mViewforgotPwd.setOnViewListener(mViewListener);
        }

        mViewforgotPwd.setType(8);
    }

    /*
     * 绑定邮箱到当前账号
     */
    public void uploadEmailRequest(Context context, final String userName, String verifyCode, String accessToken, final SsjjHaiWaiListener listener) {
        // Checks run in this order: email format, verification code, access token, then the
        // decoded user name. The first failure passes its message to Ut and returns without
        // calling the listener.
        if (context == null) {
            return;
        }

        if (!Ut.isEmail(userName)) {
            Ut.toastCenterRoundRectMsg(context,
                    BaseLanguageUtils.getValue("輸入郵箱地址錯誤，請重新輸入"));
            return;
        }

        if (Ut.isStringEmpty(verifyCode)) {
            Ut.toastCenterRoundRectMsg(context,
                    BaseLanguageUtils.getValue("請輸入郵箱驗證碼"));
            return;
        }


        if (Ut.isStringEmpty(accessToken)) {
            Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("請先登錄遊戲"));
            return;
        }

        // The decoded form is both what StringUtils2 checks and what is sent as user_name.
        String tempUserName = TextDecodeUtil.decode(userName);
        if (StringUtils2.isIllegalText(tempUserName)) {
            Ut.toastCenterRoundRectMsg(context,
                    BaseLanguageUtils.getValue("用戶名輸入錯誤，請重新輸入"));
            return;
        }

        HttpRequestInfo httpRequestInfo = mAppInfo.getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method2.POST)
                .url(NetUrls.sEmailBindThirdAccountUrl)
                .addHeaders(httpRequestInfo.getHeaders())
                .addParams(httpRequestInfo.getParams())
                .addParam("user_name", tempUserName)
                .addParam("verify_code", verifyCode)
                .setHeader("Authorization", "OAuth " + accessToken)
                .build();
        HttpHelper.create().enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                Ut.logBaseI(TAG, "bind 信息：" + result.getBody());
                // Only a successful HTTP result is parsed; any other result reports the generic
                // bind failure text with code 1.
                if (result.isSuccess()) {
                    JsonResultParser.parseAsString(result.getBody(), new JsonResultParser.ResultListener<String>() {
                        @Override
                        public void onSuccess(String msg) {
                            //邮箱绑定成功打点
                            SdkManager.getInstance().logUploadEmailSuc(context);

                            if (listener != null) {
                                listener.onCallback(0, BaseLanguageUtils.getValue("綁定成功！"), new SsjjHaiWaiParams());
                            }
                        }

                        @Override
                        public void onFailed(String errMsg, JSONObject json) {
                            if (listener != null) {
                                listener.onCallback(1, errMsg, new SsjjHaiWaiParams());
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            if (listener != null) {
                                listener.onCallback(1, BaseLanguageUtils.getValue("綁定失敗！"), new SsjjHaiWaiParams());
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onCallback(1, BaseLanguageUtils.getValue("綁定失敗！"), new SsjjHaiWaiParams());
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception) {
                if (listener != null) {
                    listener.onCallback(1, BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"), new SsjjHaiWaiParams());
                }
            }
        });
    }

    /**
     * Needs a logged-in, available account; otherwise it reports code 1 at once. After
     * CancelUserManager succeeds, the account is marked deleted so the next login or switch shows
     * the login page, the matching provider is signed out, the account is removed, and the NORMAL
     * slot is cleared when it holds the same suid. The caller gets the manager's code and message
     * either way.
     */
    @Override
    public void cancelUser(Context context, SsjjHaiWaiListener listener) {
        if (!isLogin()) {
            if (listener != null) {
                listener.onCallback(1, "Cancel user failed,please login first", null);
            }
            return;
        }

        CancelUserManager.startCancelUser(context, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                // Account cleanup runs only on code 0; other codes are passed through untouched.
                if (code == 0) {
                    mIsDeleteAccount = true;
                    setHasEmailUserList(false);
                    setHasAllUserList(false);

                    UserAccountManager userManager = getUserManager();
                    UserInfo curUser = getUserInfo();
                    if (curUser != null) {
                        //1、注销第三方帐号
                        logoutThirdAccountByUserName(curUser.username);
                        //2、删除该账号
                        userManager.removeUser(curUser);
                        //3、正式账号为当前账号，清空正式账号信息
                        UserInfo userInfo = userManager.loadUserInfo(UserAccountManager.NORMAL_TYPE);
                        // Prefixing "" turns a null suid into the text "null" instead of throwing;
                        // the comparison also ignores case.
                        if (userInfo != null && ("" + curUser.suid).equalsIgnoreCase(userInfo.suid)) {
                            userManager.saveUserJson(null, UserAccountManager.NORMAL_TYPE);
                        }
                    }
                }

                if (listener != null) {
                    listener.onCallback(code, msg, params);
                }
            }
        });
    }

    /*
     * 注销账号请求
     */
    public void cancelUserRequest(Context context, String password, String code, String authCode,
                                  final SsjjHaiWaiListener listener) {
        if (context == null) {
            return;
        }

        // One request serves every proof: the verification code, the decoded password and the
        // authorization code are each added only when non-empty.
        HttpRequestInfo httpRequestInfo = mAppInfo.getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method2.POST)
                .url(NetUrls.sCancelUserUrl)
                .addHeaders(httpRequestInfo.getHeaders())
                .addParams(httpRequestInfo.getParams())
                .build();
        if (!Ut.isStringEmpty(code)) {
            request.getParams().add("verify_code", code);
        }
        if (!Ut.isStringEmpty(password)) {
            request.getParams().add("user_pwd", TextDecodeUtil.decode(password));
        }
        if (!Ut.isStringEmpty(authCode)) {
            request.getParams().add("authorizationCode", authCode);
        }

        HttpHelper.create().enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                Ut.logBaseI(TAG, "Cancel User 信息：" + result.getBody());
                if (result.isSuccess()) {
                    JsonResultParser.parseAsString(result.getBody(), new JsonResultParser.ResultListener<String>() {

                        @Override
                        public void onSuccess(String msg) {
                            if (listener != null) {
                                listener.onCallback(0, BaseLanguageUtils.getValue("注销成功！"), new SsjjHaiWaiParams());
                            }
                        }

                        @Override
                        public void onFailed(String errMsg, JSONObject json) {
                            if (listener != null) {
                                listener.onCallback(1, errMsg, new SsjjHaiWaiParams());
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            if (listener != null) {
                                listener.onCallback(1, BaseLanguageUtils.getValue("注销失败！"), new SsjjHaiWaiParams());
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onCallback(1, BaseLanguageUtils.getValue("注销失败！"), new SsjjHaiWaiParams());
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception) {
                if (listener != null) {
                    listener.onCallback(1, BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"), new SsjjHaiWaiParams());
                }
            }
        });
    }

    //静默登录：谷歌登录或临时账号登录
    protected void startSilentLogin(Context context) {
        // The Google result comes back later through the callback installed by
        // setThirdLoginCallback, which opens the login page on failure while the login is silent.
        if (WelvarenLocalConfig.sUseGoogleSilentLogin) {
            GoogleEntry.getInstance().login((Activity) context);
        } else {
            tempLogin(context);
        }
    }

    /**
     * A device id that passes isValidDeviceId is refreshed through getUidAndUpdateDeviceId before
     * the temp login; a rejected one goes straight to tempUserLogin.
     */
    public void tempLogin(final Context context) {
        String dId = mAppInfo.getDeviceId();
        //判定ID正确性
        if (isValidDeviceId(dId)) {
            // The uid passed to onFinish is not used; only the callback's timing matters here.
            mAppInfo.getUidAndUpdateDeviceId(mContext, new AppInfo.UidCallback() {
                @Override
                public void onFinish(String gGid) {
                    tempUserLogin(context);
                }
            });
        } else {
            tempUserLogin(context);
        }
    }

    /**
     * The captcha also requires ProtocolViewConfig to report its view as dismissed. A verified
     * result passes its id and data to tempLoginCore, and onNoVerify logs in without them. Failure
     * and cancel go to onTempLoginFail with code -1, which matches no provider code; onLoadErr
     * only logs.
     */
    protected void tempUserLogin(Context context) {
        //未注册过临时账号时先进行人机验证
        if (ProtocolViewConfig.getInstance().getDismissed()
                && !mUserManager.hasTempRegister(context)) {
            CaptchaCenter.getInstance().showHWCaptcha(context, "", "1",
                    new CaptchaCenter.IHWCaptchaResultListener() {
                        @Override
                        public void onLoadErr(String errMsg) {
                            Ut.logBaseI("onLoadErr:" + errMsg);
                        }

                        @Override
                        public void onVerifySuc(String tokenId,
                                                String verifyBs, String verifyId, String verifyData,
                                                String scene, String source) {
                            Ut.logBaseI("onVerifySuc");
                            tempLoginCore(context, verifyId, verifyData);
                        }

                        @Override
                        public void onVerifyFail(String errCode, String errMsg, String json) {
                            Ut.logBaseI("onVerifyFail:" + errCode
                                    + "json:" + json);
                            onTempLoginFail("", "-1");
                        }

                        @Override
                        public void onVerifyCancel(String errMsg) {
                            Ut.logBaseI("onVerifyCancel:" + errMsg);
                            onTempLoginFail(BaseLanguageUtils.getValue("登錄取消"), "-1");
                        }

                        @Override
                        public void onNoVerify(String errMsg) {
                            Ut.logBaseI("onNoVerify");
                            tempLoginCore(context, "", "");
                        }
                    });
        } else {
            tempLoginCore(context, "", "");
        }
    }

    /**
     * Posts the temp-login request, with any captcha results, and routes the outcome. Success
     * records that a temp account was registered, so tempUserLogin skips the captcha next time,
     * and files the account through parseLoginResult with CALL_SWITCH_USER, which puts it in the
     * TEMP slot.
     */
    private void tempLoginCore(Context context, String verifyId, String verifyData) {
        if (BaseLoginAdapterImpl.sCurrentLoginType == 0) {
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_login_request", "start temp user login");
        } else {
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_switch_request", "start temp user login");
        }

        // The text of the overlay differs from the other logins, but it is the same mLayoutPop
        // overlay, so the back key is blocked while it runs.
        showLoading(context, BaseLanguageUtils.getValue("遊客登入..."));
        HttpRequestInfo httpRequestInfo = mAppInfo.getCommonHttpRequestInfo(
                "", false, false);
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method2.POST)
                .url(NetUrls.sTempLoginUrl)
                .addHeaders(httpRequestInfo.getHeaders())
                .addParams(httpRequestInfo.getParams())
                .build();

        if (!Ut.isStringEmpty(verifyId)) {
            request.getParams().add("verify_id", verifyId);
        }
        if (!Ut.isStringEmpty(verifyData)) {
            request.getParams().add("verify_data", verifyData);
        }

        HttpHelper.createWithTimeout(3).enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                hideLoading();
                String resultMsg = result.getBody();
                Ut.logBaseI(TAG, "result success: " + resultMsg);
                // When Ut.isHtml returns true, the response is reported as 303005 and handled like
                // a network failure.
                if (Ut.isHtml(resultMsg)) {
                    onTempLoginFail(BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"), "-1");
                    ReportManager.getInstance().reportError(303005, "temp login return html");
                    return;
                }
                JsonResultParser.parseAsDecryptedObject(resultMsg, new JsonResultParser.ResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // Written only on success, so a failed or cancelled first attempt keeps
                        // the captcha in place for the next one.
                        if (mUserManager != null) {
                            mUserManager.setTempRegister(context, true);
                        }
                        parseLoginResult(CALL_SWITCH_USER, json, null);
                    }

                    @Override
                    public void onFailed(String resultMsg, JSONObject json) {
                        String code = JsonResultParser.getCode(json);
                        // Codes are tested in this order: 206 for third-party verification; then
                        // any four-character code starting with "20", for example "2004", which
                        // reaches onTempLoginFail and can start the matching provider sign-in;
                        // then 3001 and 3002; and anything else is reported as 103004.
                        if ("206".equalsIgnoreCase(code)) {
                            String verifyKey = Ut.getJsonString(json, "oauth_token", "");
                            ThirdVerifyHelper.verify(mContext, resultMsg, verifyKey,
                                    new ThirdVerifyHelper.ThirdVerifyListener() {
                                        @Override
                                        public void onCancelLogin() {
                                            onTempLoginFail(BaseLanguageUtils.getValue("登錄取消"),
                                                    "-1");
                                        }

                                        @Override
                                        public void onContinueLogin() {

                                        }
                                    });
                        } else if (code.startsWith("20") && code.length() == 4) {
                            // During a silent login the message is shown only when
                            // sShowBoundTempAccountAutoLoginFailedToast is set; outside a silent
                            // login it is always shown.
                            if (mIsSilentLogin && !WelvarenLocalConfig.sShowBoundTempAccountAutoLoginFailedToast) {
                                onTempLoginFail(resultMsg, code, false);
                            } else {
                                onTempLoginFail(resultMsg, code, true);
                            }
                            // Cleared after onTempLoginFail, so a Google failure that follows this
                            // provider sign-in no longer reopens the login page.
                            mIsSilentLogin = false;
                        } else if (CODE_REFUND_ACCOUNT.equals(code)
                                || CODE_REFUND_DEVICE.equals(code)) {
                            // The login page opens only when the dialog is hidden, and the
                            // replenish dialog then appears above it.
                            if (mDialog == null || !mDialog.isShowing()) {
                                show();
                                showLoginView();
                            }
                            showReplenishDialog(context, resultMsg);
                        } else {
                            ReportManager.getInstance().reportError(103004, resultMsg, request);
                            onTempLoginFail(resultMsg, code);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        onTempLoginFail(BaseLanguageUtils.getValue("遊客登入失敗"), "-1");
                        ReportManager.getInstance().reportError(103004, e.getMessage(), request);
                    }
                });

                // Both user lists are marked stale after any parsed response, so the login page
                // reloads them.
                setHasEmailUserList(false);
                setHasAllUserList(false);

            }

            @Override
            public void onFailure(HttpException exception) {
                onTempLoginFail(BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"), "-1");
                ReportManager.getInstance().reportError(303005,
                        exception.getCode(), exception.getMessage(), request);
            }
        });
    }

    /**
     * Finishes an auto-login. A temp account in a login flow shows the temp welcome-back page when
     * sAutoShowTempWelBackView is set, which leaves the flow open; otherwise the caller is told
     * and the dialog closes. mIsAutoLogin is reset in both cases.
     */
    protected void handleAutoLogin(UserInfo userInfo, Bundle bundle) {
        if (userInfo.isTempAccount()
                && WelvarenLocalConfig.sAutoShowTempWelBackView
                && mCallType == BaseLoginAdapterImpl.CALL_LOGIN) {
            mIsSilentLogin = false;
            showTempWelBackView();
        } else {
            if (mWelvarenDialogListener != null) {
                mWelvarenDialogListener.onComplete(bundle);
            }
            this.dismiss();
        }

        mIsAutoLogin = false;
    }

    /**
     * Short form that always shows the message.
     */
    protected void onTempLoginFail(String errMsg, String code) {
        onTempLoginFail(errMsg, code, true);
    }

    /**
     * Common fallback after a failed temp login. It hides the overlay, replaces an empty message
     * with a default one, optionally shows it, opens the login page if the dialog is hidden, and
     * may then start the provider sign-in that matches the code. With no dialog (before init or
     * after release) only the message step runs.
     */
    protected void onTempLoginFail(String errMsg, String code, boolean showToast) {
        hideLoading();

        if (Ut.isStringEmpty(errMsg)) {
            errMsg = BaseLanguageUtils.getValue("遊客登入失敗，請用註冊或者用正式帳號登錄！");
        }
        if (showToast) {
            Ut.toastCenterRoundRectMsg(mContext, errMsg);
        }

        if (mDialog != null) {
            if (!mDialog.isShowing()) {
                show();
                showLoginView();
            }

            // Runs even when the login page was already showing; a code such as "-1" or "2002"
            // matches no provider, so it does nothing.
            if (WelvarenLocalConfig.sLoginThirdAccountAfterAutoFailed) {
                loginWithThirdAccountAfterAutoFailure(code);
            }
        }
    }

    /**
     * Account login request with action _a=login and the site's redirect_uri header; the user name
     * and password go through TextDecodeUtil.decode before they are sent.
     */
    protected HttpRequest createAccountLoginParams(String userName, String password) {
        HttpRequestInfo httpRequestInfo = mAppInfo.getCommonHttpRequestInfo("", false, false);
        return new HttpRequest.Builder()
                .method(HttpRequest.Method2.POST)
                .url(NetUrls.sAccountLoginUrl)
                .addHeader("redirect_uri", SiteConfig.sRedireceSite)
                .addHeaders(httpRequestInfo.getHeaders())
                .addParams(httpRequestInfo.getParams())
                .addParam("_a", "login")
                .addParam("user_name", TextDecodeUtil.decode(userName))
                .addParam("user_pwd", TextDecodeUtil.decode(password))
                .build();
    }

    /**
     * Registration request. Unlike login, it is marked secure and carries the confirmation
     * password and the verification code.
     */
    protected HttpRequest createAccountRegisterParams(int type, String userName, String password,
                                                      String confirm, String verifyCode, String tmpUserName) {
        HttpRequestInfo httpRequestInfo = mAppInfo.getCommonHttpRequestInfo("", false, false);
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method2.POST)
                .url(NetUrls.sAccountRegisterUrl)
                .secure(true)
                .addHeader("redirect_uri", SiteConfig.sRedireceSite)
                .addHeaders(httpRequestInfo.getHeaders())
                .addParams(httpRequestInfo.getParams())
                .addParam("_a", "reg")
                .addParam("user_name", TextDecodeUtil.decode(userName))
                .addParam("user_pwd", TextDecodeUtil.decode(password))
                .addParam("confirm_user_pwd", TextDecodeUtil.decode(confirm))
                .addParam("verify_code", verifyCode)
                .build();

        // tmp_user_name is added only for type 6, so a plain registration (type 4) never sends it.
        if (type == 6) {
            request.getParams().add("tmp_user_name", tmpUserName);
        }

        return request;
    }

    /**
     * The dialog is cancelable but not by an outside touch, and back presses go through
     * onKeyListener. Any dismissal empties the page container through clearViews. Window
     * animations are turned off, so page transitions come only from switchViewAnim.
     */
    private void initDialog(final Context context) {
        mDialog = DialogUtil.createDialog(context);
        mDialog.setOnKeyListener(onKeyListener);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearViews();
            }
        });
        // 去掉dialog默认弹出动画
        mDialog.getWindow().setWindowAnimations(0);
    }

    private void initViews(Context context) {
        mLayoutBackGround = new FrameLayout(context) {
            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {
                super.onWindowFocusChanged(hasWindowFocus);
                // Each time the frame gains focus, the dialog window is set back to full width and
                // height.
                if (hasWindowFocus && mDialog != null) {
                    WindowManager.LayoutParams lps = mDialog.getWindow().getAttributes();
                    lps.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lps.height = ViewGroup.LayoutParams.MATCH_PARENT;

                    mDialog.getWindow().setAttributes(lps);
                }
            }
        };
        FrameLayout.LayoutParams lpParent = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // A transparent background, so only the page views themselves are visible inside the
        // full-screen window.
        mLayoutBackGround.setBackgroundColor(0);
        mLayoutBackGround.setLayoutParams(lpParent);

        mLayoutPop = new FrameLayout(context);
        FrameLayout.LayoutParams lpPop = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mLayoutPop.setLayoutParams(lpPop);

        mLayoutDialog = new FrameLayout(context);
        FrameLayout.LayoutParams lpChild = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mLayoutDialog.setLayoutParams(lpChild);
        mLayoutBackGround.addView(mLayoutDialog);
        // Added after mLayoutDialog so that the loading overlay draws over the pages.
        mLayoutBackGround.addView(mLayoutPop);

        mViewLoading = new LoadingDialogView(context);
        updateViewLoadingDrawable();
        mLayoutPop.addView(mViewLoading.getView());

        // The overlay starts hidden; isShowingLoading and the back-key handler depend on this
        // visibility.
        mLayoutDialog.removeAllViews();
        mLayoutPop.setVisibility(View.GONE);

        mDialog.setContentView(mLayoutBackGround);
    }

    /**
     * 展示自动登录界面
     */
    private void showAutoLoginView(Context context, String title, String contentUserName) {
        // The panel is created once. Its switch button hides the panel, which also sets
        // hasCancelAuto so a late auto-login response is ignored, and then opens the switch login
        // page.
        if (mViewAutoLogin == null) {
            mViewAutoLogin = new LoginLoadingView(context);
            mViewAutoLogin.switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideAuto();
                    showSwitchLogin();
                }
            });
        }
        if (Ut.isStringEmpty(title)) {
            mViewAutoLogin.showMessage(contentUserName);
        } else {
            mViewAutoLogin.showTitledMessage(title, contentUserName);
        }

        if (mLayoutDialog != null) {
            mLayoutDialog.removeAllViews();
            mLayoutDialog.addView(mViewAutoLogin.getView());
        }

        // Cleared on every show, so a new auto-login can deliver its result again.
        hasCancelAuto = false;
    }

    /**
     * Marks the auto-login as abandoned before removing the panel; the autoLogin callbacks test
     * this flag.
     */
    private void hideAuto() {
        hasCancelAuto = true;

        if (mViewAutoLogin != null) {
            mViewAutoLogin.hide();
        }
        if (mLayoutDialog != null) {
            mLayoutDialog.removeAllViews();
        }
    }

    /**
     * Steps back one page: it slides from the current page to the page it was pushed over, in the
     * backward direction, and returns whether such a page existed. With no previous page, the
     * current page stays visible and mCurView becomes null.
     */
    public boolean showBack() {
        ViewBase child = mCurView == null ? null : mCurView.getFrom();
        View viewFrom = mCurView == null ? null : mCurView.getView();
        View viewTo = child == null ? null : child.getView();
        switchViewAnim(viewFrom, viewTo, true);

        mCurView = child;

        if (child != null) {
            return true;
        }
        return false;
    }

    /**
     * Posts through ThreadUtils.runOnUiThread so that HTTP callbacks can call it, and does nothing
     * for views that have been released.
     */
    public void showLoading(final Context context, final String text) {
        ThreadUtils.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                if (mViewLoading != null) {
                    mViewLoading.showWithText(text);
                }
                if (mLayoutPop != null) {
                    mLayoutPop.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The reverse of showLoading; isShowingLoading reads the mLayoutPop visibility set here.
     */
    protected void hideLoading() {
        ThreadUtils.runOnUiThread(mContext, new Runnable() {
            @Override
            public void run() {
                if (mLayoutPop != null) {
                    mLayoutPop.setVisibility(View.GONE);
                }
                if (mViewLoading != null) {
                    mViewLoading.hide();
                }
            }
        });
    }

    /**
     * The back-key handler uses this to block back while a request runs; the provider logins check
     * the loading view's own layout instead.
     */
    protected boolean isShowingLoading() {
        return mLayoutPop != null && mLayoutPop.getVisibility() == View.VISIBLE;
    }

    /**
     * Called when the dialog is dismissed; it also resets the back-press timer, so a later login
     * needs two new presses to cancel.
     */
    protected void clearViews() {
        if (mLayoutDialog != null) {
            mLayoutDialog.removeAllViews();
        }

        mLastClickBackTime = 0;
    }

    /**
     * Does nothing if the dialog is already showing, so repeated calls from several paths are
     * harmless.
     */
    protected void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Empties the page container before dismissing; the dismiss listener then does the same and
     * resets the back timer.
     */
    public void dismiss() {
        hideAllDialog();

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Handles back on key-up only. While loading, back is consumed. In a switch or bind flow the
     * listener is cancelled and false lets the cancelable dialog close itself. In a login flow one
     * press only opens a 1000 ms window: presses at 10000 and 10700 ms cancel, while presses 1500
     * ms apart only restart the window.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (isShowingLoading()) {
                    return true;
                }

                // Switch and bind are cancelled on the first press, unlike login.
                if (mCallType == CALL_SWITCH_USER || mCallType == CALL_BIND_TEMP) {
                    if (mWelvarenDialogListener != null) {
                        mWelvarenDialogListener.onCancel();
                    }
                    return false;
                }

                // 一秒内连按两次返回键才取消登录
                if ((System.currentTimeMillis() - mLastClickBackTime) < 1000) {
                    if (mWelvarenDialogListener != null) {
                        mWelvarenDialogListener.onCancel();
                    }
                    return false;
                }

                // Returning true consumes this press, so the dialog stays open until a second
                // press comes within a second.
                mLastClickBackTime = System.currentTimeMillis();
                return true;
            }
            return false;
        }
    };

    /**
     * Returns the cached non-temp accounts and reloads them when either cache flag is false, so
     * clearing only the all-list flag also triggers a reload. Any exception returns null, and with
     * no user manager the previous list, possibly null, is returned.
     */
    public ArrayList<UserInfo> getEmailUserList() {
        try {
            if (!mHasGetEmailUserList || !mHasGetAllUserList) {
                if (mUserManager != null) {
                    mEmailUserList = mUserManager.getNonTempUsers();
                    mHasGetEmailUserList = true;
                }
            }
            return mEmailUserList;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * In Vietnam examine mode only non-temp accounts are offered; otherwise the same caching as
     * getEmailUserList applies, loading the valid users.
     */
    public ArrayList<UserInfo> getAllUserList() {
        if (WelvarenLocalConfig.sIsOpenExamineMode && Region.isVietnamArea()) {
            return getEmailUserList();
        }
        try {
            if (!mHasGetEmailUserList || !mHasGetAllUserList) {
                if (mUserManager != null) {
                    mAllUserList = mUserManager.getValidUsers();
                    mHasGetAllUserList = true;
                }
            }
            return mAllUserList;
        } catch (Exception e) {
            return null;
        }
    }

    public void setHasEmailUserList(boolean isHas) {
        mHasGetEmailUserList = isHas;
    }

    public void setHasAllUserList(boolean isHas) {
        mHasGetAllUserList = isHas;
    }

    /*
     * VK登录
     */
    public void vkLogin(Context context, String accessToken, String secret, String vkUid) {
        // A visible loading layout means a login request is already running, so this call is
        // dropped.
        if (mViewLoading != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
            return;
        }
        showLoading(context, BaseLanguageUtils.getValue("登入中..."));

        HttpRequestInfo httpRequestInfo = mAppInfo.getCommonHttpRequestInfo("", false, false);
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method2.POST)
                .url(NetUrls.sVkLoginUrl)
                .secure(true)
                .addHeader("redirect_uri", NetUrls.sThirdRedirectUri)
                .addHeaders(httpRequestInfo.getHeaders())
                .addParams(httpRequestInfo.getParams())
                .addParam("access_token", accessToken)
                .addParam("secret", secret)
                .addParam("vk_uid", vkUid)
                .build();
        // Bind mode adds the current temp account's name, its token as an OAuth header, and
        // bind_tmp_user=yes.
        if (sVKLoginType == 5) {
            request.getParams().add("tmp_user_name", getUserInfo().username);
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().add("bind_tmp_user", "yes");
        }
        HttpHelper.createWithTimeout(5).enqueue(request, new DefaultLoginResultHandler(sVKLoginType, request));
    }

    /*
     * 找回密码
     */
    public void showForgotPwdView() {
        // Opens the site's find-by-email page in a WebDialog with no listener, so nothing is
        // reported back.
        String url = SiteConfig.sMobileSite + "user/ucenter/find_by_email";
        new WebDialog(mContext, url, null).show(BaseLanguageUtils.getValue("找回密碼"));
    }

    /*
     * 修改密码
     */
    public void changePassword(String userName, String password, String confirm, String verifyCode, final SsjjHaiWaiListener listener) {
        // Sends the decoded user name and passwords plus the verification code, and reports each
        // outcome as code 0 or 1.
        HttpRequestInfo httpRequestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method2.POST)
                .url(NetUrls.sChangePasswordUrl)
                .secure(true)
                .addHeaders(httpRequestInfo.getHeaders())
                .addParams(httpRequestInfo.getParams())
                .addParam("user_name", TextDecodeUtil.decode(userName))
                .addParam("user_pwd", TextDecodeUtil.decode(password))
                .addParam("confirm_user_pwd", TextDecodeUtil.decode(confirm))
                .addParam("verify_code", verifyCode)
                .build();
        HttpHelper.create().enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                // Without a listener the response body is not parsed at all.
                if (listener != null) {
                    JsonResultParser.parseAsString(result.getBody(), new JsonResultParser.ResultListener<String>() {
                        @Override
                        public void onSuccess(String msg) {
                            listener.onCallback(0, "password change successful", null);
                        }

                        @Override
                        public void onFailed(String errMsg, JSONObject json) {
                            Ut.logBaseE(TAG, "password change failed, errMsg = " + errMsg);
                            listener.onCallback(1, errMsg, null);
                        }

                        @Override
                        public void onException(Exception e) {
                            Ut.logBaseE(TAG, "password change exception, errMsg = " + e.getMessage());
                            listener.onCallback(1, "password change failed:" + e.getMessage(), null);
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException exception) {
                //请求异常
                if (listener != null) {
                    listener.onCallback(1, "password change request exception:" + exception.getMessage(), null);
                }
            }
        });
    }

    private void hideAllDialog() {
        if (mLayoutDialog != null) {
            mLayoutDialog.removeAllViews();
        }
    }

    /**
     * Shared fallback after a failed auto-login. It passes errMsg to Ut, optionally opens the
     * login page (switching to email login for accounts that are neither temp nor third-party),
     * and then restarts the provider sign-in that matches userInfo.
     */
    final void onFailAutoLogin(final Context context, final UserInfo userInfo, boolean needShowAutoDialog, String errMsg) {
        Ut.logBaseE(TAG, "userInfo:" + userInfo
                + ",needShowAutoDialog:" + needShowAutoDialog
                + ",error msg" + errMsg);

        Ut.toastCenterRoundRectMsg(context, errMsg);
        if (needShowAutoDialog) {
            if (mDialog != null) {
                show();
                showLoginView();
                if (userInfo != null && !userInfo.isTempAccount() && !userInfo.isThirdAccount()) {
                    if (mViewLogin != null) {
                        mViewLogin.showEmailLogin();
                    }
                }
            }
        }

        // Runs even when needShowAutoDialog is false, so a provider sign-in may start without the
        // login page.
        loginByThirdParty(userInfo);
    }

    /**
     * Entry point for successful login responses. With neither JSON nor bundle it only shows the
     * login page; otherwise only json is parsed, and the bundle is not read further.
     */
    public void parseLoginResult(int loginType, JSONObject json, Bundle bundle) {
        if (json == null && bundle == null) {
            showLoginView();
            return;
        }
        // Cleared before afterLogin, so any successful login ends the deleted-account state that
        // doLogin and doSwitchUser check.
        mIsDeleteAccount = false;

        UserInfo userInfo = UserInfo.parse(json);
        afterLogin(mContext, loginType, userInfo);

        // Runs after the caller has already been told of the login, and each of its three results
        // is only logged here.
        LoginLimitChecker.check(mContext, userInfo.suid, LoginLimitChecker.LoginScene.LOGIN, new LoginLimitChecker.LoginLimitListener() {
            @Override
            public void onNormal() {
                Ut.logBaseI("登录正常");
            }

            @Override
            public void onWarm() {
                Ut.logBaseI("登录警告");
            }

            @Override
            public void onLimit(LoginLimitChecker.LimitedAccount account, String limitTipText) {
                Ut.logBaseI("登录封禁");
            }
        });
    }

    /**
     * Returns false on a fresh install or after the app data is cleared, because the default is
     * false.
     */
    protected boolean isLoginEver(Context context) {
        return context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE).getBoolean(PREFER_KEY_EVER_LOGIN, false);
    }

    /**
     * apply() writes in the background, and the in-memory value is visible to isLoginEver at once.
     */
    protected void saveLoginEver(Context context, boolean isLoginEver) {
        context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean(PREFER_KEY_EVER_LOGIN, isLoginEver).apply();
    }

    /**
     * Builds the bundle handed to the caller's onComplete; every value is a string, copied from
     * userInfo or the server-login record.
     */
    private Bundle getBundleForDeveloper(UserInfo userInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("suid", userInfo.suid);
        bundle.putString("username", userInfo.username);
        bundle.putString("timestamp", userInfo.timestamp);
        bundle.putString("suidSignStr", userInfo.suidSignStr);
        bundle.putString("signStr", userInfo.signStr);
        bundle.putString("targetServerId", userInfo.targetServerId);
        bundle.putString("isNewTempUser", userInfo.isNewTempUser);
        bundle.putString("is_new_game_user", userInfo.is_new_game_user);
        // The same value is stored under both the snake-case and the camel-case key.
        bundle.putString("isNewGameUser", userInfo.is_new_game_user);
        bundle.putString("autoStr", userInfo.autoStr);
        bundle.putString("access_token", userInfo.access_token);
        bundle.putString("mail_status", userInfo.mail_status);
        bundle.putString("is_tmp_account", userInfo.is_tmp_account);

        // Looks up the last-login record for this suid and client id; with no record, both keys
        // get "0".
        ServerLoginInfo info = ServerLoginDao.query(ServerLoginDao.getInstance(), userInfo.suid, mAppInfo.getClientId());
        String serverLastLogin = "0";
        if (info != null) {
            serverLastLogin = info.serverLastLogin;
        }
        bundle.putString("server_last_login", serverLastLogin);
        bundle.putString("serverLastLogin", serverLastLogin);
        return bundle;
    }

    /**
     * Compares by identity over the container's direct children, so addViewToDialog never adds the
     * same view twice.
     */
    protected boolean hasAddView(View view) {
        if (mLayoutDialog != null) {
            for (int i = 0; i < mLayoutDialog.getChildCount(); i++) {
                if (view == mLayoutDialog.getChildAt(i)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Its only effect is to clear mIsAniming 100 ms later, which lets showNextViewAnim push again
     * after a page switch.
     */
    protected void requestFocus(ViewBase viewBase) {
        if (viewBase == null) {
            return;
        }
        if (mLayoutDialog == null) {
            return;
        }

        // The Thread object is only used as a Runnable; postDelayed runs its run method on the UI
        // thread and never starts it as a thread.
        mLayoutDialog.postDelayed(new Thread() {
            @Override
            public void run() {
                mIsAniming = false;
            }
        }, 100);

    }

    /**
     * Pushes a page: it slides from the current page to viewBase, records the current page as
     * viewBase's predecessor for showBack, and makes viewBase current. A call made while an
     * animation runs is dropped entirely, so the page stack does not change.
     */
    protected void showNextViewAnim(ViewBase viewBase) {
        if (mIsAniming) {
            return;
        }
        ViewBase current = mCurView;
        View viewFrom = current == null ? null : current.getView();
        View viewTo = viewBase == null ? null : viewBase.getView();

        switchViewAnim(viewFrom, viewTo, false);

        // A null page has no predecessor to record, but mCurView still becomes null.
        if (viewBase != null) {
            viewBase.setFrom(current);
        }

        mCurView = viewBase;
    }

    /**
     * Forgets an account after a wrong-password result: it clears whichever slot holds the same
     * user name, ignoring case, and removes the account from the stored list. A null or blank name
     * does nothing.
     */
    private void logoutByName(String userName) {
        if (userName != null && userName.trim().length() != 0) {
            if (mUserManager != null) {
                UserInfo tempUser = mUserManager.loadUserInfo(UserAccountManager.TEMP_TYPE);
                if (tempUser != null && userName.equalsIgnoreCase(tempUser.username)) {
                    mUserManager.saveUserJson(null, UserAccountManager.TEMP_TYPE);
                }
                UserInfo normalUser = mUserManager.loadUserInfo(UserAccountManager.NORMAL_TYPE);
                if (normalUser != null && userName.equalsIgnoreCase(normalUser.username)) {
                    mUserManager.saveUserJson(null, UserAccountManager.NORMAL_TYPE);
                }
                mUserManager.removeUserByName(userName);
            }
        }
    }

    /**
     * A non-cancelable dialog whose main button opens the find-password page; the caller supplies
     * the text of the second button.
     */
    protected void showDialogFindPsw(String msg, String cancelText) {
        Dialog dialog = CustomDialogUtil.createCustomDialog(
                CustomDialogUtil.TYPE.TYPE_ONE, (Activity) mContext,
                BaseLanguageUtils.getValue("帳號或密碼輸入錯誤"),
                msg,
                BaseLanguageUtils.getValue("找回密碼"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showForgotPwdView();
                    }
                },
                cancelText,
                null
        );
        dialog.setCancelable(false);
        dialog.show();
    }

    private boolean isValidDeviceId(String deviceId) {
        // Null and empty ids are rejected before the digit check.
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        // 全为 0 的数字串视为无效
        if (TextUtils.isDigitsOnly(deviceId)) {
            // The loop stops at the first non-zero character. For "000" the index reaches 3, the
            // length, so the id is rejected; for "0012" it stops at 2 and the id is accepted. An
            // id with any non-digit character is accepted without the loop.
            char[] chars = deviceId.toCharArray();
            int index;
            for (index = 0; index < chars.length && chars[index] == '0'; index++) {
            }
            if (index == chars.length) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a temp-login result code to the matching provider sign-in: 2003 Facebook, 2004 Google,
     * 2005 VK, 2006 Twitter, 2007 Apple, 2008 Huawei. Facebook, Google and VK are signed out
     * before their sign-in starts, and each provider's type field is reset to its plain code. Any
     * other code, 2002 and -1 included, does nothing.
     */
    private void loginWithThirdAccountAfterAutoFailure(String code) {
        if (CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_FB.equalsIgnoreCase(code)) {
            sFBLoginType = 10;
            FacebookEntry.getInstance().logout();
            FacebookEntry.getInstance().login((Activity) mContext, new ResultCallback() {
                @Override
                public void onCallback(int resultCode, String msg, EventParams eventParams) {
                    if (resultCode == 0) {
                        if (eventParams != null) {
                            String facebookAccessToken = eventParams.getString("facebookLoginToken");
                            if (!Ut.isStringEmpty(facebookAccessToken)) {
                                fbLogin(facebookAccessToken);
                            }
                        }
                    } else if (resultCode == 1) {
                        Ut.toastCenterRoundRectMsg(mContext, msg);
                    }
                }
            });
        } else if (CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_GOOGLE.equalsIgnoreCase(code)) {
            sGLoginType = 9;
            GoogleEntry.getInstance().logout();
            GoogleEntry.getInstance().login((Activity) mContext);
        } else if (CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_APPLE.equalsIgnoreCase(code)) {
            showIosLoginView(mContext, 12);
        } else if (CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_TWITTER.equalsIgnoreCase(code)) {
            showTwitterLoginView(mContext, 13);
        } else if (CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_VK.equalsIgnoreCase(code)) {
            sVKLoginType = 11;
            VkEntry.getInstance().logout();
            VkEntry.getInstance().login((Activity) mContext);
        } else if (CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_HUAWEI.equalsIgnoreCase(code)) {
            sHuaWeiLoginType = 14;
            HuaWeiEntry.getInstance().login((Activity) mContext, new ResultCallback() {
                @Override
                public void onCallback(int resultCode, String msg, EventParams eventParams) {
                    if (resultCode == 0) {
                        if (eventParams != null && !Ut.isStringEmpty(eventParams.getString("huaWeiToken"))) {
                            String token = eventParams.getString("huaWeiToken");
                            BaseLoginAdapterImpl.getInstance().huaWeiLogin(token);
                        }
                    } else {
                        Ut.toastMsg(mContext, msg);
                    }
                }
            });
        }
    }

    /**
     * Animated form used by showNextViewAnim and showBack.
     */
    protected void switchViewAnim(View fromView, final View toView, boolean isLeft) {
        switchViewAnim(fromView, toView, isLeft, true);
    }

    /**
     * Swaps pages in the container. When one view is missing, or both are the same, that view is
     * just added and shown, with no animation and mIsAniming left alone. Otherwise both slide
     * sideways over 250 ms. Going forward (isLeft false), the old page moves from 0 to -1 of its
     * width and the new one from +1 to 0, so the old page exits left and the new one enters from
     * the right; isLeft reverses both.
     */
    protected void switchViewAnim(View fromView, final View toView, boolean isLeft, boolean isAnim) {
        if (toView == null && fromView == null) {
            return;
        }

        if (toView != null && fromView == null) {
            addViewToDialog(toView);
            toView.setVisibility(View.VISIBLE);
            return;
        } else if (toView == null) {
            addViewToDialog(fromView);
            fromView.setVisibility(View.VISIBLE);
            return;
        } else if (fromView == toView) {
            addViewToDialog(fromView);
            fromView.setVisibility(View.VISIBLE);
            return;
        }

        // Set before the animation starts so that showNextViewAnim ignores pushes until
        // requestFocus clears the flag; with isAnim false it is cleared again below at once.
        mIsAniming = true;

        // Each array is {outgoing from, outgoing to, incoming from, incoming to} on the x axis, in
        // fractions of each view's own width.
        int[] leftAnimOffSet = new int[]{0, -1, 1, 0};
        int[] rightAnimOffSet = new int[]{0, 1, -1, 0};

        int[] animOff = leftAnimOffSet;
        if (isLeft) {
            animOff = rightAnimOffSet;
        }

        TranslateAnimation animOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                animOff[0], Animation.RELATIVE_TO_SELF,
                animOff[1], Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        TranslateAnimation animIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                animOff[2], Animation.RELATIVE_TO_SELF,
                animOff[3], Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);

        int duration = 250;
        animOut.setDuration(duration);
        animOut.setRepeatCount(0);
        animOut.setInterpolator(new LinearInterpolator());

        animIn.setDuration(duration);
        animIn.setRepeatCount(0);
        animIn.setInterpolator(new LinearInterpolator());

        animOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mLayoutDialog != null) {
                    mLayoutDialog.post(new Thread() {
                        @Override
                        public void run() {
                            fromView.setVisibility(View.GONE);

                            // The tag is cast to ViewBase; a view with no tag passes null, which
                            // requestFocus ignores, and the lock then stays set.
                            ViewBase viewBase = (ViewBase) toView.getTag();
                            requestFocus(viewBase);
                        }
                    });
                }
            }
        });

        addViewToDialog(fromView);
        addViewToDialog(toView);

        fromView.clearAnimation();
        toView.clearAnimation();

        if (isAnim) {
            fromView.startAnimation(animOut);
            toView.startAnimation(animIn);
        } else {
            mIsAniming = false;
        }

        // While animating, the old page has to stay visible until its slide-out ends; the end
        // listener then hides it.
        fromView.setVisibility(isAnim ? View.VISIBLE : View.GONE);
        toView.setVisibility(View.VISIBLE);
    }

    /**
     * Never returns null: without a login it returns a new UserInfo, so callers test isTempAccount
     * or isAvailable rather than comparing with null.
     */
    public UserInfo getUserInfo() {
        UserInfo ui = new UserInfo();
        if (mUserInfo != null) {
            ui = mUserInfo;
        }
        return ui;
    }

    /**
     * True only once a login has stored a UserInfo that reports itself available.
     */
    public boolean isLogin() {
        if (mUserInfo != null && mUserInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    /*
     * Facebook登录
     */
    public void fbLogin(String accessToken) {
        // A visible loading layout means a request is already running, so a second Facebook result
        // is dropped.
        if (mViewLoading != null && mViewLoading.layoutAll != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
            return;
        }
        showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));

        HttpRequestInfo httpRequestInfo = mAppInfo.getCommonHttpRequestInfo("", false, false);
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method2.POST)
                .url(NetUrls.sFbLoginUrl)
                .addHeader("redirect_uri", NetUrls.sThirdRedirectUri)
                .addHeaders(httpRequestInfo.getHeaders())
                .addParams(httpRequestInfo.getParams())
                .addParam("fb_access_token", accessToken)
                .build();

        // Bind mode adds the current temp account's name, its token as an OAuth header, and
        // bind_tmp_user=yes.
        if (sFBLoginType == 5) {
            request.getParams().add("tmp_user_name", getUserInfo().username);
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().add("bind_tmp_user", "yes");
        }

        // A new LoginTag carries the Facebook type, which parseLoginResult passes to afterLogin;
        // for 5, afterLogin also logs a bind event.
        mLoginTag = new LoginTag();
        mLoginTag.loginType = sFBLoginType;

        HttpHelper.createWithTimeout(5).enqueue(request, new DefaultLoginResultHandler(sFBLoginType, request));
    }

    /*
     * Apple登录
     */
    protected void iosLogin(String idToken, String authorizationCode) {
        Ut.logBaseI("AppleLogin", "ios login start");

        showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));

        HttpRequestInfo httpRequestInfo = mAppInfo.getCommonHttpRequestInfo("", false, false);
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method2.POST)
                .url(NetUrls.sIosLoginUrl)
                .secure(true)
                .addHeaders(httpRequestInfo.getHeaders())
                .addParams(httpRequestInfo.getParams())
                .addParam("identityToken", idToken)
                .addParam("authorizationCode", authorizationCode)
                .build();
        // Apple requests always state bind_tmp_user: yes with the temp account's token in bind
        // mode (5), and no otherwise. Unlike the other providers, no tmp_user_name is sent.
        if (sIosLoginType == 5) {
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().add("bind_tmp_user", "yes");
        } else {
            request.getParams().add("bind_tmp_user", "no");
        }

        mLoginTag = new LoginTag();
        mLoginTag.loginType = sIosLoginType;
        HttpHelper.createWithTimeout(5).enqueue(request, new DefaultLoginResultHandler(sIosLoginType, request));
    }

    /*
     * 谷歌登录
     */
    protected void googleLogin(String idToken) {
        // The same in-flight check as fbLogin, so repeated Google results while a request runs are
        // dropped.
        if (mViewLoading != null && mViewLoading.layoutAll != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
            return;
        }
        showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));

        HttpRequestInfo httpRequestInfo = mAppInfo.getCommonHttpRequestInfo("", false, false);
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method2.POST)
                .url(NetUrls.sGoogleLoginUrl)
                .secure(true)
                .addHeader("redirect_uri", NetUrls.sThirdRedirectUri)
                .addHeaders(httpRequestInfo.getHeaders())
                .addParams(httpRequestInfo.getParams())
                .addParam("id_token", idToken)
                .build();

        // Bind mode adds the current temp account's name, its token as an OAuth header, and
        // bind_tmp_user=yes.
        if (sGLoginType == 5) {
            request.getParams().add("tmp_user_name", getUserInfo().username);
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().add("bind_tmp_user", "yes");
        }

        mLoginTag = new LoginTag();
        mLoginTag.loginType = sGLoginType;

        HttpHelper.createWithTimeout(5).enqueue(request, new DefaultLoginResultHandler(sGLoginType, request));
    }

    /**
     * Called from the Twitter web dialog's onComplete with the OAuth token and verifier; bind mode
     * follows sTwitterLoginType as showTwitterLoginView set it.
     */
    public void twitterLogin(String token, String verify) {
        showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));

        HttpRequestInfo httpRequestInfo = mAppInfo.getCommonHttpRequestInfo("", false, false);
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method2.POST)
                .url(NetUrls.sTwitterLoginUrl)
                .secure(true)
                .addHeaders(httpRequestInfo.getHeaders())
                .addParams(httpRequestInfo.getParams())
                .addParam("twitter_oauth_token", token)
                .addParam("oauth_verifier", verify)
                .build();

        if (sTwitterLoginType == 5) {
            request.getParams().add("tmp_user_name", getUserInfo().username);
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().add("bind_tmp_user", "yes");
        }

        mLoginTag = new LoginTag();
        mLoginTag.loginType = sTwitterLoginType;

        HttpHelper.createWithTimeout(5).enqueue(request, new DefaultLoginResultHandler(sTwitterLoginType, request));
    }

    /*
     * 华为登录
     */
    public void huaWeiLogin(String authorizationCode) {
        // The same in-flight check as the other provider logins.
        if (mViewLoading != null && mViewLoading.layoutAll != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
            return;
        }
        showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));

        HttpRequestInfo httpRequestInfo = mAppInfo.getCommonHttpRequestInfo("", false, false);
        HttpRequest request = new HttpRequest.Builder().method(HttpRequest.Method2.POST)
                .url(NetUrls.sHuaweiLoginUrl)
                .secure(true)
                .addHeaders(httpRequestInfo.getHeaders())
                .addParams(httpRequestInfo.getParams())
                .addParam("authorizationCode", authorizationCode)
                .build();
        // Bind mode adds the current temp account's name, its token as an OAuth header, and
        // bind_tmp_user=yes.
        if (sHuaWeiLoginType == 5) {
            request.getParams().add("tmp_user_name", getUserInfo().username);
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().add("bind_tmp_user", "yes");
        }

        mLoginTag = new LoginTag();
        mLoginTag.loginType = sHuaWeiLoginType;

        HttpHelper.createWithTimeout(5).enqueue(request, new DefaultLoginResultHandler(sHuaWeiLoginType, request));
    }

    /**
     * Resizes the background frame to the child's declared width and height and centres it, so the
     * dialog content takes each page's size; the child is added to the container only if it is not
     * already there.
     */
    protected void addViewToDialog(View childView) {
        if (mLayoutBackGround != null) {
            FrameLayout.LayoutParams parentViewParams = (FrameLayout.LayoutParams) mLayoutBackGround.getLayoutParams();
            parentViewParams.gravity = Gravity.CENTER;
            // The child must already have layout params; their width and height decide the frame
            // size.
            parentViewParams.width = childView.getLayoutParams().width;
            parentViewParams.height = childView.getLayoutParams().height;
            mLayoutBackGround.setLayoutParams(parentViewParams);
        }

        if (!hasAddView(childView)) {
            if (mLayoutDialog != null) {
                mLayoutDialog.addView(childView);
            }
        }
    }

    private static class DataRequest {

    }

    /**
     * Drops the page views, so the next show call builds new ones and replaces the presenters
     * along with them.
     */
    public void clearLoginView() {
        this.mViewLogin = null;
        this.mViewWelBack = null;
        this.mViewBindReg = null;
        this.mViewforgotPwd = null;
        this.mViewAutoLogin = null;
    }

    /**
     * Adapts the Apple web dialog: the id_token and code from the result bundle go to the given
     * listener with code 0, while errors, cancels and exceptions go to the current flow listener.
     */
    private class IosLoginWelvarenDialogListenerImpl implements WelvarenDialogListener {
        private SsjjHaiWaiListener listener;

        public IosLoginWelvarenDialogListenerImpl(SsjjHaiWaiListener listener) {
            this.listener = listener;
        }

        @Override
        public void onWelvarenException(WelvarenException e) {
            if (mWelvarenDialogListener != null) {
                mWelvarenDialogListener.onWelvarenException(e);
            }
        }

        @Override
        public void onError(DialogError e) {
            if (mWelvarenDialogListener != null) {
                mWelvarenDialogListener.onError(e);
            }
        }

        @Override
        public void onComplete(Bundle values) {
            try {
                // Any exception while reading the values or inside the listener is turned into a
                // WelvarenException for the flow listener.
                String id_token = values.getString("id_token");
                String auth_code = values.getString("code");
                if (listener != null) {
                    SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                    params.add("idToken", id_token);
                    params.add("authorizationCode", auth_code);
                    listener.onCallback(0, "", params);
                }
            } catch (Exception e) {
                Ut.logBaseI("AppleLogin", "参数解析失败");
                if (mWelvarenDialogListener != null) {
                    mWelvarenDialogListener.onWelvarenException(new WelvarenException(e));
                }
            }
        }

        @Override
        public void onCancel() {
            if (mWelvarenDialogListener != null) {
                mWelvarenDialogListener.onCancel();
            }
        }
    }

    /**
     * Adapts the Twitter web dialog: completion starts twitterLogin with the token and verifier,
     * and every other outcome goes to the current flow listener.
     */
    private class TwitterLoginWelvarenDialogListenImpl implements WelvarenDialogListener {
        @Override
        public void onWelvarenException(WelvarenException e) {
            if (mWelvarenDialogListener != null) {
                mWelvarenDialogListener.onWelvarenException(e);
            }
        }

        @Override
        public void onError(DialogError e) {
            if (mWelvarenDialogListener != null) {
                mWelvarenDialogListener.onError(e);
            }
        }

        @Override
        public void onComplete(Bundle values) {
            // Reads the OAuth token and verifier from the dialog's result bundle.
            twitterLogin(values.getString("oauth_token"), values.getString("oauth_verifier"));
        }

        @Override
        public void onCancel() {
            if (mWelvarenDialogListener != null) {
                mWelvarenDialogListener.onCancel();
            }
        }
    }

    /**
     * Per-request data for account, registration and provider logins. loginType is what the result
     * handler passes to afterLogin, and username is what a 1001 result removes from the saved
     * accounts.
     */
    private static class LoginTag {
        int loginType = 0;
        String username = null;
        String password = null;
        String confirmPassword = null;
        String tmpUserName = null;
        String bindFlag = null;
        String suid = null;

        LoginTag() {
        }
    }

    /**
     * Shared response handler for account, registration and provider logins. Its own loginType
     * chooses the error codes and the provider to sign out, while the success path uses
     * mLoginTag.loginType as it stands when the response arrives.
     */
    private class DefaultLoginResultHandler extends HttpCallback {

        private final int loginType;
        private final HttpRequest request;

        public DefaultLoginResultHandler(int loginType, HttpRequest request) {
            this.loginType = loginType;
            this.request = request;
            // The request event is logged when the handler is created, which is just before the
            // request is enqueued.
            if (BaseLoginAdapterImpl.sCurrentLoginType == 0) {
                FNSDKUtils.logFNCustomLogEvent(mContext, "sdk login", "hw_sdk_login_request", "loginType = " + loginType);
            } else {
                FNSDKUtils.logFNCustomLogEvent(mContext, "sdk login", "hw_sdk_switch_request", "loginType = " + loginType);
            }
        }

        @Override
        public void onSuccess(HttpResult result) {
            String resultStr = result.getBody();
            Ut.logBaseI(TAG, "result success: " + resultStr);
            // An HTML body is reported with the transport-level code for this login type, for
            // example 303012 for Google.
            if (Ut.isHtml(resultStr)) {
                Ut.toastCenterRoundRectMsg(mContext,
                        BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"));
                hideLoading();

                ReportManager.getInstance().reportError(createLoginApiExceptionCode(loginType), "login return html", request);
                return;
            }
            JsonResultParser.parseAsDecryptedObject(resultStr, new JsonResultParser.ResultListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject json) {
                    // afterLogin receives the type from the latest LoginTag, not the one given to
                    // this handler.
                    parseLoginResult(mLoginTag.loginType, json, null);
                }

                @Override
                public void onFailed(String errMsg, JSONObject json) {

                    // Every server-side failure first signs out of the provider that was used;
                    // only Google, Facebook and VK have a sign-out here.
                    logoutThirdAccountByLoginType(loginType);

                    String code = JsonResultParser.getCode(json);
                    switch (code) {
                        case CODE_USERNAME_OR_PASSWORD_ERROR:
                            // Removes the saved account with the last LoginTag's user name, then
                            // offers the find-password dialog with a "try again" button.
                            logoutByName(mLoginTag.username);
                            showDialogFindPsw(errMsg, BaseLanguageUtils.getValue("再試一次"));
                            break;
                        case CODE_REFUND_ACCOUNT:
                        case CODE_REFUND_DEVICE:
                            // Unlike the auto and temp paths, no login page is opened first; only
                            // the replenish dialog appears.
                            showReplenishDialog(mContext, errMsg);
                            break;
                        case "206":
                            String verifyKey = Ut.getJsonString(json, "oauth_token", "");
                            ThirdVerifyHelper.verify(mContext, errMsg, verifyKey, new ThirdVerifyHelper.ThirdVerifyListener() {
                                @Override
                                public void onCancelLogin() {
                                    Ut.toastCenterRoundRectMsg(mContext,
                                            BaseLanguageUtils.getValue("取消登入"));

                                    //直接出登入页面
                                    if (mDialog != null && !mDialog.isShowing()) {
                                        show();
                                        showLoginView();
                                    }
                                }

                                @Override
                                public void onContinueLogin() {
                                }
                            });
                            break;
                        default:
                            // Any other code shows errMsg, or a generic failure text, in a dialog
                            // with a customer-service button, and is reported with the failure
                            // code for this login type, for example 103006 for account login.
                            showMsg(Ut.isStringEmpty(errMsg) ? BaseLanguageUtils.getValue("操作失敗！") : errMsg);
                            ReportManager.getInstance().reportError(createLoginFailedCode(loginType),
                                    errMsg, request);
                            break;
                    }
                }

                @Override
                public void onException(Exception e) {
                    ReportManager.getInstance().reportError(createLoginFailedCode(loginType),
                            e.getMessage(), request);
                }
            });

            // The overlay is hidden and both user lists are marked stale for every response that
            // reaches parsing, success or failure.
            hideLoading();
            setHasEmailUserList(false);
            setHasAllUserList(false);
        }

        @Override
        public void onFailure(HttpException exception) {
            String errMessage = exception.getMessage();
            Ut.logBaseE(TAG, "Login failed:" + errMessage);
            hideLoading();

            // Transport failures end the caller's flow with an onWelvarenException callback.
            if (mWelvarenDialogListener != null) {
                mWelvarenDialogListener.onWelvarenException(
                        new WelvarenException("Login failed:" + errMessage));
            }

            ReportManager.getInstance().reportError(createLoginApiExceptionCode(loginType),
                    errMessage, request);
        }
    }

    /**
     * A non-cancelable failure dialog whose main button opens customer service with the current
     * server and role ids.
     */
    private void showMsg(String msg) {
        if (Ut.isStringEmpty(msg)) {
            msg = BaseLanguageUtils.getValue("操作失敗！");
        }

        Dialog failedDialog = CustomDialogUtil.createCustomDialog(
                CustomDialogUtil.TYPE.TYPE_ONE, (Activity) mContext,
                BaseLanguageUtils.getValue("提示"),
                msg,
                BaseLanguageUtils.getValue("客服"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SdkManager.getInstance().openCustomerServices(mContext,
                                AppInfo.getInstance().getServerId(),
                                AppInfo.getInstance().getRoleId(),
                                "");
                    }
                },
                BaseLanguageUtils.getValue("關閉"),
                null
        );
        failedDialog.setCancelable(false);
        failedDialog.show();
    }

    /**
     * A non-cancelable dialog for 3001 and 3002 results. The main button opens the URL from
     * ProtocolViewConfig.getTip in a browser when one is set, and customer service otherwise; the
     * second button always opens customer service.
     */
    final void showReplenishDialog(Context context, String errMsg) {
        if (Ut.isStringEmpty(errMsg)) {
            errMsg = BaseLanguageUtils.getValue("操作失敗！");
        }
        // Whether a URL exists is decided when the dialog is built, but the URL itself is read
        // again on each click.
        final boolean hasUrl = !Ut.isStringEmpty(ProtocolViewConfig.getInstance().getTip());
        Dialog replenishDialog = CustomDialogUtil.createCustomDialog(
                CustomDialogUtil.TYPE.TYPE_ONE, (Activity) mContext,
                BaseLanguageUtils.getValue("提示"),
                errMsg,
                BaseLanguageUtils.getValue("自助補款"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (hasUrl) {
                            Ut.openBrowser(context, ProtocolViewConfig.getInstance().getTip());
                        } else {
                            SdkManager.getInstance().openCustomerServices(context,
                                    AppInfo.getInstance().getServerId(),
                                    AppInfo.getInstance().getRoleId(),
                                    "");
                        }
                    }
                },
                BaseLanguageUtils.getValue("客戶服務中心"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SdkManager.getInstance().openCustomerServices(context,
                                AppInfo.getInstance().getServerId(),
                                AppInfo.getInstance().getRoleId(),
                                "");
                    }
                });
        replenishDialog.setCancelable(false);
        replenishDialog.show();
    }

    /**
     * 展示欢迎回来提示
     */
    protected void showAccountWelBackToast(String userName) {
        try {
            // Shown only when sShowWelBackToast is set: the provider icon, sized to 15 dp square,
            // appears with the name when the drawable loads, and text alone otherwise. Exceptions
            // are swallowed, so this step cannot break the login callback that calls it.
            if (WelvarenLocalConfig.sShowWelBackToast) {
                Drawable drawable = BaseResourceUtils
                        .getDrawableWithNoCache(getIconNameByUserName(userName));
                if (drawable != null) {
                    // The bounds must be set before the drawable is handed on, because a Drawable
                    // has no size until setBounds is called.
                    drawable.setBounds(0, 0, DensityUtil.dp2px(mContext.getApplicationContext(), 15f),
                            DensityUtil.dp2px(mContext.getApplicationContext(), 15f));
                    Ut.toastPicRoundRectMsg(mContext.getApplicationContext(), userName
                            + "," + BaseLanguageUtils.getValue("歡迎回來"), drawable);
                } else {
                    Ut.toastCenterRoundRectMsg(mContext.getApplicationContext(), userName
                            + "," + BaseLanguageUtils.getValue("歡迎回來"));
                }
            }
        } catch (Exception e) {
        }
    }

    private String getIconNameByUserName(String userName) {
        if (userName.contains("@google")) {
            return "icon_google.png";
        } else if (userName.contains("@facebook")) {
            return "icon_facebook_small.png";
        } else if (userName.contains("@apple")) {
            return "icon_apple_small.png";
        } else if (userName.contains("@twitter")) {
            return "icon_twitter.png";
        } else if (userName.contains("@vk")) {
            return "icon_vk.png";
        } else if (userName.contains("@huawei")) {
            return "icon_hw.png";
        } else if (userName.contains("@tmp")) {
            return "icon_guest.png";
        } else {
            return "icon_mail.png";
        }
    }

    /**
     * Used when an account is cancelled; only Google, Facebook and VK have a sign-out here, and
     * other providers are left as they are.
     */
    private void logoutThirdAccountByUserName(String userName) {
        if (userName.contains("@google")) {
            GoogleEntry.getInstance().logout();
        } else if (userName.contains("@facebook")) {
            FacebookEntry.getInstance().logout();
        } else if (userName.contains("@vk")) {
            VkEntry.getInstance().logout();
        }
    }

    /**
     * Compares against the current type fields in the order Google, Facebook, VK, so with a
     * loginType of 5 the first of those whose field also holds 5 is signed out.
     */
    private void logoutThirdAccountByLoginType(int loginType) {
        if (loginType == BaseLoginAdapterImpl.sGLoginType) {
            GoogleEntry.getInstance().logout();
        } else if (loginType == BaseLoginAdapterImpl.sFBLoginType) {
            FacebookEntry.getInstance().logout();
        } else if (loginType == BaseLoginAdapterImpl.sVKLoginType) {
            VkEntry.getInstance().logout();
        }
    }

    /**
     * Static, so the one-second click guard is shared by every page.
     */
    private static long sLastClickTime = 0L;

    /**
     * Uses elapsedRealtime, which wall-clock changes do not affect. A click is rejected when it
     * comes more than 0 and less than 1000 ms after the last accepted click, and a rejected click
     * does not move the reference time. With a click accepted at 5000, clicks at 5600 and 5900 are
     * rejected and one at 6100 is accepted.
     */
    static boolean isFastDoubleClick() {
        final long MIN_CLICK_DELAY_TIME = 1000;
        long currentTime = SystemClock.elapsedRealtime();
        long timeInterval = currentTime - sLastClickTime;
        if (0 < timeInterval && timeInterval < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        sLastClickTime = currentTime;

        return false;
    }

    /**
     * Transport and HTML error codes per login type, checked against the current type fields in a
     * fixed order; the first equal field wins, and an unknown type gives 0. In bind mode two
     * fields can both hold 5, so a Facebook bind while Huawei's field also holds 5 reports 303021.
     */
    private int createLoginApiExceptionCode(int loginType) {
        if (loginType == sSsjjLoginType) {
            return 303007;
        } else if (loginType == sHuaWeiLoginType) {
            return 303021;
        } else if (loginType == sGLoginType) {
            return 303012;
        } else if (loginType == sFBLoginType) {
            return 303015;
        } else if (loginType == sVKLoginType) {
            return 303018;
        } else if (loginType == sTwitterLoginType) {
            return 303025;
        } else if (loginType == sIosLoginType) {
            return 303023;
        } else {
            return 0;
        }
    }

    /**
     * Server-failure codes for the same types, in the same order as createLoginApiExceptionCode;
     * account login gives 103006 and an unknown type gives 0.
     */
    private int createLoginFailedCode(int loginType) {

        if (loginType == sSsjjLoginType) {
            return 103006;
        } else if (loginType == sHuaWeiLoginType) {
            return 203020;
        } else if (loginType == sGLoginType) {
            return 203011;
        } else if (loginType == sFBLoginType) {
            return 203014;
        } else if (loginType == sVKLoginType) {
            return 203017;
        } else if (loginType == sTwitterLoginType) {
            return 203024;
        } else if (loginType == sIosLoginType) {
            return 203022;
        } else {
            return 0;
        }
    }

    public int getCallType() {
        return this.mCallType;
    }

    public UserAccountManager getUserManager() {
        return this.mUserManager;
    }

    public boolean isSilentLogin() {
        return this.mIsSilentLogin;
    }

    /**
     * Marks the consent dialog as shown before it is displayed, so login does not ask again. Agree
     * and refuse turn consent mode on or off, log the choice with the device's language-region
     * text, and report code 0 or 1. The dialog cannot be cancelled, so one of its two buttons must
     * be pressed.
     */
    public void showRequestConsentModeDialog(Context mContext, final SsjjHaiWaiListener paramsListener) {
        String curItyLanguage = Ut.getSystemLanguageRegion(mContext);
        LogUtils.log("当前锁在国家:" + curItyLanguage);

        String countryMsg = "country:" + curItyLanguage;

        // The parameter named mContext hides the field, so the flag, events and dialog all use the
        // caller's context.
        AppInfo.getInstance().setHasShowGoogleConsentModeInInit(true);
        FNSDKUtils.logFNCustomLogEvent(mContext, "sdk login", "hw_sdk_show_cs_mode", countryMsg);
        // The callback always fires on either button, and login goes on after both.
        Dialog dialog = CustomDialogUtil.createCustomDialog(
                CustomDialogUtil.TYPE.TYPE_ONE, (Activity) mContext,
                BaseLanguageUtils.getValue("提示"),
                BaseLanguageUtils.getValue("請允許獲取您的廣告追跡資訊，以幫助更好的內容推薦，該許可權僅用於標識設備並保障服務安全與提升瀏覽體驗"),
                BaseLanguageUtils.getValue("同意"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ThirdSdkControlCenter.setConsentMode2(true);
                        FNSDKUtils.logFNCustomLogEvent(mContext,
                                "sdk login", "hw_sdk_agree_cs_mode",
                                countryMsg);
                        if (paramsListener != null) {
                            paramsListener.onCallback(0, "点击同意", new SsjjHaiWaiParams());
                        }
                    }
                },
                BaseLanguageUtils.getValue("拒絕"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ThirdSdkControlCenter.setConsentMode2(false);
                        FNSDKUtils.logFNCustomLogEvent(mContext,
                                "sdk login", "hw_sdk_disagree_cs_mode",
                                countryMsg);

                        if (paramsListener != null) {
                            paramsListener.onCallback(1, "点击不同意", new SsjjHaiWaiParams());
                        }
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

}
