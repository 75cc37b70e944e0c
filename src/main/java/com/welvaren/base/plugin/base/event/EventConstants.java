/*
 * Holds the event names as mutable statics, which init fills when the class loads.
 */
package com.welvaren.base.plugin.base.event;

/** Names of the events the SDK sends by itself. */
public class EventConstants {
    public static String sInstallRetentionEvent;
    public static String sGameTimeEvent;
    public static String sD_RETAINED;
    public static String sPurchaseEvent;
    public static String sCheckoutEvent;

    static {
        init();
    }

    /**
     * Public and repeatable: calling it again restores these names after any have been
     * overwritten.
     */
    public static void init() {
        sInstallRetentionEvent = "install_retention";
        sGameTimeEvent = "game_time";
        sD_RETAINED = "d_retained";
        sPurchaseEvent = "purchase";
        sCheckoutEvent = "checkout";
    }
}
