/*
 * Each value equals the name of the SsjjFNSDK method it guards, so callers check support first and
 * then call that method.
 */
package com.lanvelor.fnsdk.core.entity;

/** Names of the optional functions asked for through isSurportFunc. */
public class SsjjFNTag {
    public static final String FUNC_showGameCenter = "showGameCenter";
    public static final String FUNC_switchUser = "switchUser";
    public static final String FUNC_showPlatformExitDialog = "showPlatformExitDialog";
}
