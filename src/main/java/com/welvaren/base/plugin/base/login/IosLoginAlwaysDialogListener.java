/*
 * Handles the reply to an Apple token login for the adapter held by callback. Success goes to
 * parseLoginResult as ACTION_LOGIN_AUTO. Failures branch on the reply code to a confirm dialog,
 * the login view plus a replenish dialog, or onFailAutoLogin. It matches IosLoginResultListener,
 * except its 1001 and default branches pass true where that one passes
 * callback.needShowAutoDialog.
 */
package com.welvaren.base.plugin.base.login;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.dialog.LoginConfirmDialog;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.report.ReportManager;

import org.json.JSONObject;

final class IosLoginAlwaysDialogListener implements JsonResultParser.ResultListener<JSONObject> {
    IosLoginCallback callback;

    @Override
    public void onSuccess(JSONObject jsonObject) {
        callback.adapter.parseLoginResult(LoginConstants.ACTION_LOGIN_AUTO, jsonObject, null);
    }

    @Override
    public void onFailed(String content, JSONObject jsonObject) {
        switch (JsonResultParser.getCode(jsonObject)) {
            case "206":
                // If oauth_token is missing the dialog gets an empty string. Cancel shows a toast
                // and fails with a null user and an empty message; continue does nothing.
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
                // The login view is reopened only when a dialog exists. If the auto user is
                // neither a temporary nor a third-party account, it also switches to the account
                // login panel. The replenish dialog is shown either way.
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
            // Fails exactly like the default branch but is not reported under 103001.
            case "1001":
                callback.adapter.onFailAutoLogin(callback.context, callback.autoUser, true, content);
                break;
            default:
                callback.adapter.onFailAutoLogin(callback.context, callback.autoUser, true, content);
                ReportManager.getInstance().reportError(103001, content, callback.params);
                break;
        }
    }

    @Override
    public void onException(Exception e) {
        // parseLoginResult receives null JSON before the failure callback runs with a fixed
        // looked-up message.
        callback.adapter.parseLoginResult(LoginConstants.ACTION_LOGIN_AUTO, null, null);
        callback.adapter.onFailAutoLogin(callback.context, callback.autoUser, true, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
    }
}
