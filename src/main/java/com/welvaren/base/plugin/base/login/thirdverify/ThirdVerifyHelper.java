/*
 * Asks the user, in a two-button dialog built by CustomDialogUtil, whether a login that needs an
 * extra check should go on, and reports the answer through ThirdVerifyListener. The caller passes
 * the server's message and a listener. The continue button, the cancel button and a dialog cancel
 * each lead to one listener call. A null listener makes every path silent.
 */
package com.welvaren.base.plugin.base.login.thirdverify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.utils.Ut;

/**
 * Server code 206 (second check before login): shows the server's message and lets the user go
 * on or cancel the login. The oauth token names the pending login.
 */
public class ThirdVerifyHelper {

    /**
     * Receives the user's choice. onCancelLogin is also used when no dialog can be shown at all.
     */
    public interface ThirdVerifyListener {
        void onCancelLogin();

        void onContinueLogin();
    }

    public static void verify(Context context, String msg, String oauthToken, final ThirdVerifyListener listener) {
        Ut.logBaseI("ThirdVerifyHelper", "verify");
        // The dialog needs an Activity window, so any other Context, such as an application
        // context, ends the check at once as a cancelled login.
        if (!(context instanceof Activity)) {
            if (listener != null) {
                listener.onCancelLogin();
            }
            return;
        }
        // The title and button texts are looked up through BaseLanguageUtils in the SDK language,
        // while msg is shown exactly as passed in.
        Dialog dialog = CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_ONE, (Activity) context,
                BaseLanguageUtils.getValue("提示"), msg,
                BaseLanguageUtils.getValue("繼續登入"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onContinueLogin();
                        }
                    }
                },
                BaseLanguageUtils.getValue("取消登入"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCancelLogin();
                        }
                    }
                });
        // Leaving the dialog with back, or by touching outside it, counts as cancelling the login.
        // The listener still gets an answer when no button is pressed.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancelLogin();
                }
            }
        });
        dialog.show();
    }
}
