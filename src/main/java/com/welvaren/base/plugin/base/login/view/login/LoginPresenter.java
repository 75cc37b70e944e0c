/*
 * Handles clicks from the login view by component id. The actions are account login or
 * registration, third-party sign-ins, guest login, removing a remembered user, opening agreement,
 * privacy and registration pages, navigation, and a hidden debug panel. Most actions set a static
 * login-type field on BaseLoginAdapterImpl and then call that singleton or a third-party entry
 * singleton. The Facebook and Huawei callbacks pass their tokens back to the adapter. The only
 * state of its own is a click counter for the debug panel, which a click on the registration title
 * resets.
 */
package com.welvaren.base.plugin.base.login.view.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.init.config.ProtocolViewConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.verify.CaptchaCenter;
import com.welvaren.base.plugin.base.login.view.base.BasePresenter;
import com.welvaren.base.plugin.base.utils.AlertUtil;
import com.welvaren.base.plugin.base.utils.WebDialog;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;

/**
 * 登陸頁面的數據監聽處理
 */
class LoginPresenter extends BasePresenter<LoginView> {

    /**
     * Counts login-title clicks since the last reset. For example, clicks 5 and 10 show debug
     * info. A click on the registration title sets it back to 0, so the count starts over.
     */
    int clickCount = 0;

    /**
     * Captured once at construction. Agreement, privacy and debug output all read from this
     * instance.
     */
    private AppInfo appInfo = AppInfo.getInstance();

    public LoginPresenter(Context context, LoginView view) {
        super(context, view);
    }

    @Override
    public Object getResult(int viewId, int clickId, SsjjHaiWaiParams params) {
        return null;
    }

    @Override
    public void onClick(int viewId, int clickId, boolean hasError, SsjjHaiWaiParams params) {
        // Clicks for any other view id are ignored.
        if (viewId == ViewEnum.getViewLogin()) {
            if (clickId == ViewEnum.getComponentTvTitleLogin()) {
                onTitleLoginClicked();
            } else if (clickId == ViewEnum.getComponentTvTitleReg()) {
                resetClickCount();
            } else if (clickId == ViewEnum.getComponentBtnConfirm()) {
                if (params == null) {
                    return;
                }
                int loginType = (Integer) params.getObj("loginType");
                String account = params.getStringParam("userName");
                String password = params.getStringParam("userPassword");
                String confirmPassword = params.getStringParam("userConfirmPassword");
                String invitationCode = params.getStringParam("verifyCode");
                // Types 1 and 3 are treated as login. Every other type goes to registration, which
                // also receives the confirm password and the "verifyCode" value used as an
                // invitation code.
                if (loginType == 1 || loginType == 3) {
                    loginWithAccount(loginType, account, password);
                } else {
                    registerAccount(loginType, account, password, confirmPassword, invitationCode);
                }
            } else if (clickId == ViewEnum.getComponentIvBack()) {
                goBack();
            } else if (clickId == ViewEnum.getComponentIvClose()) {
                // No null check on params here. This relies on the caller supplying params, as
                // LoginDispatcher always does, with the dialog listener under "listener".
                closeDialog((WelvarenDialogListener) params.getObj("listener"));
            } else if (clickId == ViewEnum.getComponentIvDelete()) {
                if (params == null) {
                    return;
                }
                Object obj = params.getObj("deleteUser");
                // Only a UserInfo value is acted on; anything else, including null, is ignored.
                if (obj instanceof UserInfo) {
                    deleteUser((UserInfo) obj);
                }
            } else if (clickId == ViewEnum.getComponentBtnGoogle()) {
                loginWithGoogle();
            } else if (clickId == ViewEnum.getComponentBtnFacebook()) {
                loginWithFacebook();
            } else if (clickId == ViewEnum.getComponentBtnApple()) {
                loginWithApple();
            } else if (clickId == ViewEnum.getComponentBtnVk()) {
                loginWithVk();
            } else if (clickId == ViewEnum.getComponentBtnTwitter()) {
                loginWithTwitter();
            } else if (clickId == ViewEnum.getComponentBtnHuawei()) {
                loginWithHuawei();
            } else if (clickId == ViewEnum.getComponentBtnTemp()) {
                loginAsGuest();
            } else if (clickId == ViewEnum.getComponentTvUserArgeement()) {
                openUserAgreement();
            } else if (clickId == ViewEnum.getComponentTvUserPrivacy()) {
                openUserPrivacy();
            } else if (clickId == ViewEnum.getComponentTvForgetPwd()) {
                openForgotPwd();
            } else if(clickId == ViewEnum.getComponentBtnExamineRegister()){
                openRegisterPage(mContext);
            }
        }
    }

    public void openRegisterPage(Context context) {
        String url = "https://accounts.example/register";
        WebDialog webdialog = new WebDialog(context, url, null);
        webdialog.show(BaseLanguageUtils.getValue("註冊"));
    }
    /**
     * 账号密码登录
     *
     * @param loginType
     * @param username
     * @param password
     */
    private void loginWithAccount(final int loginType, final String username, final String password) {
        // The type is stored in the adapter's static field before either branch, so the adapter
        // sees it during the login call.
        BaseLoginAdapterImpl.sSsjjLoginType = loginType;
        // Type 3 ignores the password. It finds a saved email user by name and auto-logs in. An
        // unknown name shows a toast and clears the password field.
        if (loginType == 3) {
            UserInfo userInfo = UserAccountManager.findUserByName(BaseLoginAdapterImpl.getInstance().getEmailUserList(), username);
            if (userInfo == null) {
                Ut.toastMsg(mContext, BaseLanguageUtils.getValue("請重新登入"));
                mView.clearPasswordField();
            } else {
                BaseLoginAdapterImpl.getInstance().autoLogin(mContext, userInfo, false);
            }
            return;
        }

        // Type 1 sends the typed name and password to the adapter.
        BaseLoginAdapterImpl.getInstance().accountLogin(username, password);
    }

    /**
     * 注册账号
     *
     * @param loginType
     * @param account
     * @param password
     * @param confirmPassword
     * @param verifyCode
     */
    private void registerAccount(final int loginType, final String account, final String password, final String confirmPassword, final String verifyCode) {

        BaseLoginAdapterImpl.sSsjjLoginType = loginType;

        // With an invitation code, the captcha is skipped and empty ret and sign strings are
        // passed.
        if (!Ut.isStringEmpty(verifyCode)) { //填寫了邀請碼，則不用請求華為的驗證碼
            BaseLoginAdapterImpl.getInstance().accountRegister(loginType, account, password, confirmPassword, verifyCode, "", "");
        } else {
            if (ProtocolViewConfig.getInstance().getDismissed()) {
                // When the protocol view has been dismissed, registration waits for the captcha.
                // Success passes the captcha's ret and sign, and onNoVerify registers with empty
                // ones. Failure, load error and cancel only log, so no registration happens on
                // those paths.
                CaptchaCenter.getInstance().showHWCaptcha(mContext, account, "1", new CaptchaCenter.IHWCaptchaResultListener() {
                    @Override
                    public void onVerifySuc(String appId, String sceneId, String ret, String sign, String serialNo, String param) {
                        //驗證成功才註冊
                        BaseLoginAdapterImpl.getInstance().accountRegister(loginType, account, password, confirmPassword, verifyCode, ret, sign);
                    }

                    @Override
                    public void onVerifyFail(String appId, String sceneId, String json) {
                        Ut.logBaseI("onVerifyFail:" + appId + ",json:" + json);
                    }

                    @Override
                    public void onLoadErr(String reason) {
                        Ut.logBaseI("onLoadErr:" + reason);
                    }

                    @Override
                    public void onVerifyCancel(String appId) {
                        Ut.logBaseI("onVerifyCancel:" + appId);
                    }

                    @Override
                    public void onNoVerify(String appId) {
                        Ut.logBaseI("onNoVerify");
                        BaseLoginAdapterImpl.getInstance().accountRegister(loginType, account, password, confirmPassword, verifyCode, "", "");
                    }
                });
            } else {
                // While the protocol view is not dismissed, registration proceeds with no captcha
                // and empty ret and sign.
                BaseLoginAdapterImpl.getInstance().accountRegister(loginType, account, password, confirmPassword, verifyCode, "", "");
            }
        }

    }

    /**
     * facebook登录
     */
    private void loginWithFacebook() {
        BaseLoginAdapterImpl.sFBLoginType = 10;

        // The context must be an Activity, or the cast throws ClassCastException. Result 0 with a
        // non-empty token logs in to the adapter. Result 1 shows the message as a toast, and other
        // codes are ignored.
        FacebookEntry.getInstance().login((Activity) mContext, new ResultCallback() {
            @Override
            public void onCallback(int resultCode, String msg, EventParams eventParams) {
                if (0 == resultCode) {
                    if (eventParams != null) {
                        String fbLoginToken = eventParams.getString("facebookLoginToken");
                        if (!Ut.isStringEmpty(fbLoginToken)) {
                            BaseLoginAdapterImpl.getInstance().fbLogin(fbLoginToken);
                        }
                    }
                } else if (1 == resultCode) {
                    Ut.toastMsg(mContext, msg);
                }
            }
        });
    }

    /**
     * google登录
     */
    private void loginWithGoogle() {
        BaseLoginAdapterImpl.sGLoginType = 9;
        // Only sets type 9 and starts the Google flow. No callback is passed here.
        GoogleEntry.getInstance().login((Activity) mContext);
    }

    /**
     * 苹果登陆
     */
    private void loginWithApple() {
        // Apple and Twitter do not set a static type here; they pass 12 and 13 straight to the
        // adapter.
        BaseLoginAdapterImpl.getInstance().showIosLoginView(mContext, 12);
    }

    /**
     * 调起VK登录
     */
    private void loginWithVk() {
        // Sets type 11 and starts the VK flow on the Activity context, with no callback passed
        // here.
        BaseLoginAdapterImpl.sVKLoginType = 11;
        VkEntry.getInstance().login((Activity) mContext);
    }

    /**
     * 调起Twitter登录
     */
    private void loginWithTwitter() {
        BaseLoginAdapterImpl.getInstance().showTwitterLoginView(mContext, 13);
    }

    /**
     * 调起华为登录
     */
    private void loginWithHuawei() {
        BaseLoginAdapterImpl.sHuaWeiLoginType = 14;

        // Unlike Facebook, any non-zero result code shows its message as a toast.
        HuaWeiEntry.getInstance().login((Activity) mContext, new ResultCallback() {
            @Override
            public void onCallback(int resultCode, String msg, EventParams eventParams) {
                if (0 == resultCode) {
                    if (eventParams != null) {
                        String huaWeiLoginToken = eventParams.getString("huaWeiToken");
                        if (!Ut.isStringEmpty(huaWeiLoginToken)) {
                            BaseLoginAdapterImpl.getInstance().huaWeiLogin(huaWeiLoginToken);
                        }
                    }
                } else {
                    Ut.toastMsg(mContext, msg);
                }
            }
        });
    }

    /**
     * 游客登录
     */
    private void loginAsGuest() {
        BaseLoginAdapterImpl.getInstance().tempLogin(mContext);
    }

    /**
     * 每點擊登入標題五次顯示一次Debug資訊
     */
    private void onTitleLoginClicked() {
        clickCount++;
        // A modulo test rather than a reset, so clicks 5, 10, 15 and so on each show the panel.
        if (clickCount % 5 == 0) {
            showDebugInfo();
        }
    }

    private void deleteUser(UserInfo userInfo) {
        // Both user-list flags are cleared before removal, whether or not userInfo is null.
        BaseLoginAdapterImpl.getInstance().setHasEmailUserList(false);
        BaseLoginAdapterImpl.getInstance().setHasAllUserList(false);
        UserAccountManager userManager = BaseLoginAdapterImpl.getInstance().getUserManager();
        if (userInfo != null) {
            userManager.removeUser(userInfo);
            UserInfo curUserInfo = userManager.loadUserInfo(UserAccountManager.NORMAL_TYPE);

            if (curUserInfo != null) {
                String curSuid = curUserInfo.suid;
                // Concatenating with "" turns a null suid into "null", so equalsIgnoreCase never
                // runs on null. A null curSuid simply compares unequal.
                String suid = "" + userInfo.suid;
                if (suid.equalsIgnoreCase(curSuid)) {
                    // When the deleted user is the one saved as NORMAL_TYPE, that saved entry is
                    // cleared too.
                    userManager.saveUserJson((UserInfo) null, UserAccountManager.NORMAL_TYPE);
                }
            }
        }
    }

    private void goBack() {
        BaseLoginAdapterImpl.getInstance().showBack();
    }

    private void closeDialog(WelvarenDialogListener welvarenDialogListener) {
        // The dialog is dismissed before the listener's onCancel runs. A null listener only
        // dismisses.
        BaseLoginAdapterImpl.getInstance().dismiss();
        if (welvarenDialogListener != null) {
            welvarenDialogListener.onCancel();
        }
    }

    private void openUserAgreement() {
        String userAgreeStr = NetUrls.sUserAgreementUrl;
        // A non-empty local config URL overrides the network default. The chosen URL then gets
        // common request info added by buildUrl.
        if (!Ut.isStringEmpty(WelvarenLocalConfig.sUserAgreementUrl)) {
            userAgreeStr = WelvarenLocalConfig.sUserAgreementUrl;
        }
        userAgreeStr = appInfo.getCommonHttpRequestInfo("", false, true).buildUrl(userAgreeStr);
        WebDialog webdialog = new WebDialog(mContext, userAgreeStr, null);
        webdialog.show(BaseLanguageUtils.getValue("用戶協議"));
        // Cancelable is set after show, so the user can close the agreement dialog.
        webdialog.setCancelable(true);
    }

    private void openUserPrivacy() {
        String userPrivateStr = NetUrls.sUserPrivacyUrl;
        // Same override rule as the agreement: the local URL wins when it is non-empty.
        if (!Ut.isStringEmpty(WelvarenLocalConfig.sUserPrivacyUrl)) {
            userPrivateStr = WelvarenLocalConfig.sUserPrivacyUrl;
        }

        userPrivateStr = appInfo.getCommonHttpRequestInfo("", false, true).buildUrl(userPrivateStr);
        WebDialog webdialog = new WebDialog(mContext, userPrivateStr, null);
        webdialog.show(BaseLanguageUtils.getValue("隱私協議"));
        webdialog.setCancelable(true);
    }


    private void openForgotPwd() {
        BaseLoginAdapterImpl.getInstance().showForgotPwdView();
    }

    private void showDebugInfo() {
        if (appInfo != null) {
            // Prefixing "" turns a null app name into the text "null" rather than failing.
            String appName = "" + appInfo.getAppName();
            StringBuilder builder = new StringBuilder();
            builder.append("base: ").append(Version.getPlatSdkVersion());
            builder.append("\nclientId: ").append(appInfo.getClientId());
            builder.append("\nserverId: ").append(appInfo.getServerId());
            builder.append("\nchannel_id: ").append(appInfo.getChannelId());
            builder.append("\ndid: ").append(appInfo.getDid());
            builder.append("\nregister: ").append(appInfo.getRegType());
            builder.append("\nappVersion: ").append(appInfo.getAppVersion());
            builder.append("\nosVersion: ").append(appInfo.getOsVersion());
            builder.append("\ndevice: ").append(appInfo.getDevice());
            builder.append("\nscreen: ").append(appInfo.getScreenStr());

            // The same text is logged with an empty tag and shown in an alert titled with the app
            // name.
            Log.i("", appName + "\n" + builder.toString());
            AlertUtil.showAlert(mContext, appName, builder.toString());
        }
    }

    private void resetClickCount() {
        clickCount = 0;
    }

}
