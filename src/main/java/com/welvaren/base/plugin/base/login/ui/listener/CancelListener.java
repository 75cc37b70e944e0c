/*
 * A one-method callback with no arguments, fired as onCancel.
 */
package com.welvaren.base.plugin.base.login.ui.listener;

public interface CancelListener {
    void onCancel();
}
