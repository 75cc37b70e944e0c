/*
 * Enum of custom event names, each mapped to the lowercase string that is sent as the event.
 */
package com.lanvelor.fnsdk.core.log2.customevent;

public enum CustomEvent {
    GAME_LAUNCH("game_launch");

    private final String value;

    CustomEvent(String v) {
        value = v;
    }

    public String value() {
        return value;
    }
}
