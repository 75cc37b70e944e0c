package com.welvaren.utils.common.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Base64 编解码
 */
public class Base64Utils {

    public static String encodeBase64ToString(String content) {
        if (content == null) {
            return "";
        }
        return java.util.Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8));
    }

    public static String decodeBase64ToString(String base64Str) {
        if (base64Str == null) {
            return "";
        }
        try {
            return new String(java.util.Base64.getMimeDecoder().decode(base64Str), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
