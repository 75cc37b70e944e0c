package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.base.plugin.base.login.verify.EMailVerify;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenLogoutListener;

/**
 * The login entry points the facade calls. login and switchUser are templates: init, then the
 * checks and setup of priDo*, then the screen/request work of do*. Both need an Activity.
 */
public abstract class AbstractLoginAdapter {

    public void login(Context context, WelvarenDialogListener listener) {
        if (!(context instanceof Activity)) {
            priDoLogin(context, listener);
            return;
        }
        init(context);
        priDoLogin(context, listener);
        doLogin(context);
    }

    public void switchUser(Context context, WelvarenDialogListener listener) {
        if (!(context instanceof Activity)) {
            priDoSwitchUser(context, listener);
            return;
        }
        init(context);
        priDoSwitchUser(context, listener);
        doSwitchUser(context);
    }

    protected abstract void init(Context context);

    protected abstract void priDoLogin(Context context, WelvarenDialogListener listener);

    protected abstract void doLogin(Context context);

    protected abstract void priDoSwitchUser(Context context, WelvarenDialogListener listener);

    protected abstract void doSwitchUser(Context context);

    public abstract void logout(Activity activity, WelvarenLogoutListener listener);

    public abstract void bindTmpAccount(Context context, SsjjHaiWaiListener listener);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean sendEmailVerify(Context context, String email, String suid, String timeStamp,
                                            String requestParams, String signParams,
                                            EMailVerify.EmailSendType emailType,
                                            EMailVerify.ISendEmailCallback callback);

    public abstract void uploadEmail(Context context, SsjjHaiWaiListener listener);

    public abstract void cancelUser(Context context, SsjjHaiWaiListener listener);
}
