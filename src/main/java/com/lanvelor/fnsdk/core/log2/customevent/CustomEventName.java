/*
 * Launch-step event names whose value() is the string sent to the server. For example,
 * LOGIN_CANCEL gives "login_cancel", its constant name in lowercase.
 */
package com.lanvelor.fnsdk.core.log2.customevent;

/** Launch-step events; a "_start" name is timed until its "_succ", "_fail" or "_cancel". */
public enum CustomEventName {
    SDK_INIT_START("sdk_init_start"),
    SDK_INIT_SUCC("sdk_init_succ"),
    SDK_INIT_FAIL("sdk_init_fail"),
    LOGIN_START("login_start"),
    LOGIN_SUCC("login_succ"),
    LOGIN_FAIL("login_fail"),
    LOGIN_CANCEL("login_cancel"),
    PAY_START("pay_start"),
    PAY_SUCC("pay_succ"),
    PAY_FAIL("pay_fail"),
    PAY_CANCEL("pay_cancel");

    private final String value;

    CustomEventName(String v) {
        value = v;
    }

    public String value() {
        return value;
    }
}
