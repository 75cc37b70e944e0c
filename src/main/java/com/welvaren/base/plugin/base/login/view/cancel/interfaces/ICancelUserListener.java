/*
 * Callbacks from the confirm step of account cancellation: continue or close.
 */
package com.welvaren.base.plugin.base.login.view.cancel.interfaces;

public interface ICancelUserListener {
    void onContinue();

    void onClose();
}
