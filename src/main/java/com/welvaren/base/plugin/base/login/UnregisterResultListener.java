/*
 * Reports an unregister request result to parent.listener. Success sends code 0 with a looked-up
 * message. Failure sends code 1 with the server text, and an exception sends code 1 with a
 * looked-up message. Each branch skips a null listener and passes a new SsjjHaiWaiParams.
 */
package com.welvaren.base.plugin.base.login;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.business.JsonResultParser;

import org.json.JSONObject;

final class UnregisterResultListener implements JsonResultParser.ResultListener<String> {
    BaseLoginAdapterImpl$19 parent;

    @Override
    public void onSuccess(String content) {
        if (parent.listener != null) {
            parent.listener.onCallback(0,
                    BaseLanguageUtils.getValue("注销成功！"),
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

    /**
     * The exception itself is not passed on; the listener only gets the fixed looked-up text.
     */
    @Override
    public void onException(Exception e) {
        if (parent.listener != null) {
            parent.listener.onCallback(1,
                    BaseLanguageUtils.getValue("注销失败！"),
                    new SsjjHaiWaiParams());
        }
    }
}
