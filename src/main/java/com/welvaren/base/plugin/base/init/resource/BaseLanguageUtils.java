/*
 * Loads the translation table for the current language and serves lookups from it. init stores the
 * application context, initialises Language and runs the first load. Each load reads a base table
 * and an optional custom table, searching the app files directory before the APK assets, and
 * merges them with custom entries winning. selectLanguage keeps a snapshot of the current table so
 * that rollBack can restore it. init must run first, because every file read goes through the
 * stored context.
 */
package com.welvaren.base.plugin.base.init.resource;

import android.content.Context;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseLanguageUtils {

    /**
     * Holds the merged table. A load replaces it with a new map rather than changing it in place.
     * Before init, or after a load that found nothing, it is empty.
     */
    public static Map<String, String> languageMap = new HashMap<String, String>();
    private static Context appContext;

    /**
     * 初始化
     *
     * @param context context
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        Language.init(appContext);
        loadLanguage();
    }

    /**
     * Snapshot made by selectLanguage. rollBack consumes it and then sets it to null.
     */
    public static Map<String, String> tempLanguageMap;

    public static boolean selectLanguage(String language) {
        // The copy is taken before the language changes, so rollBack can return to the earlier
        // table. It is taken even when the switch below fails.
        tempLanguageMap = new HashMap<String, String>(languageMap);
        // 设置当前语言
        boolean ret = Language.setCurrentLanguage(appContext, language);
        if (!ret) {
            return false;
        }

        // The customer-service SDK gets the new language before the load runs. It is told even if
        // the load then fails.
        thirdSdkUpdateLanguage(language);
        // If the load finds no entries, languageMap keeps the previous table, and this method
        // returns false.
        ret = loadLanguage();

        if (!ret) {
            return false;
        } else {
            return true;
        }
    }

    public static void thirdSdkUpdateLanguage(String language) {
        SdkManager.getInstance().updateCustomerServiceLanguage(language);
    }

    /**
     * Falls back to the key itself when the entry is missing or maps to "". For example, an
     * unknown key "确定" returns "确定".
     */
    public static String getValue(String key) {
        String value = languageMap.get(key);
        if ("".equals(value) || value == null) {
            return key;
        } else {
            return value;
        }
    }

    /**
     * 加载语言包：
     * 先加载base语言，再加载自定义语言包并按key值合并
     *
     * @return 是否加载到任何语言条目
     */
    private static boolean loadLanguage() {
        // Base is loaded first and custom second, so the custom putAll overwrites shared keys. For
        // example, base {A:x, B:y} plus custom {B:z} gives {A:x, B:z}.
        Map<String, String> baseLanguageMap = loadLanguageFromSource(false);
        Map<String, String> customLanguageMap = loadLanguageFromSource(true);

        Map<String, String> finalMap = new HashMap<>();
        
        if (baseLanguageMap != null) {
            finalMap.putAll(baseLanguageMap);
            Ut.logBaseI("BaseLanguageUtils", "Loaded base language entries: " + baseLanguageMap.size());
        }
        if (customLanguageMap != null && !customLanguageMap.isEmpty()) {
            finalMap.putAll(customLanguageMap);
            Ut.logBaseI("BaseLanguageUtils", "Loaded custom UI language entries: " + customLanguageMap.size() + ", merged with base language");
        }

        // The table is swapped only on a non-empty result, so a failed load never leaves callers
        // with an empty map.
        if (!finalMap.isEmpty()) {
            languageMap = finalMap;
            Ut.logBaseI("BaseLanguageUtils", "Total language entries after merge: " + languageMap.size());
            return true;
        } else {
            Ut.logBaseE("BaseLanguageUtils", "Failed to load any language entries");
            return false;
        }
    }

    /**
     * 从指定来源加载语言包
     *
     * @param useCustomPath 是否使用自定义部分路径
     * @return 语言映射，失败返回null
     */
    private static Map<String, String> loadLanguageFromSource(boolean useCustomPath) {
        String path = getLanguageFilePath(useCustomPath);
        String fileContext = getFileContent(path);

        if (Ut.isStringEmpty(fileContext)) {
            return null;
        } else {
            // Returns null both when the file is missing and when the JSON is malformed, and
            // loadLanguage treats those cases the same way.
            return parseLanguageJson(fileContext);
        }
    }

    /**
     * 解析语言包JSON文件
     */
    private static Map<String, String> parseLanguageJson(String fileContext) {
        Map<String, String> tempLanguageMap = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(fileContext);
            JSONArray jsonArray = Ut.getJsonArray(jsonObject, "translation");
            // Each element of "translation" maps its "cn" string to its "fr" string. A later
            // duplicate "cn" overwrites an earlier one in the HashMap.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject langObject = jsonArray.getJSONObject(i);
                String cn = Ut.getJsonString(langObject, "cn", "");
                String fr = Ut.getJsonString(langObject, "fr", "");

                tempLanguageMap.put(cn, fr);
            }
            return tempLanguageMap;
        } catch (JSONException e) {
            Ut.logBaseE("BaseLanguageUtils", "加载语言文件出错：" + e.getMessage());
            Ut.logBaseException(e);
            // 语言加载异常
            ReportManager.getInstance().reportError(302001, "load language failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取语言文件路径
     *
     * @param useCustomPath 如果为 true 使用自定义部分路径，否则使用默认路径
     * @return 语言文件路径
     */
    private static String getLanguageFilePath(boolean useCustomPath) {
        String languageShort = Language.getCurrentLanguage();
        String fileDir = Language.getLanguageFileDir(languageShort);
        // Gives a relative path such as base/files/<dir>/language.txt, or
        // base/custom_translate/<dir>/language.txt for the custom table. The same string is used
        // as the assets path and, prefixed, as the files-directory path.
        return useCustomPath ? "base" + File.separator + "custom_translate" + File.separator + fileDir + File.separator + "language.txt" : "base" + File.separator + "files" + File.separator + fileDir + File.separator + "language.txt";
    }

    private static String getFileContextFromAssets(String fileName) {
        String fileContext = null;
        try {
            InputStream in = appContext.getResources().getAssets().open(fileName);
            // The buffer is sized from available() and decoded as UTF-8. An IOException leaves the
            // result null.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            fileContext = new String(buffer, "UTF-8");

            in.close();
            return fileContext;
        } catch (IOException e) {
            // ignore
        }
        return fileContext;
    }

    private static String getFileContextFromPath(String fileName) {
        String fileContext = null;
        try {
            InputStream in = new FileInputStream(fileName);// 建立一个输入流对象in
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            fileContext = new String(buffer, "UTF-8");

            in.close();
            return fileContext;
        } catch (FileNotFoundException e) {
            Ut.logBaseException(e);
            Ut.logBaseE("BaseLanguageUtils", "getFileContextFromPath fail");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileContext;
    }

    private static String getFileContent(String fileName) {

        // The copy in the files directory takes precedence, and assets are consulted only when
        // reading it gave null.
        String fullPath = appContext.getFilesDir() + File.separator + fileName;
        String json = null;
        json = getFileContextFromPath(fullPath);
        if (json == null) {
            json = getFileContextFromAssets(fileName);
        }

        // Error 302001 is reported with the files-directory path even when only the assets path
        // was also tried.
        if (Ut.isStringEmpty(json)) {
            // 语言文件丢失或者损坏
            ReportManager.getInstance().reportError(302001, "language load failed, path = " + fullPath);
        }

        return json;
    }

	public static Map<String, String> getLanguage() {
		return languageMap;
	}

    /**
     * Has an effect only after selectLanguage. A second call does nothing because the snapshot has
     * been cleared.
     */
    public static void rollBack() {
        if (tempLanguageMap != null) {
            languageMap = tempLanguageMap;
            tempLanguageMap = null;
        }
    }
}
