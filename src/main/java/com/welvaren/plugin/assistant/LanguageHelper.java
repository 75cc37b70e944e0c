/*
 * Keeps one process-wide current language code and translates it into display names and client
 * locale codes. Both static maps are filled once at class load. initLanguage reads a cached code
 * from stored parameters, setLanguage normalizes and validates a caller's code, and the getters
 * fall back to English or the default when a code is unknown.
 */
package com.welvaren.plugin.assistant;

import android.content.Context;

import com.welvaren.utils.Ut;

import java.util.HashMap;
import java.util.Map;

public class LanguageHelper {
    /**
     * Keys are the codes setLanguage accepts; values are display names.
     */
    protected static final Map<String, String> languageNames = new HashMap<>();
    protected static final Map<String, String> localeCodes = new HashMap<>();
    //默认语言国家码设置为英语
    private static String defaultLanguage = "en";
    /**
     * Null until initLanguage or setLanguage runs; getLocaleCode then falls back to "en".
     */
    private static String currentLanguage;

    static {
        languageNames.put("zh_tw", "taiwan");
        languageNames.put("zh_cn", "china");
        languageNames.put("en", "english");
        languageNames.put("jp", "japan");
        languageNames.put("ru", "russian");
        languageNames.put("th", "thailand");
        languageNames.put("vn", "vietnam");
        languageNames.put("pt", "portugal");
        languageNames.put("ar", "arab");
        languageNames.put("tr", "turkey");
        languageNames.put("id", "indonesia");
        languageNames.put("de", "germany");
        languageNames.put("fr", "france");
        languageNames.put("pl", "poland");
        languageNames.put("es", "spain");
        languageNames.put("ms", "malaysia");
        languageNames.put("ko", "korea");
        languageNames.put("it", "italy");

        localeCodes.put("zh_tw", "zh_tw");
        localeCodes.put("zh_cn", "zh_cn");
        localeCodes.put("en", "en");
        // Runs once at class load, so PluginConfig.channel must be set before this class is first
        // touched; with "hw1" the key "jp" yields "ja".
        if ("hw1".equals(PluginConfig.channel)) {
            localeCodes.put("jp", "ja");
        } else {
            localeCodes.put("jp", "jp");
        }
        localeCodes.put("ru", "ru");
        localeCodes.put("th", "th");
        localeCodes.put("vn", "vn");
        localeCodes.put("pt", "pt");
        localeCodes.put("ar", "ar");
        localeCodes.put("tr", "tr");
        localeCodes.put("id", "id");
        localeCodes.put("de", "de");
        localeCodes.put("fr", "fr");
        localeCodes.put("pl", "pl");
        localeCodes.put("es", "es");
        localeCodes.put("ms", "ms");
        localeCodes.put("ko", "ko");
        localeCodes.put("it", "it");
    }

    public static void initLanguage(Context context) {
        loadLanguage(context);
    }

    /**
     * Example: " CN " becomes "cn", then "zh_cn", a known key, so it is stored and true returned.
     * Empty or unknown codes leave currentLanguage unchanged. The new value is not written back to
     * the stored parameter.
     */
    public static boolean setLanguage(Context ctx, String language) {
        if (Ut.isStringEmpty(language)) {
            return false;
        }
        language = language.trim().toLowerCase();
        language = normalizeLanguageCode(language);
        if (!languageNames.containsKey(language)) {
            return false;
        }
        currentLanguage = language;
        return true;
    }

    /**
     * If defaultLanguage was set to a code absent from the map, an unknown key returns null.
     */
    public static String getLanguageName(String key) {
        String language = languageNames.get(key);
        if (Ut.isStringEmpty(language)) {
            language = languageNames.get(defaultLanguage);
        }
        return language;
    }


    /**
     * 获取sdk在客户端应该显示的区域
     */
    public static String getLocaleCode() {
        String localeCode = localeCodes.get(currentLanguage);
        if (Ut.isStringEmpty(localeCode)) {
            //默认采用英文
            localeCode = "en";
        }
        return localeCode;
    }

    protected static void loadLanguage(Context ctx) {
        // The cached code is used as-is, without normalizing or checking it against languageNames.
        String language = Ut.getStringParam(ctx, "welvaren_hw_lang_pref", "language", "");
        if (Ut.isStringEmpty(language)) {
            Ut.logAssistantI("不存在缓存语言");
            currentLanguage = defaultLanguage;
        } else {
            Ut.logAssistantI("存在缓存语言：" + language);
            currentLanguage = language;
        }
    }

    /**
     * "cn" becomes "zh_cn", "hk" becomes "zh_tw" and "in" becomes "id"; anything else passes
     * through.
     */
    private static String normalizeLanguageCode(String language) {
        if ("cn".equals(language)) {
            return "zh_cn";
        } else if ("hk".equals(language)) {
            return "zh_tw";
        } else if ("in".equals(language)) {
            return "id";
        } else {
            return language;
        }
    }

    public static String getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * Not validated, and it only affects later loadLanguage and getLanguageName calls, not a
     * currentLanguage already set.
     */
    public static void setDefaultLanguage(String defaultLang) {
        defaultLanguage = defaultLang;
    }
}
