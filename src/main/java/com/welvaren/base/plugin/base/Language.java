/*
 * Keeps the SDK's process-wide language state in static fields: a default language chosen by
 * region, a current language read from and saved to shared preferences, and two maps from language
 * code to resource directory and to the detail SDK's code. init fills this state by creating a
 * Language instance through reflection and running its protected steps in order: maps first, then
 * the default, then the current language. Later static calls read the maps, so before a successful
 * init they find them empty. Legacy or alternate codes are normalized through transformLanguage
 * before use.
 */
package com.welvaren.base.plugin.base;

import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * 语言管理
 */
public class Language {
	
	/**
	 * Preferences file and key under which setCurrentLanguage saves the chosen code and
	 * initCurrentLanguage reads it back.
	 */
	protected static final String SP_NAME = "welvaren_hw_lang_pref";
	protected static final String KEY_LANGUAGE = "language";
	
    public static final String LANG_CN = "zh_cn";
    /**
     * Legacy aliases: transformLanguage maps cn, hk and in onto zh_cn, zh_tw and id, using its own
     * literals.
     */
    public static final String LANG_CN_OLD = "cn";
    public static final String LANG_TW = "zh_tw";
    public static final String LANG_TW_OLD = "hk";
    public static final String LANG_EN = "en";
    public static final String LANG_JP = "jp";
    public static final String LANG_RU = "ru";
    public static final String LANG_TH = "th";
    public static final String LANG_VN = "vn";
    public static final String LANG_PT = "pt";
    public static final String LANG_AR = "ar";
    public static final String LANG_TR = "tr";
    public static final String LANG_ID = "id";
    public static final String LANG_ID_OLD = "in";
    public static final String LANG_DE = "de";
    public static final String LANG_FR = "fr";
    public static final String LANG_PL = "pl";
    public static final String LANG_ES = "es";
    public static final String LANG_MS = "ms";
    public static final String LANG_KO = "ko";
    public static final String LANG_IT = "it";
    
    /**
     * Not a key of either map. transformLanguage turns input ja into jp, and the spec map yields
     * ja for Japanese only in department hw1.
     */
    public static final String LANG_JA = "ja";

    /*****  各国语言标识  **********/
    // 中国大陆语言
    public static final String SPEC_LANG_CN 	= "zh_cn";
    // 香港、台湾语言
    public static final String SPEC_LANG_HK		= "zh_tw";
    // 美国、英文默认语言
    public static final String SPEC_LANG_EN     = "en";
    // 日本语言
    public static final String SPEC_LANG_JP     = "jp";
    // 俄语
    public static final String SPEC_LANG_RU 	= "ru";
    // 泰国
    public static final String SPEC_LANG_TH 	= "th";
    // 越南
    public static final String SPEC_LANG_VN 	= "vn";
    // 葡萄牙
    public static final String SPEC_LANG_PT 	= "pt";
    // 阿拉伯
    public static final String SPEC_LANG_AR 	= "ar";
    // 土耳其
    public static final String SPEC_LANG_TR 	= "tr";
    // 印尼
    public static final String SPEC_LANG_ID 	= "id";
    // 德国
    public static final String SPEC_LANG_DE 	= "de";
    // 法国
    public static final String SPEC_LANG_FR 	= "fr";
    // 波兰
    public static final String SPEC_LANG_PL 	= "pl";
    // 西班牙
    public static final String SPEC_LANG_ES 	= "es";
    // 马来西亚
    public static final String SPEC_LANG_MS 	= "ms";
    // 韩国
    public static final String SPEC_LANG_KO 	= "ko";
    // 日本
    public static final String SPEC_LANG_JA 	= "ja";
    // 意大利
    public static final String SPEC_LANG_IT 	= "it";

    /**
     * Shared static state. Both stay null until init reaches setDefaultLanguage and
     * initCurrentLanguage.
     */
    protected static  String sDefaultLanguage;
    protected static  String sCurrentLanguage;
    
    
    
	/**
	 * key 当前语言
	 * <br/>value 对应的多语言资源的文件目录
	 */
	protected static final Map<String, String> LANG_FILE_DIR_MAPPING = new HashMap<String, String>();
	
	/**
	 * key 当前语言
	 * <br/>value 用于明细sdk加载各个国家对应针对性的语言版本
	 */
	protected static final Map<String, String> SPEC_LANG_MAPPING = new HashMap<String, String>();
    
	
	
	
	/**
     * 多语言资源文件的目录
     */
    public static final String FILE_DIR_CN = "china";
    public static final String FILE_DIR_EN = "english";
    public static final String FILE_DIR_JP = "japan";
    public static final String FILE_DIR_RU = "russian";
    public static final String FILE_DIR_TH = "thailand";
    public static final String FILE_DIR_HK = "taiwan";
    public static final String FILE_DIR_PT = "portugal";
    public static final String FILE_DIR_AR = "arab";
    public static final String FILE_DIR_TR = "turkey";
    public static final String FILE_DIR_ID = "indonesia";
    public static final String FILE_DIR_VN = "vietnam";
    public static final String FILE_DIR_DE = "germany";
    public static final String FILE_DIR_FR = "france";
    public static final String FILE_DIR_PL = "poland";
    public static final String FILE_DIR_ES = "spain";
    public static final String FILE_DIR_MS = "malaysia";
    public static final String FILE_DIR_KO = "korea";
    public static final String FILE_DIR_IT = "italy";
    

    
    /**
     * Loads PlatLanguage by name and runs its steps on a new instance, which must be Language or a
     * subclass for the cast to succeed. Any exception is swallowed and leaves whatever state was
     * reached, so a missing class leaves the maps empty and both languages null.
     */
    public static void init(Context context) {
    	try {
			Class<?> clazz = Class.forName("com.welvaren.plugin.base.PlatLanguage");
			Constructor<?> cons = clazz.getConstructor();
			Language language = (Language) cons.newInstance();
			language.initFileDirMapping();
			language.initSpecLangMapping();
			// The default must be set before initCurrentLanguage, which falls back to it when
			// nothing is stored.
			language.setDefaultLanguage();
			language.initCurrentLanguage(context);
		} catch (Exception e) {}
    	
    }
    
	/**
	 * Reads the region set earlier through Region.setRegion. Each check is an exact match, so at
	 * most one branch applies: region 8 gives jp, and an unlisted or unset region gives en.
	 */
	protected void setDefaultLanguage() {
		if (Region.isKoreanArea()) {
			sDefaultLanguage = LANG_KO;
		} else if (Region.isJapanArea()) {
			sDefaultLanguage = LANG_JP;
		} else if (Region.isVietnamArea()) {
			sDefaultLanguage = LANG_VN;
		} else if (Region.isHKArea()) {
			sDefaultLanguage = LANG_TW;
		} else if (Region.isRussiaArea()) {
			sDefaultLanguage = LANG_RU;
		} else {
			sDefaultLanguage = LANG_EN;
		}
	}
    /**
     * 初始化当前语言 采用先取默认语言(地区语言)，如若有激活后的地区语言，则采用最新的。
     */
    protected void initCurrentLanguage(Context context) {
    	// The stored value is only lowercased, not passed through transformLanguage. An empty
    	// stored value, as on first run, leaves the region default in place.
    	String language = Ut.getStringParam(context, SP_NAME, KEY_LANGUAGE, "");
    	if (!Ut.isStringEmpty(language)) {
        	sCurrentLanguage = language.toLowerCase();
        } else {
        	sCurrentLanguage = sDefaultLanguage;
        }
	}

	public static String getCurrentLanguage() {
    	return sCurrentLanguage;
    }
	
	public static String getDefaultLanguage() {
		return sDefaultLanguage;
	}
	
	/**
     * 设置当前语言
     */
    public static boolean setCurrentLanguage(Context context, String language) {
        // Empty input is rejected without touching state or preferences.
        if (Ut.isStringEmpty(language)) {
            return false;
        }
        
        // Normalizes before lookup. For example, " HK " becomes hk and then zh_tw, which is a map
        // key, so zh_tw is set, saved and true returned.
        language = language.trim().toLowerCase();
        language = transformLanguage(language);
        // Only codes that have a resource directory are accepted, so this returns false for every
        // code until init has filled the map.
        if (!LANG_FILE_DIR_MAPPING.containsKey(language)) {
            return false;
        }
        sCurrentLanguage = language;
        Ut.setStringParam(context, SP_NAME, KEY_LANGUAGE, language);
        return true;
    }
    
    /**
     * 获取当前语言对应的资源文件目录
     */
    public static String getLanguageFileDir(String language) {
    	// Falls back to the default language's directory when Ut.isStringEmpty reports the lookup
    	// empty. For example, unknown xx with default en gives english. The result can still be
    	// null if the default has no entry.
    	String dir = LANG_FILE_DIR_MAPPING.get(language);
    	if (Ut.isStringEmpty(dir)) {
    		dir = LANG_FILE_DIR_MAPPING.get(sDefaultLanguage);
    	}
    	return dir;
    }
    
    /**
     * init language mapping
     */
    protected void initFileDirMapping() {
        LANG_FILE_DIR_MAPPING.put(LANG_TW, FILE_DIR_HK);
        LANG_FILE_DIR_MAPPING.put(LANG_CN, FILE_DIR_CN);
        LANG_FILE_DIR_MAPPING.put(LANG_EN, FILE_DIR_EN);
        LANG_FILE_DIR_MAPPING.put(LANG_JP, FILE_DIR_JP);
        LANG_FILE_DIR_MAPPING.put(LANG_RU, FILE_DIR_RU);
        LANG_FILE_DIR_MAPPING.put(LANG_TH, FILE_DIR_TH);
        LANG_FILE_DIR_MAPPING.put(LANG_VN, FILE_DIR_VN);
        LANG_FILE_DIR_MAPPING.put(LANG_PT, FILE_DIR_PT);
        LANG_FILE_DIR_MAPPING.put(LANG_AR, FILE_DIR_AR);
        LANG_FILE_DIR_MAPPING.put(LANG_TR, FILE_DIR_TR);
        LANG_FILE_DIR_MAPPING.put(LANG_ID, FILE_DIR_ID);
        LANG_FILE_DIR_MAPPING.put(LANG_DE, FILE_DIR_DE);
        LANG_FILE_DIR_MAPPING.put(LANG_FR, FILE_DIR_FR);
        LANG_FILE_DIR_MAPPING.put(LANG_PL, FILE_DIR_PL);
        LANG_FILE_DIR_MAPPING.put(LANG_ES, FILE_DIR_ES);
        LANG_FILE_DIR_MAPPING.put(LANG_MS, FILE_DIR_MS);
        LANG_FILE_DIR_MAPPING.put(LANG_KO, FILE_DIR_KO);
        LANG_FILE_DIR_MAPPING.put(LANG_IT, FILE_DIR_IT);
    }
    
    /**
     * 初始化明细sdk加载针对性的语言版本的映射关系
     */
    protected void initSpecLangMapping() {
    	SPEC_LANG_MAPPING.put(LANG_TW, SPEC_LANG_HK);
    	SPEC_LANG_MAPPING.put(LANG_CN, SPEC_LANG_CN);
    	SPEC_LANG_MAPPING.put(LANG_EN, SPEC_LANG_EN);
    	// The department is read at init time, so WelvarenLocalConfig.sDepartment must be set
    	// before Language.init for Japanese to map to ja instead of jp.
    	if ("hw1".equals(WelvarenLocalConfig.sDepartment)) {
    		SPEC_LANG_MAPPING.put(LANG_JP, SPEC_LANG_JA);
        } else {
        	SPEC_LANG_MAPPING.put(LANG_JP, SPEC_LANG_JP);
        }
    	SPEC_LANG_MAPPING.put(LANG_RU, SPEC_LANG_RU);
    	SPEC_LANG_MAPPING.put(LANG_TH, SPEC_LANG_TH);
    	SPEC_LANG_MAPPING.put(LANG_VN, SPEC_LANG_VN);
    	SPEC_LANG_MAPPING.put(LANG_PT, SPEC_LANG_PT);
    	SPEC_LANG_MAPPING.put(LANG_AR, SPEC_LANG_AR);
    	SPEC_LANG_MAPPING.put(LANG_TR, SPEC_LANG_TR);
    	SPEC_LANG_MAPPING.put(LANG_ID, SPEC_LANG_ID);
    	SPEC_LANG_MAPPING.put(LANG_DE, SPEC_LANG_DE);
    	SPEC_LANG_MAPPING.put(LANG_FR, SPEC_LANG_FR);
    	SPEC_LANG_MAPPING.put(LANG_PL, SPEC_LANG_PL);
    	SPEC_LANG_MAPPING.put(LANG_ES, SPEC_LANG_ES);
    	SPEC_LANG_MAPPING.put(LANG_MS, SPEC_LANG_MS);
    	SPEC_LANG_MAPPING.put(LANG_KO, SPEC_LANG_KO);
    	SPEC_LANG_MAPPING.put(LANG_IT, SPEC_LANG_IT);
    }
    
    /**
     * 转换语言
     */
    protected static String transformLanguage(String language) {
        // Matching ignores case. Codes other than the four aliases are returned unchanged, null
        // included.
        if ("cn".equalsIgnoreCase(language)) {
            return LANG_CN;
        } else if ("hk".equalsIgnoreCase(language)) {
            return LANG_TW;
        } else if ("in".equalsIgnoreCase(language)) {
            return LANG_ID;
        } else if ("ja".equalsIgnoreCase(language)) {
            return LANG_JP;
        } else {
            return language;
        }
    }
    
    /**
     * 转换sdk语言到国际化标识
     */
    public static String transSdkLanguageToInternational(String language) {
    	// Rewrites only jp, vn, zh_tw and zh_cn, ignoring case; for example, ZH_TW gives zh-tw.
    	// All other values, null included, come back as given.
    	if (LANG_JP.equalsIgnoreCase(language)) {
    		language = LANG_JA;
    	} else if (LANG_VN.equalsIgnoreCase(language)) {
    		language = "vi";
    	} else if (LANG_TW.equalsIgnoreCase(language)) {
    		language = "zh-tw";
    	} else if (LANG_CN.equalsIgnoreCase(language)) {
    		language = "zh-cn";
    	}
    	return language;
    }
    
    /**
     * 获取当前语言对应的明细sdk 的语言标识
     */
    public static String getCurrentSpecLang() {
    	// Falls back to en when Ut.isStringEmpty reports nothing, as happens before init or for a
    	// code that has no spec entry.
    	String lang = SPEC_LANG_MAPPING.get(sCurrentLanguage);
    	if (Ut.isStringEmpty(lang)) {
    		lang = SPEC_LANG_EN;
    	}
    	return lang;
    }
}
