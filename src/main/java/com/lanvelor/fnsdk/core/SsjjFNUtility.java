/*
 * Static helpers for the SDK's literal lookups and for MD5 digests, both returning strings.
 */
package com.lanvelor.fnsdk.core;

public class SsjjFNUtility {

    /**
     * Stands where the SDK reveals its hidden literals. It decodes nothing: the argument is
     * returned as it is.
     */
    public static String dd(String s) {
        return s;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes; "" on failure. */
    public static String md5(String s) {
        // Delegates the digest to a shared crypto helper.
        return com.welvaren.utils.common.crypto.CryptoUtils.md5(s);
    }
}
