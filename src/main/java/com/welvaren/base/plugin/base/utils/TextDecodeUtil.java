/*
 * Percent-decodes text with Uri.decode, so a%20b becomes a b. It returns the input unchanged if
 * decoding throws.
 */
package com.welvaren.base.plugin.base.utils;

import android.net.Uri;

public class TextDecodeUtil {

    /** Percent-decodes text (a '+' stays as it is); null gives "". */
    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return Uri.decode(text);
        } catch (Exception e) {
            return text;
        }
    }
}
