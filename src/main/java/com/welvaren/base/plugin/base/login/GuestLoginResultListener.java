/*
 * Handles the server reply to a guest login for the adapter reached through parent. On success it
 * marks the temporary login state, then hands the JSON to parseLoginResult as ACTION_LOGIN_TEMP.
 * On failure the reply code picks one of four paths: a confirm dialog, onTempLoginFail, the login
 * UI with a replenish dialog, or a reported error.
 */
package com.welvaren.base.plugin.base.login;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.dialog.LoginConfirmDialog;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.report.ReportManager;

import org.json.JSONObject;

/**
 * 游客登录监听
 */
final class GuestLoginResultListener implements JsonResultParser.ResultListener<JSONObject> {
    LoginDismissListener parent;

    @Override
    public void onSuccess(JSONObject content) {
        // Skipped when the adapter has no user manager, but parsing below still runs.
        if (parent.adapter.mUserManager != null) {
            parent.adapter.mUserManager.setTempLoginState(parent.context, true);
        }
        parent.adapter.parseLoginResult(LoginConstants.ACTION_LOGIN_TEMP, content, null);
    }

    @Override
    public void onFailed(String content, JSONObject jsonObject) {
        String code = JsonResultParser.getCode(jsonObject);
        // For code 206 the dialog gets the reply's oauth_token, or an empty string if it is
        // missing. Only cancel reports failure; continue does nothing here.
        if ("206".equalsIgnoreCase(code)) {
            String suggestion = Ut.getJsonString(jsonObject, "oauth_token", "");
            LoginConfirmDialog.show(parent.adapter.mContext, content, suggestion, new LoginConfirmDialog.Listener() {
                @Override
                public void onCancelLogin() {
                    parent.adapter.onTempLoginFail(BaseLanguageUtils.getValue("登錄取消"), "-1");
                }

                @Override
                public void onContinueLogin() {
                }
            });
        } else if (code.startsWith("20") && (code.length() == 4)) {
            if (parent.adapter.mIsSilentLogin && !WelvarenLocalConfig.sShowBoundTempAccountAutoLoginFailedToast) {
                parent.adapter.onTempLoginFail(content, code, false);
            } else {
                parent.adapter.onTempLoginFail(content, code, true);
            }
            parent.adapter.mIsSilentLogin = false;
        } else if ("3001".equals(code)
                || "3002".equals(code)) {
            // Reopens the login dialog and view only when the dialog is absent or hidden. The
            // replenish dialog is shown in both cases.
            if (parent.adapter.mDialog == null || !parent.adapter.mDialog.isShowing()) {
                parent.adapter.show();
                parent.adapter.showLoginView();
            }
            parent.adapter.showReplenishDialog(parent.context, content);
        } else {
            // Unmatched codes are reported under 103004, the same number the exception path uses.
            ReportManager.getInstance().reportError(103004, content, parent.params);
            parent.adapter.onTempLoginFail(content, code);
        }
    }

    @Override
    public void onException(Exception e) {
        parent.adapter.onTempLoginFail(BaseLanguageUtils.getValue("遊客登入失敗"), "-1");
        ReportManager.getInstance().reportError(103004, e.getMessage(), parent.params);
    }
}
