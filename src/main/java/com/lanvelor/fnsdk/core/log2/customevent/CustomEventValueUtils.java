/*
 * Builds compact event value strings out of key:value elements.
 */
package com.lanvelor.fnsdk.core.log2.customevent;

import android.text.TextUtils;

/** Event values are "key:value" elements joined with "|". */
public class CustomEventValueUtils {

    public static String getElementValue(String key, String value) {
        // Neither the key nor the value is escaped, so a ':' or '|' inside them passes through
        // unchanged.
        return key + ":" + value;
    }

    /** Joins the non-empty values with "|"; none gives "". */
    public static String getEventValue(String... values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (String v : values) {
                // Null and empty entries are skipped, so getEventValue("a:1", null, "b:2") gives
                // "a:1|b:2" with no doubled separator.
                if (TextUtils.isEmpty(v)) continue;
                if (sb.length() > 0) sb.append('|');
                sb.append(v);
            }
        }
        return sb.toString();
    }
}
