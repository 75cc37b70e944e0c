/*
 * Callback for account events: the login outcome (success with the user, failure, cancel), a user
 * switch and logout.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNUserListener {
    void onLoginSucceed(com.lanvelor.fnsdk.core.entity.SsjjFNUser user);
    void onLoginFailed(String msg);
    void onLoginCancel();
    void onSwitchUser(com.lanvelor.fnsdk.core.entity.SsjjFNUser user);
    void onLogout();
}
