/*
 * Callbacks from the verification step: submit the entered values for cancellation, or close
 * without cancelling.
 */
package com.welvaren.base.plugin.base.login.view.cancel.interfaces;

import com.welvaren.net.SsjjHaiWaiParams;

public interface ICancelUserVerifyListener {
    /** params hold "password" and "verifyCode". */
    void onCancelUser(SsjjHaiWaiParams params);

    void onClose();
}
