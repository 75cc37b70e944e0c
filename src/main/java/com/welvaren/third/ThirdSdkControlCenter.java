/*
 * Central registry that builds every third-party SDK provider, decides from configuration which
 * are open and with which functions, then initialises and later releases them. init runs a fixed
 * pipeline: clear both collections, register providers and fetch each entry singleton by
 * reflection, apply either the defaults or the decoded remote and local config, hand each prepared
 * SdkInfo to its entry, and init the open ones. The list keeps registration order for the loops
 * while the map serves type lookups; both are static and shared, and only some methods are
 * synchronized.
 */
package com.welvaren.third;

import android.content.Context;

import com.welvaren.third.aihelp.AiHelpProvider;
import com.welvaren.third.af.AppsFlyerProvider;
import com.welvaren.third.amazon.AmazonProvider;
import com.welvaren.third.apple.AppleProvider;
import com.welvaren.third.base.ThirdSdkEntry;
import com.welvaren.third.info.SdkInfo;
import com.welvaren.third.catappult.CatappultProvider;
import com.welvaren.third.fb.FacebookProvider;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.google.GoogleProvider;
import com.welvaren.third.huawei.HuaweiProvider;
import com.welvaren.third.ironsource.IronsourceProvider;
import com.welvaren.third.naver.NaverProvider;
import com.welvaren.third.onestore.OneStoreProvider;
import com.welvaren.third.rustore.RuStoreProvider;
import com.welvaren.third.samsung.SamsungProvider;
import com.welvaren.third.tiktok.TikTokProvider;
import com.welvaren.third.twitter.TwitterProvider;
import com.welvaren.third.vk.VkProvider;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdSdkControlCenter {

    /**
     * Holds only providers whose entry singleton was found; any setter or config entry naming a
     * type missing here does nothing.
     */
    private static final Map<String, SdkInfo> sdkByType = new HashMap<>();
    /**
     * Every provider in registration order, including any whose instance lookup failed; the apply,
     * init and release loops walk this list.
     */
    private static final List<SdkInfo> sdkList = new ArrayList<>();
    private static boolean consentMode = true;

    /**
     * Order matters: config lookups need the map filled by registerSdks, and initSdks reads the
     * open flag through the SdkInfo that applySdkInfo gives each entry. Clearing first lets init
     * run again without duplicate providers.
     */
    public static void init(Context container, boolean isInit, String paramDecode, String initiateKeys) {
        sdkByType.clear();
        sdkList.clear();
        registerSdks();
        applyConfig(isInit, paramDecode, initiateKeys);
        applySdkInfo();
        initSdks(container);
    }

    /**
     * Releases before clearing, because releaseSdks reaches the entries through sdkList.
     */
    public static void destroy() {
        releaseSdks();
        sdkByType.clear();
        sdkList.clear();
    }

    private static void registerSdks() {
        sdkList.add(new AppsFlyerProvider(ThirdSdkConstant.TYPE_AF, "com.welvaren.third.af.AppsFlyerEntry", true));
        sdkList.add(new TikTokProvider(ThirdSdkConstant.TYPE_TIKTOK, "com.welvaren.third.tiktok.TikTokEntry", true));
        sdkList.add(new GoogleProvider(ThirdSdkConstant.TYPE_GOOGLE, "com.welvaren.third.google.GoogleEntry", true));
        sdkList.add(new FacebookProvider(ThirdSdkConstant.TYPE_FB, "com.welvaren.third.fb.FacebookEntry", true));
        sdkList.add(new VkProvider(ThirdSdkConstant.TYPE_VK, "com.welvaren.third.vk.VkEntry", true));
        sdkList.add(new IronsourceProvider(ThirdSdkConstant.TYPE_IRONSOURCE, "com.welvaren.third.ironsource.IronsourceEntry", true));
        sdkList.add(new NaverProvider(ThirdSdkConstant.TYPE_NAVER, "com.welvaren.third.naver.NaverEntry", true));
        sdkList.add(new AppleProvider(ThirdSdkConstant.TYPE_APPLE, "com.welvaren.third.apple.AppleEntry", true));
        sdkList.add(new TwitterProvider(ThirdSdkConstant.TYPE_TWITTER, "com.welvaren.third.twitter.TwitterEntry", true));
        sdkList.add(new AiHelpProvider(ThirdSdkConstant.TYPE_AI_HELP, "com.welvaren.third.aihelp.AIHelpEntry", true));
        sdkList.add(new HuaweiProvider(ThirdSdkConstant.TYPE_HUAWEI, "com.welvaren.third.huawei.HuaWeiEntry", true));
        sdkList.add(new OneStoreProvider(ThirdSdkConstant.TYPE_ONESTORE, "com.welvaren.third.onestore.OneStoreEntry", true));
        sdkList.add(new SamsungProvider(ThirdSdkConstant.TYPE_SAMSUNG, "com.welvaren.third.samsung.SamsungEntry", true));
        sdkList.add(new AmazonProvider(ThirdSdkConstant.TYPE_AMAZON, "com.welvaren.third.amazon.AmazonEntry", true));
        sdkList.add(new CatappultProvider(ThirdSdkConstant.TYPE_CATAPPULT, "com.welvaren.third.catappult.CatappultEntry", true));
        sdkList.add(new RuStoreProvider(ThirdSdkConstant.TYPE_RUSTORE, "com.welvaren.third.rustore.RuStoreEntry", true));
        // Map registration runs after the list is complete, so a provider whose lookup fails stays
        // in sdkList but never enters sdkByType.
        for (SdkInfo info : sdkList) {
            registerSdk(info);
        }
    }

    /**
     * With isInit true, both config strings are ignored and only the defaults apply.
     */
    private static void applyConfig(boolean isInit, String paramDecode, String initiateKeys) {
        if (isInit) {
            applyDefaultConfig();
        } else {
            loadRemoteConfig(initiateKeys);
            // Local config is parsed after remote, so for a type named in both, the local isOpen
            // wins, and its funcList replaces the remote one only when non-empty.
            loadLocalConfig(paramDecode);
        }
    }

    /**
     * Stores the flag for getConsentMode and forwards it to the Google entry singleton at once,
     * whether or not Google is open; init and destroy leave it as it is.
     */
    public static void setConsentMode2(boolean isOpen) {
        consentMode = isOpen;
        GoogleEntry.getInstance().setConsentMode(isOpen);
    }

    public static void enableSdk(String sdkType) {
        setSdkOpen(sdkType, true);
    }

    public static void enableFunction(String sdkType, String func) {
        dispatchFunctions(true, sdkType, func);
    }

    // Keeps only Google's push, login and event functions switched off; every other SDK is disabled
    public static void applyDefaultConfig() {
        // Google's open flag is not touched here, so it keeps the state it was registered with.
        for (SdkInfo info : sdkList) {
            if (ThirdSdkConstant.TYPE_GOOGLE.equalsIgnoreCase(info.type)) {
                disableFunctions(ThirdSdkConstant.TYPE_GOOGLE, ThirdSdkConstant.FUNC_PUSH, ThirdSdkConstant.FUNC_LOGIN, ThirdSdkConstant.FUNC_EVENT);
            } else {
                disableSdk(info.type);
            }
        }
    }

    public static void disableSdk(String sdkType) {
        setSdkOpen(sdkType, false);
    }

    public static void disableFunctions(String sdkType, String... func) {
        dispatchFunctions(false, sdkType, func);
    }

    /**
     * prepare runs outside the try, so an exception from it ends the loop; a failing cast or
     * setSdkInfo is only logged and the loop goes on.
     */
    public synchronized static void applySdkInfo() {
        for (SdkInfo info : sdkList) {
            info.prepare();
            try {
                ((ThirdSdkEntry) info.instance).setSdkInfo(info);
            } catch (Exception e) {
                Ut.logBaseException("ThirdSdkControlCenter", e);
            }
        }
    }

    private static void registerSdk(SdkInfo sdk) {
        if (sdk != null) {
            Object instance = createSdkInstance(sdk.className);
            // A null result leaves the SdkInfo without an instance and out of the map.
            if (instance == null) return;
            try {
                sdk.instance = instance;
                sdkByType.put(sdk.type, sdk);
            } catch (Exception e) {
                Ut.logBaseException("添加sdk实现失败：", e);
            }
        }
    }

    /**
     * Invokes the named class's static getInstance with no arguments by reflection; any exception
     * is logged and yields null.
     */
    private static Object createSdkInstance(String className) {
        try {
            return Ut.invokeStaticMethod(className, "getInstance", null);
        } catch (Exception e) {
            Ut.logBaseException("ThirdSdkControlCenter", e);
        }
        return null;
    }

    private static void initSdks(Context context) {
        for (SdkInfo sdk : sdkList) {
            try {
                ThirdSdkEntry entry = (ThirdSdkEntry) sdk.instance;
                // The open flag is read through the entry's own SdkInfo, so this depends on
                // applySdkInfo having run; a failure in one entry is logged and the rest still
                // initialise.
                if (entry.getSdkInfo().open) {
                    Ut.logBaseI("third init :" + entry.getSdkInfo().type);
                    entry.init(context);
                }
            } catch (Exception e) {
                Ut.logBaseException("ThirdSdkControlCenter", e.fillInStackTrace());
            }
        }
    }

    private static void releaseSdks() {
        // Release is called on every entry, open or not, each in its own try.
        for (SdkInfo sdk : sdkList) {
            try {
                ThirdSdkEntry entry = (ThirdSdkEntry) sdk.instance;
                entry.release();
            } catch (Exception e) {
                Ut.logBaseException("ThirdSdkControlCenter", e.fillInStackTrace());
            }
        }
    }

    private synchronized static void setSdkOpen(String sdkType, boolean isOpen) {
        SdkInfo sdk = sdkByType.get(sdkType);
        if (sdk != null) {
            sdk.open = isOpen;
        }
    }

    /**
     * A null function array or unknown type does nothing; otherwise the whole array goes to the
     * SdkInfo in one call.
     */
    private synchronized static void dispatchFunctions(boolean doEnable, String sdkType, String... functions) {
        SdkInfo sdk = sdkByType.get(sdkType);
        if (sdk != null && functions != null) {
            if (doEnable) {
                sdk.enableFunctions(functions);
            } else {
                sdk.disableFunctions(functions);
            }
        }
    }

    private static void resetFunctions(String sdkType) {
        SdkInfo sdk = sdkByType.get(sdkType);
        if (sdk != null) {
            sdk.reset();
        }
    }

    private static void loadRemoteConfig(String initiateKeys) {
        parseConfig(initiateKeys);
    }

    private static void loadLocalConfig(String paramDecode) {
        parseConfig(paramDecode);
    }

    // Config is Base64 encoded JSON holding a "thirdSdkConfig" array
    private static void parseConfig(String json) {
        if (Ut.isStringEmpty(json)) {
            return;
        }
        // Decoded from Base64 before JSON parsing; any parse or lookup exception is caught below
        // and abandons the remaining entries of that config.
        json = Ut.decodeBase64ToString(json);
        try {
            JSONObject configObj = new JSONObject(json);
            JSONArray configArray = Ut.getJsonArray(configObj, "thirdSdkConfig");
            for (int i = 0; i < configArray.length(); i++) {
                JSONObject config = Ut.getJsonObject(configArray, i);
                String type = Ut.getJsonString(config, "type", "");
                // Matching against the map keys is case-sensitive, so "Google" would be skipped.
                if (Ut.isStringEmpty(type) || !sdkByType.containsKey(type)) {
                    continue;
                }
                // An entry without isOpen counts as open. Example: an entry with type vk and
                // funcList [funcLogin] opens vk, resets its functions, then enables funcLogin
                // alone.
                boolean isOpen = Ut.getJsonBoolean(config, "isOpen", true);
                SdkInfo sdk = sdkByType.get(type);
                if (sdk != null) {
                    if (isOpen) {
                        enableSdk(sdk.type);
                        JSONArray functionList = Ut.getJsonArray(config, "funcList");
                        // An absent or empty funcList keeps the functions already set; only a
                        // non-empty one clears them first.
                        if (null != functionList && functionList.length() > 0) {
                            resetFunctions(sdk.type);
                            for (int j = 0; j < functionList.length(); j++) {
                                String function = Ut.getJsonArrayString(functionList, j);
                                if (Ut.isStringEmpty(function)) {
                                    continue;
                                }
                                enableFunction(sdk.type, function);
                            }
                        }
                    } else {
                        // A closed entry's funcList is ignored.
                        disableSdk(sdk.type);
                    }
                }
            }
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    /**
     * True until setConsentMode2 is first called.
     */
    public static boolean getConsentMode() {
        return consentMode;
    }
}
