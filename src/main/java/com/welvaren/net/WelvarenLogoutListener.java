/*
 * Callback with no arguments, used to announce a logout.
 */
package com.welvaren.net;

public interface WelvarenLogoutListener {
    void onLogout();
}
