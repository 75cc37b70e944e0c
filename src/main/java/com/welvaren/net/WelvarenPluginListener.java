/*
 * Callback with no arguments, used to signal success.
 */
package com.welvaren.net;

public interface WelvarenPluginListener {
    void onSuccess();
}
