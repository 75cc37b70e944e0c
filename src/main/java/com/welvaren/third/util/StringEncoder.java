package com.welvaren.third.util;

import com.welvaren.utils.Ut;

/**
 * Encodes store receipt ids for sending: base64 of the UTF-8 text, empty for null.
 */
public class StringEncoder {
    public static String encode(String value) {
        return value == null ? "" : Ut.encodeBase64ToString(value);
    }
}
