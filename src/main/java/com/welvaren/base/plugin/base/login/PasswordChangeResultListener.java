/*
 * Reports a password change result to parent.listener. Success sends code 0 with a fixed message.
 * Failure sends code 1 with the server text, and an exception sends code 1 with its message; both
 * failures are logged first. The params argument is always null.
 */
package com.welvaren.base.plugin.base.login;

import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;

import org.json.JSONObject;

final class PasswordChangeResultListener implements JsonResultParser.ResultListener<String> {
    BaseLoginAdapterImpl$28 parent;

    @Override
    public void onSuccess(String content) {
        // parent.listener is called without a null check, so it must be set before any result
        // arrives.
        parent.listener.onCallback(0, "password change successful",null);
    }

    @Override
    public void onFailed(String content, JSONObject jsonObject) {
        Ut.logBaseE("BaseLoginAdapterImpl", "password change failed, errMsg = "+content);
        parent.listener.onCallback(1, content, null);
    }

    @Override
    public void onException(Exception e) {
        Ut.logBaseE("BaseLoginAdapterImpl", "password change exception, errMsg = "+e.getMessage());
        parent.listener.onCallback(1, "password change failed:"+e.getMessage(), null);
    }
}
