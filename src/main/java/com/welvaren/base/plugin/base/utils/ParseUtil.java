/*
 * Picks the text for the current language from a string that lists language codes and texts
 * alternately, separated by a caller-given division, and falls back to English.
 */
package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.utils.Ut;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ParseUtil {
    /**
     * Splits alternating key/value tokens; for example, "en|Hi|ru|Privet" split on "|" gives
     * {en=Hi, ru=Privet}. The division is matched literally. An odd token count throws, and input without
     * the division gives null.
     */
    static Map<String, String> parseParamMap(String paramStr, String division) {
        Map<String, String> paramMap = new HashMap<>();
        if (!Ut.isStringEmpty(paramStr)) {
            if (paramStr.contains(division)) {
                // split takes a regular expression, so quoting keeps a division such as "|" from
                // being read as alternation.
                String[] paramsArr = paramStr.split(Pattern.quote(division));
                for (int i = 0; i < paramsArr.length; i += 2) {
                    String kStr = paramsArr[i];
                    String vStr = paramsArr[i + 1];
                    paramMap.put(kStr, vStr);
                }
                return paramMap;
            }
        }

        return null;
    }

    public static String getLocalizedParam(Context context, String param, String division) {

        // A null context, an empty param, or a param without the division is returned unchanged.
        if (context != null) {
            if (!Ut.isStringEmpty(param)) {
                if (param.contains(division)) {
                    // Example: "en|Hi|ru|Privet" with language "RU" looks up "ru" and returns
                    // "Privet". With "fr" it falls back to "en" and returns "Hi". If neither code
                    // is present, the result is null.
                    Map<String, String> paramMap = parseParamMap(param, division);
                    if (paramMap != null) {
                        String language = Language.getCurrentLanguage();
                        Ut.logBaseI("ParseUtil", "language" + language);
                        String key = language.toLowerCase();
                        Ut.logBaseI("ParseUtil", "paramMap" + paramMap.toString() + ",language:" + language + ",key:" + key);

                        String tipStr = paramMap.get(key);
                        if (TextUtils.isEmpty(tipStr)) {
                            tipStr = paramMap.get("en");
                        }

                        param = tipStr;
                    }
                }
            }
        }

        return param;
    }
}
