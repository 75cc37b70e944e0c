/*
 * Handles the reply to an Apple token login for the adapter held by callback. Success goes to
 * parseLoginResult as ACTION_LOGIN_AUTO. Failures switch on the reply code: 206 shows a confirm
 * dialog, 3001 and 3002 show the login view and a replenish dialog, and anything else calls
 * onFailAutoLogin. Unlike IosLoginAlwaysDialogListener, the 1001 and default failures pass
 * callback.needShowAutoDialog instead of true.
 */
package com.welvaren.base.plugin.base.login;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.dialog.LoginConfirmDialog;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.report.ReportManager;

import org.json.JSONObject;

final class IosLoginResultListener implements JsonResultParser.ResultListener<JSONObject> {
    IosLoginCallback callback;

    @Override
    public void onSuccess(JSONObject content) {
        callback.adapter.parseLoginResult(LoginConstants.ACTION_LOGIN_AUTO, content, null);
    }

    @Override
    public void onFailed(String content, JSONObject jsonObject) {
        // A code that matches no case falls to default, which both fails the login and reports it.
        switch (JsonResultParser.getCode(jsonObject)) {
            case "206":
                // The dialog gets the reply's oauth_token, or an empty string if it is missing.
                // Only cancel acts: it shows a toast, then fails with a null user and an empty
                // message.
                String suggestion = Ut.getJsonString(jsonObject, "oauth_token", "");
                LoginConfirmDialog.show(callback.adapter.mContext, content, suggestion, new LoginConfirmDialog.Listener() {
                    @Override
                    public void onContinueLogin() {
                    }

                    @Override
                    public void onCancelLogin() {
                        Ut.toastCenterRoundRectMsg(callback.adapter.mContext, BaseLanguageUtils.getValue("取消登入"));
                        callback.adapter.onFailAutoLogin(callback.adapter.mContext, null, callback.needShowAutoDialog, "");
                    }
                });
                break;
            case "3001":
            case "3002":
                // Without a dialog only the replenish dialog appears. Account-login mode is chosen
                // only for auto users that are neither temporary nor third-party.
                if (callback.adapter.mDialog != null) {
                    callback.adapter.show();
                    callback.adapter.showLoginView();
                    if (!callback.autoUser.isTempAccount() && !callback.autoUser.isThirdAccount()) {
                        if (callback.adapter.mViewLogin != null) {
                            callback.adapter.mViewLogin.showAccountLogin();
                        }
                    }
                }
                callback.adapter.showReplenishDialog(callback.context, content);
                break;
            // 1001 fails like default but is not reported under 103001.
            case "1001":
                callback.adapter.onFailAutoLogin(callback.context, callback.autoUser, callback.needShowAutoDialog, content);
                break;
            default:
                callback.adapter.onFailAutoLogin(callback.context, callback.autoUser, callback.needShowAutoDialog, content);
                ReportManager.getInstance().reportError(103001, content, callback.params);
                break;
        }
    }

    @Override
    public void onException(Exception e) {
        // The exception path ignores needShowAutoDialog and passes true. parseLoginResult receives
        // null JSON first.
        callback.adapter.parseLoginResult(LoginConstants.ACTION_LOGIN_AUTO, null, null);
        callback.adapter.onFailAutoLogin(callback.context, callback.autoUser, true, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
    }
}
