/*
 * Null-or-blank check in which whitespace-only text counts as empty.
 */
package com.lanvelor.fnsdk.core.util.common;

public class StringUtils {

    public static boolean isStringEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
