/*
 * Handles clicks from the welcome-back login screen. It only acts when the current view type is
 * the welcome-back view, and maps each element id to an action. Social buttons set a login-type
 * marker of 5 on the shared login adapter and start that provider's login. The switch button logs
 * out of the social providers and returns to the login view. Confirm either auto-logs-in a stored
 * user or cancels. Delete removes a stored account. All state is held by the BaseLoginAdapterImpl
 * singleton and its UserAccountManager, and no result values are returned.
 */
package com.welvaren.base.plugin.base.login.view.welback;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.ui.listener.CancelListener;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.base.BasePresenter;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;

public class WelBackPresenter extends BasePresenter<WelBackView> {
    public WelBackPresenter(Context context, WelBackView view) {
        super(context, view);
    }

    @Override
    public void onClick(int curViewType, int elementId, boolean isFastClick, SsjjHaiWaiParams params) {
        // Clicks from any other view type are ignored.
        if (curViewType == ViewEnum.getViewWelBack()) {
            if (elementId == ViewEnum.getComponentBtnEmail()) {
                showBindRegAccount();
            } else if (elementId == ViewEnum.getComponentBtnGoogle()) {
                loginGoogle();
            } else if (elementId == ViewEnum.getComponentBtnFacebook()) {
                loginFacebook();
            } else if (elementId == ViewEnum.getComponentBtnApple()) {
                loginApple();
            } else if (elementId == ViewEnum.getComponentBtnVk()) {
                loginVk();
            } else if (elementId == ViewEnum.getComponentBtnTwitter()) {
                loginTwitter();
            } else if (elementId == ViewEnum.getComponentBtnHuawei()) {
                loginHuawei();
            } else if (elementId == ViewEnum.getComponentBtnSwitch()) {
                logoutThirdParty();
            } else if (elementId == ViewEnum.getComponentIvClose()) {
                // The listener is the one placed under "listener" by
                // WelBackPresenterLoader.dispatchClick.
                CancelListener listener = (CancelListener) params.getObj("listener");
                cancelLogin(listener);
            } else if (elementId == ViewEnum.getComponentBtnConfirm()) {
                String userName = params.get("userName");
                // Auto-login happens only for a non-empty user name and a call type of 2. Every
                // other case cancels, just like the close button.
                if(!Ut.isStringEmpty(userName) && BaseLoginAdapterImpl.getInstance().getCallType()==2) {
                    UserInfo curUser = null;
                    // If the name matches the current user, the temporary account is tried first
                    // and the normal account second. Otherwise the name is looked up in the full
                    // user list.
                    if(userName.equals(BaseLoginAdapterImpl.getInstance().getUserInfo().username)) {
                        curUser = BaseLoginAdapterImpl.getInstance().getUserManager().loadUserInfo(UserAccountManager.TEMP_TYPE);
                        if(curUser == null) {
                            curUser = BaseLoginAdapterImpl.getInstance().getUserManager().loadUserInfo(UserAccountManager.NORMAL_TYPE);
                        }
                    } else {
                        curUser = UserAccountManager.findUserByName(BaseLoginAdapterImpl.getInstance().getAllUserList(), userName);
                    }
                    BaseLoginAdapterImpl.getInstance().autoLogin(mContext, curUser, false);

                } else {
                    CancelListener listener = (CancelListener) params.getObj("listener");
                    cancelLogin(listener);
                }
            } else if (elementId == ViewEnum.getComponentIvDelete()) {
                if (params == null) return;
                Object userInfo = params.getObj("deleteUser");
                if (userInfo instanceof UserInfo) {
                    removeUser((UserInfo) userInfo);
                }
            }
        }
    }

    /**
     * Signs out of Google, Facebook and VK, but not Huawei, before showing the main login view
     * again.
     */
    private void logoutThirdParty() {
        GoogleEntry.getInstance().logout();
        FacebookEntry.getInstance().logout();
        VkEntry.getInstance().logout();
        BaseLoginAdapterImpl.getInstance().showLoginView();
    }

    private void showBindRegAccount() {
        BaseLoginAdapterImpl.getInstance().showBindRegAccountView();
    }

    private void loginGoogle() {
        // The value 5 is the same marker passed to the Apple and Twitter login views below.
        BaseLoginAdapterImpl.sGLoginType = 5;
        GoogleEntry.getInstance().logout();
        // mContext is cast to Activity here and in the other provider logins, so the presenter
        // must be built with an Activity context.
        GoogleEntry.getInstance().login((Activity) mContext);
    }

    private void loginFacebook() {
        BaseLoginAdapterImpl.sFBLoginType = 5;
        FacebookEntry.getInstance().logout();
        FacebookEntry.getInstance().login((Activity) mContext, new ResultCallback() {
            @Override
            public void onCallback(int state, String msg, EventParams params) {
                // State 0 with a non-empty token continues to the adapter's Facebook login, and
                // state 1 shows the message as a toast. Other states are ignored.
                if (state == 0) {
                    if (params != null) {
                        String token = params.getString("facebookLoginToken");
                        if (!Ut.isStringEmpty(token)) {
                            BaseLoginAdapterImpl.getInstance().fbLogin(token);
                        }
                    }
                } else if (state == 1) {
                    Ut.toastMsg(mContext, msg);
                }
            }
        });
    }

    private void loginApple() {
        BaseLoginAdapterImpl.getInstance().showIosLoginView(mContext, 5);
    }

    private void loginVk() {
        BaseLoginAdapterImpl.sVKLoginType = 5;
        VkEntry.getInstance().logout();
        VkEntry.getInstance().login((Activity) mContext);

    }

    private void loginTwitter() {
        BaseLoginAdapterImpl.getInstance().showTwitterLoginView(mContext, 5);
    }

    private void loginHuawei() {
        BaseLoginAdapterImpl.sHuaWeiLoginType = 5;
        HuaWeiEntry.getInstance().login((Activity) mContext, new ResultCallback() {
            @Override
            public void onCallback(int state, String msg, EventParams params) {
                // Unlike Facebook, any non-zero state shows the message as a toast. A success
                // without a token does nothing.
                if (state == 0) {
                    if (params != null && !Ut.isStringEmpty(params.getString("huaWeiToken"))) {
                        String token = params.getString("huaWeiToken");
                        BaseLoginAdapterImpl.getInstance().huaWeiLogin(token);
                    }
                } else {
                    Ut.toastMsg(mContext, msg);
                }
            }
        });
    }

    private void cancelLogin(CancelListener listener) {
        // Dismisses the login UI first, then notifies the listener if one was given.
        BaseLoginAdapterImpl.getInstance().dismiss();
        if (listener != null) listener.onCancel();
    }

    private void removeUser(final UserInfo userInfo) {
        // Both list flags are reset before the account is removed.
        BaseLoginAdapterImpl.getInstance().setHasEmailUserList(false);
        BaseLoginAdapterImpl.getInstance().setHasAllUserList(false);
        UserAccountManager userAccountManager = BaseLoginAdapterImpl.getInstance().getUserManager();
        if (userInfo != null) {
            userAccountManager.removeUser(userInfo);
            // 如果删除用户在 normal 下保存则直接删除正常用户信息，
            UserInfo normalUserInfo = userAccountManager.loadUserInfo(UserAccountManager.NORMAL_TYPE);
            // Prefixing with "" turns suid into a string whatever its type. The comparison ignores
            // case, and saving null clears the normal-account slot.
            if (normalUserInfo != null && ("" + userInfo.suid).equalsIgnoreCase(normalUserInfo.suid)) {
                userAccountManager.saveUserJson(null, UserAccountManager.NORMAL_TYPE);
            }
        }
    }

    @Override
    public Object getResult(int curViewType, int eventType, SsjjHaiWaiParams params) {
        return null;
    }
}
