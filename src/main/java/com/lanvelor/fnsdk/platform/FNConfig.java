/*
 * Static game id, platform id and platform tag, empty until assigned.
 */
package com.lanvelor.fnsdk.platform;

/** FN game and platform of this build; filled by the FNAdapterHW constructor. */
public class FNConfig {
    public static String fn_gameId = "";
    public static String fn_platformId = "";
    public static String fn_platformTag = "";
}
