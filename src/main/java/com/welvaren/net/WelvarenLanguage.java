/*
 * Keeps the SDK's current language region and continent as static state, persisted in the
 * "_region_" preferences file. init must run first. It stores the application context, fills the
 * three lookup maps and restores the saved region, or resolves one from the SDK type or from the
 * device country and time zone. The results fill a shared RegionInfo. The region code then indexes
 * localeMap for a language code and languageDirMap for a file directory, each falling back to
 * English. updateRegion and setSpLocation write changes to preferences, while needUpdateRegion
 * changes only the in-memory region.
 */
package com.welvaren.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welvaren.config.SdkCfgParamCenter;
import com.welvaren.net.util.AppLog;
import com.welvaren.net.util.SharedPrefsHelper;
import com.welvaren.net.util.StringChecks;
import com.welvaren.net.util.TimeZoneHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WelvarenLanguage {
    public static final String LOCATION_ASIA = "asia";
    public static final String LOCATION_EUROPE = "europe";
    /**
     * 繁體中文
     */
    public static final String HK1 = "HK1";
    /**
     * 繁體中文
     */
    public static final String HK2 = "HK2";
    /**
     * 简体中文
     */
    public static final String CN = "CN";

    /**
     * 英文
     */
    public static final String EN = "EN";
    /**
     * 俄語
     */
    public static final String RU = "RU";
    /**
     * 日本語
     */
    public static final String JA = "JA";
    /**
     * 日語
     */
    public static final String JP = "JP";
    /**
     * 德語
     */
    public static final String GER = "GER";

	/**
	 * Only the preference is written; regionInfo.switch_server keeps its old value until the next
	 * init reads it.
	 */
	public static void setIsSwitchServer(Context context,boolean isSwitch) {
        SharedPreferences preferences = context.getSharedPreferences("_region_", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("switch_service", isSwitch);
        editor.apply();
    }

    public static String getSpLocation(Context context) {
        // Returns "" when no location has been saved.
        return SharedPrefsHelper.getString(context, "_region_", "location", "");
    }

    public static void setSpLocation(Context context, String asia) {
        SharedPrefsHelper.putString(context, "_region_", "location", asia);
        // regionInfo is only created in init, so this needs init to have run first.
        regionInfo.location = asia;
    }

    /** 中文 */
    private static final String LAN_ZH_CN = "zh_cn";
    /** 香港/台湾 */
    
    private static final String LAN_ZH_TW = "zh_tw";
    /** 美国/英语 */
    
    private static final String LAN_EN = "en";

    /** 文件路径 -- 中国 */
    
    private static final String PATH_CHINA = "china";
    /** 文件路径 -- 英国 */
    
    private static final String PATH_ENGLISH = "english";
    /** 文件路径 -- 香港 */
    
    private static final String PATH_TAIWAN = "taiwan";
    /** 文件路径 -- 俄罗斯 */
    
    private static final String PATH_RUSSIA = "russia";

    /** 文件路径 -- 日本 */

    private static final String PATH_JAPAN1 = "japan1";

    private static final String PATH_JAPAN2 = "japan2";
    
    private static final String LAN_RU = "ru";

    private static final String LAN_JPN = "jpn";

    /** 文件路径 -- 德国 */

    private static final String PATH_GERMANY = "germany";

    private static final String LAN_GER = "ger";

    /** 亚洲国家Code */
    private static final String[] asiaCountries = new String[] { "CN","HK","MO","TW", "KP", "KR", "MN", "JP", "VN", "LA", "KH", "MM",
            "TH", "MY", "SG", "ID", "PH", "BN", "TLS", "LK", "MV", "PK", "IN", "BD", "NP", "BHU", "AU" };

    /**
     * Holds a region code such as CN or HK2, and stays null until init.
     */
    private static String currentRegion;
    /**
     * isAsiaTimeZone matches these strings exactly against the device time zone string.
     */
    private static List<String> timeZones = new ArrayList<String>();
    static {
        timeZones.add("GMT+07:00");
        timeZones.add("GMT+08:00");
        timeZones.add("GMT+09:00");
        timeZones.add("GMT+10:00");
    }

    
    /**
     * Keys are both device country codes and region codes, so a stored region maps back to itself.
     * Null and "" map to EN.
     */
    private static final Map<String, String> regionMap = new HashMap<String, String>();
    
    private static final Map<String, String> localeMap = new HashMap<String, String>();

    
    private static final Map<String, String> languageDirMap = new HashMap<String, String>();
    private static RegionInfo regionInfo;
    private static Context appContext;

    /**
     * Order matters: the maps must be filled before resolveRegion and getLocale use them, and
     * appContext must be set before resolveRegion can call setRegion.
     */
    public static void init(Context context, WelvarenSdkTypeUtil.SdkType sdkType) {
        appContext = context.getApplicationContext();
        regionInfo = new RegionInfo();
        initRegionMap();
        initLocaleMap();
        initLanguageMap();
        SharedPreferences preferences = context.getSharedPreferences("_region_", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A saved region wins. Resolution saves the region only for non-YOF SDK types or the
        // English fallback, so a locale-mapped region such as CN is resolved again on every init.
        currentRegion = preferences.getString("region", "");
        if (TextUtils.isEmpty(currentRegion)){
			currentRegion = resolveRegion(context, sdkType);
		}
        // An empty device country becomes "DE", which is not in asiaCountries, so the location
        // defaults to europe.
        regionInfo.country = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(regionInfo.country)) {
            regionInfo.country = "DE";
        }
        regionInfo.location = preferences.getString("location","");
        if (TextUtils.isEmpty(regionInfo.location)){
            // Example: country "JP" gives asia, and "FR" gives europe. The result is saved so
            // later inits keep it even if the locale changes.
            regionInfo.location = isAsiaCountry(regionInfo.country);
            editor.putString("location",regionInfo.location);
        }
        // getLocale reads currentRegion, so this must follow the region resolution above.
        regionInfo.lang = WelvarenLanguage.getLocale();
        regionInfo.switch_server = preferences.getBoolean("switch_service",false);

        AppLog.log("当前语言为："+ regionInfo.lang);
		AppLog.log("当前选择的地区为："+currentRegion);
        AppLog.log("当前选择的国家为："+ regionInfo.country);
        AppLog.log("当前选择的大洲为："+ regionInfo.location);
        editor.apply();
    }

    private static String getMappedRegion(String country) {
        // Example: "SG" maps to CN, while "FR" has no entry and falls back to EN.
        String mappedRegion = regionMap.get(country);
        return TextUtils.isEmpty(mappedRegion) ? EN : mappedRegion;
    }

    private static String isAsiaCountry(String countryCode){
        for (String s : asiaCountries) {
            if (s.equalsIgnoreCase(countryCode)) {
                return LOCATION_ASIA;
            }
        }
        return LOCATION_EUROPE;
    }


    private static void initRegionMap() {
        regionMap.put("HK", HK2);
        regionMap.put(HK1, HK1);
        regionMap.put(HK2, HK2);
        regionMap.put("MO", HK2);
        regionMap.put("TW", HK2);
        regionMap.put(CN, CN);
        regionMap.put("SG", CN);
        regionMap.put("MY", CN);
        regionMap.put(RU, RU);
        regionMap.put("BY", RU);
        regionMap.put("UA", RU);
        regionMap.put("KZ", RU);
        regionMap.put("KG", RU);
        regionMap.put(JA, JA);
        regionMap.put(JP, JP);
        regionMap.put(GER, GER);

        regionMap.put(EN, EN);
        // HashMap accepts a null key, so a null lookup returns EN instead of null.
        regionMap.put(null, EN);
        regionMap.put("", EN);
    }

    private static void initLocaleMap() {
        localeMap.put(EN, LAN_EN);
        localeMap.put(RU, LAN_RU);
        localeMap.put(HK1, LAN_ZH_TW);
        localeMap.put(HK2, LAN_ZH_TW);
        localeMap.put(CN, LAN_ZH_CN);
        localeMap.put(JA, LAN_JPN);
        localeMap.put(JP, LAN_JPN);
        localeMap.put(GER, LAN_GER);
    }

    private static void initLanguageMap() {
        languageDirMap.put(EN, PATH_ENGLISH);
        languageDirMap.put(RU, PATH_RUSSIA);
        languageDirMap.put(CN, PATH_CHINA);
        languageDirMap.put(JA,PATH_JAPAN1);
        languageDirMap.put(JP,PATH_JAPAN2);
        languageDirMap.put(GER,PATH_GERMANY);
        // HK2 only gets the taiwan directory in this mode. Otherwise it has no entry and
        // getLanguageFileDir falls back to english, while HK1 always maps to taiwan.
        if (SdkCfgParamCenter.isOpenExamineMode()) {
			languageDirMap.put(HK2, PATH_TAIWAN);
		}
        
        languageDirMap.put(HK1, PATH_TAIWAN);
    }
    /**
     * 设置地域 
     * @param region 地区字符串
     */
    public static void setRegion(String region) {
    	updateRegion(region);
    }

    /**
	 * 获取支持的语言
     * @return 如果不支持，则返回默认语言：英语
     */
    public static String getSupportedRegion(String region) {
        // The lookup is case-sensitive and untrimmed here, so "cn" falls back to EN.
        // needUpdateRegion upper-cases its input before calling this.
        String supportedRegion = regionMap.get(region);
        supportedRegion = TextUtils.isEmpty(supportedRegion) ? EN : supportedRegion;
        return supportedRegion;
	}

	/**
	 * 判断是否是亚洲时区 
	 */
    public static boolean isAsiaTimeZone() {
        String timezone = TimeZoneHelper.getTimeZone();
        if (StringChecks.isNotEmpty(timezone)) {
        	if (timeZones.contains(timezone)) {
				AppLog.log("系统所在的时区为：" + timezone);
				return true;
			}
        }
        
        return false;
    }

    public static String getLocale() {
        // A region with no entry in localeMap resolves to "en" here.
        String locale = localeMap.get(currentRegion);
        locale = TextUtils.isEmpty(locale) ? LAN_EN : locale;
        return locale;
    }

    public static String getLanguageFileDir() {
        // Example: HK2 outside examine mode has no directory entry and gets english.
        String dir = languageDirMap.get(currentRegion);
        return TextUtils.isEmpty(dir) ? PATH_ENGLISH : dir;
    }


    /**
     * 获取当前选择的语言
     */
    public static String getCurrentRegion() {
        return currentRegion;
    }

    public static RegionInfo getRegionInfo(){
        // Only country and lang are refreshed. Location and switch_server keep their init values,
        // and country is not defaulted to "DE" here, so it can be empty.
        if (regionInfo!=null){
            regionInfo.country = Locale.getDefault().getCountry();
            regionInfo.lang = WelvarenLanguage.getLocale();
        }
        return regionInfo;
    }

    /*
     * 检查是否需要切换语言
     * @param newRegion 将要切换到的语言
     * @return true 需要切换，false 不需要切换
     */
    public static boolean needUpdateRegion(String newRegion) {
        DebugUtil.dev("language", "Cur region: " + currentRegion + ", switch to region: " + newRegion);
        if (TextUtils.isEmpty(newRegion)) {
            return false;
        } else {
            // Example: " ru " becomes RU. Any non-empty unknown string becomes EN, so it can still
            // trigger a switch to English.
            newRegion = getSupportedRegion(newRegion.trim().toUpperCase());
            // currentRegion is null until init runs, so this call requires init first.
            if (currentRegion.equalsIgnoreCase(newRegion)) {
                // 跟之前的语言相同，取消切换
                DebugUtil.dev("language", "Same language, cancel switch language.");
                return false;
            } else {
                // Changes only memory; updateRegion is what persists a region.
                currentRegion = newRegion;
                return true;
            }
        }
    }
    
    /**
     * 选择的语言（切换SDK语言时用）
     */
    public static void updateRegion(String region) {
		// The value is stored as given, with no normalisation or check against regionMap.
		currentRegion = region;
		// appContext is set only by init.
		SharedPreferences preferences = appContext.getSharedPreferences("_region_", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("region", region);
		editor.apply();
	}

	private static String resolveRegion(Context context,WelvarenSdkTypeUtil.SdkType sdkType) {
		// Only the YOF type derives the region from the device; every other type gets a fixed
		// region and continent.
		if (WelvarenSdkTypeUtil.SdkType.YOF == sdkType) {//使用亚欧非地区sdk
			AppLog.log("是亚欧非sdk");
			return resolveRegionByLocale(context);
        } else {
			AppLog.log("不是亚欧非sdk,sdk类型:"+sdkType.getCode());
			return resolveRegionBySdkType(context,sdkType);
		}
	}

	private static String resolveRegionBySdkType(Context context,WelvarenSdkTypeUtil.SdkType sdkType) {
		if (WelvarenSdkTypeUtil.SdkType.RU == sdkType) {//俄语版sdk
			AppLog.log("是俄国sdk，选择俄国语言，欧洲服");
			// Each branch persists both the region and the continent, so the next init reads the
			// saved region and skips this resolution.
			setRegion(RU);
			setSpLocation(context,LOCATION_EUROPE);
			return RU;
		} else if (WelvarenSdkTypeUtil.SdkType.HK1 == sdkType) {
			AppLog.log("是一部香港sdk，选择香港语言，亚洲服");
			setRegion(HK1);
			setSpLocation(context,LOCATION_ASIA);
			return HK1;
		} else if (WelvarenSdkTypeUtil.SdkType.HK2 == sdkType) {
			AppLog.log("是二部香港sdk，选择香港语言，亚洲服");
			setRegion(HK2);
			setSpLocation(context,LOCATION_ASIA);
			return HK2;
		}else if (WelvarenSdkTypeUtil.SdkType.JPN == sdkType) {
			AppLog.log("是日语sdk，选择日语语言，亚洲服");
			setRegion(JA);
			setSpLocation(context,LOCATION_ASIA);
			return JA;
		}else if (WelvarenSdkTypeUtil.SdkType.JPN2 == sdkType) {
			AppLog.log("是日语sdk，选择日语语言，亚洲服");
			setRegion(JP);
			setSpLocation(context,LOCATION_ASIA);
			return JP;
		}else {
			AppLog.log("未知sdk，选择香港语言，亚洲服");
			setRegion(HK2);
			setSpLocation(context,LOCATION_ASIA);
			return HK2;
		}
	}

	private static String resolveRegionByLocale(Context context) {
		// Example: country "DE" has no entry, so it falls to EN and the time zone picks the
		// continent. "MY" gives CN, which is returned without being saved.
		String region = WelvarenLanguage.getMappedRegion(Locale.getDefault().getCountry());
		if (StringChecks.isNotEmpty(region) && region.equalsIgnoreCase(EN)) { // 没有Locale信息，英文属于默认语言
			if (WelvarenLanguage.isAsiaTimeZone()) {
				AppLog.log("Sdk选择的语言是English，在亚洲时区，选择亚服");
				setRegion(EN);
				setSpLocation(context,LOCATION_ASIA);
				return EN;
			} else {
				AppLog.log("Sdk选择的语言是English，在欧美时区，选择欧服：");
				setRegion(EN);
				setSpLocation(context,LOCATION_EUROPE);
				return EN;
			}
		}
		return region;
	}

	/**
	 * init creates this once, and getRegionInfo returns the same mutable instance to every caller.
	 */
	public static class RegionInfo{
        public String country;
        public String lang;
        public String location;
        public boolean switch_server;
    }
}
