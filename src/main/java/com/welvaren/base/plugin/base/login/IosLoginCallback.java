/*
 * Receives the result of the Apple sign-in step. Only code 0 acts: it reads the idToken and
 * authorizationCode params and passes them to adapter.iosLogin. Other codes and msg are ignored.
 */
package com.welvaren.base.plugin.base.login;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;

class IosLoginCallback implements SsjjHaiWaiListener {

    final BaseLoginAdapterImpl adapter;

    IosLoginCallback(BaseLoginAdapterImpl adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
        if (code == 0) {
            String token = params.getStringParam("idToken");
            String authorizationCode = params.getStringParam("authorizationCode");
            adapter.iosLogin(token, authorizationCode);
        }
    }
}
