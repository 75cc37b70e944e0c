/*
 * Converts a legacy numeric language setting into a locale tag before the base Language logic
 * resolves the current language. The legacy value is read from the "language" store and, when it
 * is not empty, the matching tag is written to the "welvaren_hw_lang_pref" store. The legacy store
 * is then wiped, and the superclass initialization always runs afterwards.
 */
package com.welvaren.plugin.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.utils.Ut;

public class PlatLanguage extends Language {
    @Override
    protected void initCurrentLanguage(Context context) {
        // The legacy "language" preference holds a numeric code; it is translated once into a
        // locale tag stored under "welvaren_hw_lang_pref", then the legacy file is cleared so later
        // starts skip this step.
        String lang = Ut.getStringParam(context, "language", "language", "");
        if (!Ut.isStringEmpty(lang)) {
            // Codes not listed here, such as "2", write no tag, so the stored tag keeps whatever
            // value it had before.
            switch (lang) {
                case "1": //中文
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "zh_cn");
                    break;
                case "5": //泰语
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "th");
                    break;
                case "6": //英文
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "en");
                    break;
                case "8": //越语
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "vn");
                    break;
                case "9": //葡萄牙语
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "pt");
                    break;
                case "10": //阿拉伯语
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "ar");
                    break;
                case "11": //土耳其
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "tr");
                    break;
                case "12": //印尼语
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "id");
                    break;
                case "13": //法语
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "fr");
                    break;
                case "14": //德语
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "de");
                    break;
                case "15": //西班牙语
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "es");
                    break;
            }

            // The legacy store is cleared even when the code matched no case, so an unknown code
            // is dropped after one start rather than retried.
            clearLanguagePrefs(context);
        }
        // Runs last on every path, so the base resolution sees any tag written above.
        super.initCurrentLanguage(context);
    }

    /**
     * Removes every key in the "language" store, not just the one read. commit writes
     * synchronously, so the store is already empty when initCurrentLanguage continues.
     */
    private void clearLanguagePrefs(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("language", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
}
