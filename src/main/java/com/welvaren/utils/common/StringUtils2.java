package com.welvaren.utils.common;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils2 {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern SIMPLE_EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+$");
    private static final Pattern HTML = Pattern.compile("<\\s*(!doctype|html|head|body|div|p|br|script|title)\\b", Pattern.CASE_INSENSITIVE);

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * null, blank and the text "null" count as empty.
     */
    public static boolean isStringEmpty(String value) {
        return value == null || value.trim().length() == 0 || "null".equalsIgnoreCase(value.trim());
    }

    public static boolean isStringValue(String value) {
        return !isStringEmpty(value);
    }

    /**
     * The game passes "0", "-1" or "undefined" for values it does not have.
     */
    public static boolean isStringValueFromGame(String value) {
        return isStringValue(value) && !"0".equals(value.trim()) && !"-1".equals(value.trim())
                && !"undefined".equalsIgnoreCase(value.trim());
    }

    /**
     * Empty text or text holding a control character, a quote, angle bracket or backslash.
     */
    public static boolean isIllegalText(String value) {
        if (isStringEmpty(value)) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isISOControl(c) || "<>\"'\\".indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHtml(String value) {
        return value != null && HTML.matcher(value).find();
    }

    public static boolean hasDigit(String content) {
        return content != null && Pattern.compile(".*\\d+.*", Pattern.DOTALL).matcher(content).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isSimplifiedEmail(String email) {
        return email != null && SIMPLE_EMAIL.matcher(email.trim()).matches();
    }

    /**
     * Turns the HTML line breaks and escapes back into plain text.
     */
    public static String htmlReplace(String value) {
        if (value == null) {
            return "";
        }
        return value.replaceAll("(?i)<br\\s*/?>", "\n").replace("&nbsp;", " ").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    public static String replaceStrToHtml(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
    }

    public static String upperCaseFirstLetter(String value) {
        if (isEmpty(value)) {
            return value;
        }
        return value.substring(0, 1).toUpperCase() + value.substring(1);
    }

    public static boolean parseBoolean(String value, boolean defaultValue) {
        if (isStringEmpty(value)) {
            return defaultValue;
        }
        String v = value.trim();
        if ("true".equalsIgnoreCase(v) || "1".equals(v)) {
            return true;
        }
        if ("false".equalsIgnoreCase(v) || "0".equals(v)) {
            return false;
        }
        return defaultValue;
    }

    public static double parseDouble(String value) {
        return parseDouble(value, 0d);
    }

    public static double parseDouble(String value, Double defaultValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return defaultValue == null ? 0d : defaultValue;
        }
    }

    public static float parseFloat(String value) {
        return parseFloat(value, 0f);
    }

    public static float parseFloat(String value, float defaultValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, Integer defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue == null ? 0 : defaultValue;
        }
    }

    public static long parseLong(String value) {
        return parseLong(value, 0L);
    }

    public static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
