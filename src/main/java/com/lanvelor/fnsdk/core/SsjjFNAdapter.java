/*
 * Defines the contract SsjjFNSDK uses for the platform adapter and for the tool plugins. Each of
 * them must extend this class and have a no-argument constructor, because SsjjFNSDK creates them
 * by reflection. Required calls are abstract, and the optional calls and lifecycle hooks default
 * to doing nothing.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

/**
 * Base of the platform and tool adapters that SsjjFNSDK hands the game's calls to. The optional
 * functions do nothing unless an adapter supports them.
 */
public abstract class SsjjFNAdapter {

    /**
     * SsjjFNSDK asks tools this before invoking them, so a tool must answer true for every name
     * its invoke handles.
     */
    public abstract boolean isSurportFunc(String funcName);

    /**
     * Tools are always initialised with a null listener.
     */
    public abstract void init(Activity activity, SsjjFNInitListener listener);

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener);

    public abstract void exit(SsjjFNExitListener listener);

    public abstract void setUserListener(SsjjFNUserListener listener);

    /**
     * SsjjFNSDK calls these log methods on the platform adapter and on every tool, so each of them
     * receives every event.
     */
    public abstract void logLoginFinish(String uid);

    public abstract void logSelectServer(String roleLevel, String roleName, String serverId);

    public abstract void logCreateRole(String roleId, String roleName, String serverId, String uid);

    public abstract void logRoleLevel(String roleLevel, String serverId);

    /** Returns false: the action was not handled. */
    public boolean invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        // Returning false lets SsjjFNSDK try the tools in turn.
        return false;
    }

    /** True when funcName is one of names. */
    protected boolean isIn(String funcName, String... names) {
        // A null name matches nothing, and with no names given the result is false.
        if (funcName == null) {
            return false;
        }
        for (String name : names) {
            if (funcName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public void switchUser(Activity activity) {
    }

    public void logout(Activity activity) {
    }

    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
    }

    public void showGameCenter(Activity activity) {
    }

    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String uid) {
    }

    /**
     * Only the platform adapter receives these lifecycle calls from SsjjFNSDK; tools never do.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
