/*
 * Holds the active region object and the static server URLs it configures; all URLs start out
 * empty. setLang stores the region and immediately calls its afterInit hook, so a subclass can
 * fill in the statics there.
 */
package com.lanvelor.fnsdk.lang;

/**
 * The FN server addresses of the current region. A region subclass sets them in its constructor
 * and afterInit; install one with setLang.
 */
public class SsjjFNLang {
    public static boolean isHW = false;
    public static String URL_UDP = "";
    public static String URL_SHARE = "";
    public static String URL_FNS = "";
    public static String URL_FNAPI = "";
    public static String URL_FNSS = "";
    public static String URL_FXD = "";
    public static String URL_FXD_TEST = "";
    public static String URL_API = "";
    public static String URL_INIT_INFO = "";
    public static String URL_GET_IP = "";

    private static SsjjFNLang sLang;

    /**
     * Does nothing in the base class, so the default region leaves every URL empty.
     */
    public void afterInit() {
    }

    public static void setLang(SsjjFNLang lang) {
        sLang = lang;
        lang.afterInit();
    }

    /**
     * Makes sure a region is installed (the default one when none is) and tells whether its server
     * addresses are hidden, i.e. left empty.
     */
    public static boolean checkNeedHideUrl() {
        if (sLang == null) {
            // Only the first call made while no region is set installs the base region.
            setLang(new SsjjFNLang());
        }
        // A null or empty URL_FNS counts as hidden.
        return URL_FNS == null || URL_FNS.length() == 0;
    }
}
