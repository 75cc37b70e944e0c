/*
 * Process-wide static holder of channel, app and device values. Every field starts as an empty
 * string, so FNLog2Manager sends blank fields until something assigns them.
 */
package com.lanvelor.fnsdk.core.log2;

/** Channel and device fields sent with every FN log. */
public class ChannelEnv {
    public static String fnpid = "";
    public static String fnptag = "";
    public static String fngid = "";
    public static String pkg = "";
    public static String projectId = "";
    public static String fngtag = "";
    public static String fnchannel = "";
    public static String buildTime = "";
    public static String appVer = "";
    public static String screen = "";
    public static String deviceName = "";
    public static String appName = "";
    public static String sdkVer = "";
    public static String osVer = "";
    public static String phoneBrand = "";
    /**
     * tlogGameTag and tlogGamePlat are not put into FNLog2Manager's form; TLogManager adds them to
     * its copies as gametag and gameplat.
     */
    public static String tlogGameTag = "";
    public static String tlogGamePlat = "";
    public static String rid = "";
    public static String initDeviceId = "";
}
