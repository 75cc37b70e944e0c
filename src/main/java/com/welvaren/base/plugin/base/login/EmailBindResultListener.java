/*
 * Turns the result of an email-binding request into a call on parent.listener. Success sends code
 * 0 with the text BaseLanguageUtils.getValue gives for its key. Failure sends code 1 with the
 * server text, and an exception sends code 1 with a looked-up message. Every branch skips a null
 * listener.
 */
package com.welvaren.base.plugin.base.login;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.business.JsonResultParser;

import org.json.JSONObject;

final class EmailBindResultListener implements JsonResultParser.ResultListener<String> {
    BaseLoginAdapterImpl$17 parent;

    @Override
    public void onSuccess(String content) {
        // Runs before the null check, so SdkManager records the success even when no listener is
        // set.
        SdkManager.getInstance().logUploadEmailSuc(parent.context);
        if (parent.listener != null) {
            parent.listener.onCallback(0,
                    BaseLanguageUtils.getValue("綁定成功！"),
                    new SsjjHaiWaiParams());
        }
    }

    @Override
    public void onFailed(String content, JSONObject jsonObject) {
        if (parent.listener != null) {
            parent.listener.onCallback(1,
                    content,
                    new SsjjHaiWaiParams());
        }
    }

    @Override
    public void onException(Exception e) {
        if (parent.listener != null) {
            parent.listener.onCallback(1,
                    BaseLanguageUtils.getValue("綁定失敗！"),
                    new SsjjHaiWaiParams());
        }
    }
}
