package com.lanvelor.fnsdk.core;

import java.security.MessageDigest;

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
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
