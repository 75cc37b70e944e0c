/*
 * Holds a process-wide snapshot of app, device and session identity and turns it into the common
 * parameters and headers sent with platform HTTP requests. init stores the application context and
 * calls collectDeviceInfo, which fills screen, package, manifest, build and carrier fields before
 * returning and starts callback-based lookups for the device uid and the Firebase instance id. The
 * uid is taken from the first source that has one: encrypted preferences, a marker file on
 * external storage, the advertising id, then the AppsFlyer uid. Once found, it is written back to
 * both stores so later launches reuse it. Role, server and client fields are set by callers after
 * init, and getCommonHttpRequestInfo reads whatever values exist at call time, so a request built
 * before the uid thread finishes carries an empty did and device_id.
 */
package com.welvaren.base.plugin.base.init.data;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.PlatSdkTypeProvider;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.utils.common.storage.PathUtils;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.business.report.ReportManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AppInfo {
    /**
     * Published through double-checked locking in getInstance; volatile keeps another thread from
     * seeing a partly constructed object.
     */
    private volatile static AppInfo instance;
    /**
     * Set only by init; every method that passes this field to Ut or the advertising-id client
     * relies on init having run first.
     */
    private Context context;

    /**
     * Cache for getDeviceInfoStr; empty means not yet computed.
     */
    private String deviceInfo = ""; //硬件设备码
    private String advertisingId = "";
    private String afuid = "";
    private String appInstanceId = "";
    private String newInstall = "";
    private String appName = "";
    private String appVersion = "";
    /**
     * did and deviceId both receive the resolved uid in applyUid and stay empty until the lookup
     * thread reaches it.
     */
    private String did = "";
    private String deviceId = "";
    private String channelId = "";
    private String osVersion = "";
    private String device = "";
    private String screenStr = "";
    private String channel = "";
    private String areaCode = "";
    private String nm = "";
    private String mno = "";
    private String fnPid = "";
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int regType = 0;

    private String clientId = "";
    private String clientKey = "";
    private String roleId = "";
    /**
     * roleLevel and serverId are sent as "0" until callers set real values.
     */
    private String roleLevel = "0";
    private String serverId = "0";

    // 谷歌同意模式下是否客户授权收集用户信息, 默认未授权
    private boolean isCollectUserInfoByConsentMode = false;

    public static AppInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context rather than the given one, so the singleton does not hold the
     * caller's context for the life of the process. fnPid is read from manifest meta-data as an
     * int and stored as text.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.fnPid = Ut.getMetaDataInt(context, "com.lanvelor.fnsdk.FNPID") + "";
        collectDeviceInfo(context);
    }

    /**
     * Values that Ut.isStringValue rejects are ignored, so the previous level, initially "0", is
     * kept.
     */
    public void setRoleLevel(String roleLevel) {
        if (Ut.isStringValue(roleLevel)) {
            this.roleLevel = roleLevel;
        }
    }

    /**
     * Persists the code under key_area_code, so resolveAreaCode prefers it over the system region
     * on later launches.
     */
    public void updateAreaCode(String areaCode) {
        this.areaCode = areaCode;
        Ut.setStringParam(context, "app_info", "key_area_code", areaCode);
    }

    public HttpRequestInfo getCommonHttpRequestInfo(String timestamp) {
        return getCommonHttpRequestInfo(timestamp, true, false);
    }

    /**
     * Builds a fresh request on each call. With useAuthHeader the access token goes into an OAuth
     * Authorization header, and with useOauthToken it goes into the oauth_token param; neither is
     * added when the token is empty. Several values are sent under two or three names, such as
     * channel_id/channelId, server_id/serverId and client_id/game_id/gameId.
     */
    public HttpRequestInfo getCommonHttpRequestInfo(String timestamp, boolean useAuthHeader, boolean useOauthToken) {
        HttpRequestInfo requestInfo = new HttpRequestInfo();
        Map<String, String> params = new HashMap<>();

        if (useAuthHeader && !Ut.isStringEmpty(BaseLoginAdapterImpl.getInstance().getUserInfo().access_token)) {
            requestInfo.putHeader("Authorization", "OAuth " + BaseLoginAdapterImpl.getInstance().getUserInfo().access_token);
        }
        if (useOauthToken && !Ut.isStringEmpty(BaseLoginAdapterImpl.getInstance().getUserInfo().access_token)) {
            params.put("oauth_token", BaseLoginAdapterImpl.getInstance().getUserInfo().access_token);
        }

        // roleId can be null because setRoleId accepts any value, so null is sent as "".
        params.put("role_id", null == roleId ? "" : roleId);
        params.put("did", did);
        params.put("appVersion", appVersion);
        params.put("sdkVersion", Version.getPlatSdkVersion());
        params.put("sdk_version", Version.getSdkShellVersion());//封装的shell版本号码
        params.put("comm_version", Version.getBaseCommonVersion());//封装的公共方法的版本号码
        params.put("device", device);
        params.put("device_id", deviceId);
        params.put("channel_id", channelId);
        params.put("channelId", channelId);
        params.put("osVersion", osVersion);
        params.put("server_id", serverId);
        params.put("serverId", serverId);
        params.put("screen", screenStr);
        params.put("os", "android");
        params.put("deviceType", "android");
        params.put("display", "mobile");

        params.put("client_id", clientId);
        params.put("game_id", clientId);
        params.put("gameId", clientId);
        params.put("advertising_id", advertisingId);
        params.put("afuid", afuid);
        params.put("rawlog3", afuid);
        params.put("response_type", "token");
        params.put("game_user", "0");
        params.put("need_bind", "0");

        params.put("newInterface", "yes");
        params.put("new_install", newInstall);

        requestInfo.putHeader("Cookie", "spec_lang=" + Language.getCurrentSpecLang());
        params.put("spec_lang", Language.getCurrentSpecLang());
        params.put("rawlog10", Ut.getLanguageAndCountry(context));
        params.put("pt_area_id", fnPid);
        params.put("platform_type", "Android");

        params.put("new_plat", WelvarenLocalConfig.sNewPlat);
        requestInfo.putHeader("Newplat", WelvarenLocalConfig.sNewPlat);
        // An empty or null timestamp falls back to Unix seconds, e.g. 12345678 ms becomes "12345".
        // The same value goes into both the param and the Timestamp header, so the signature below
        // covers both.
        if (Ut.isStringEmpty(timestamp)) {
            timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        }
        params.put("timestamp", timestamp);
        requestInfo.putHeader("Timestamp", timestamp);

        // valid_str hashes did, timestamp and clientKey joined with no separator, so clientKey
        // must be set before requests are built; hdsn is the hash of did alone.
        params.put("valid_str", Ut.md5(did + timestamp + clientKey));
        params.put("hdsn", Ut.md5(did));
        params.put("nm", nm);
        params.put("mno", mno);
        params.put("insid", appInstanceId);
        params.put("channel", channel);
        params.put("area_code", areaCode);

        requestInfo.putParams(params);
        return requestInfo;
    }

    /**
     * Starts from the common set with both token forms, then puts the fixed id "100" under all
     * three client-id names. It re-signs with a fresh timestamp and the platform client key in
     * place of the game's clientKey, using the same keys the common builder already filled.
     */
    public HttpRequestInfo getPlatCoinPayCommonParams() {
        HttpRequestInfo httpRequestInfo = getCommonHttpRequestInfo("", true, true);
        httpRequestInfo.putParam("client_id", "100");
        httpRequestInfo.putParam("game_id", "100");
        httpRequestInfo.putParam("gameId", "100");

        // Taken again rather than reused from the common set, so the valid_str below and the
        // Timestamp header agree with each other.
        String timestamp = "" + (System.currentTimeMillis() / 1000);
        httpRequestInfo.putParam("timestamp", timestamp);
        httpRequestInfo.putHeader("Timestamp", timestamp);
        httpRequestInfo.putParam("valid_str", Ut.md5(did + timestamp + WelvarenLocalConfig.sPlatformClientKey));
        return httpRequestInfo;
    }

    /**
     * afuid is read first because the uid lookup falls back to it. The uid and Firebase results
     * arrive through callbacks and write their fields whenever those fire; every step after them
     * runs before init returns.
     */
    private void collectDeviceInfo(Context context) {
        afuid = AppsFlyerEntry.getInstance().getAfUid(context);
        getUidAndUpdateDeviceId(context, new UidCallback() {
            @Override
            public void onFinish(String deviceId) {
                // sDid takes the final uid, or the all-zero placeholder when no source yields one.
                sDid = deviceId;
            }
        });
        GoogleEntry.getInstance().getFirebaseData(new ResultCallback() {
            @Override
            public void onCallback(int resultCode, String msg, EventParams data) {
                // appInstanceId is set only on result code 0; otherwise it stays empty.
                if (resultCode == 0) {
                    appInstanceId = data.getString("appInstanceId");
                }
            }
        });

        //获取设备信息
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Width comes first, e.g. 1080 wide and 2340 high gives "1080*2340".
        screenStr = screenWidth + "*" + screenHeight;
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (app.metaData != null) {
                // Strips the "channel_" prefix, e.g. "channel_12" becomes "12". An absent
                // meta-data key yields an empty id.
                channelId = app.metaData.getString("com.welvaren.channelId", "").replace("channel_", "");
                // getInt yields 0 when the key is absent.
                regType = app.metaData.getInt("com.welvaren.default.register");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        device = Build.MODEL == null ? "" : Build.MODEL;
        osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        // With no stored value the first launch reads "1", then stores "0" so later launches
        // report "0". commit writes synchronously before collection continues.
        SharedPreferences preferences = context.getSharedPreferences("new_install", Context.MODE_PRIVATE);
        newInstall = preferences.getString("new_install", "1");
        if ("1".equals(newInstall)) {
            preferences.edit().putString("new_install", "0").commit();
        }

        //获取应用信息
        appName = loadAppName(context);
        mno = Ut.getMno(context);
        nm = Ut.getNM(context);
        channel = FNSDKUtils.getFNInfoValue("fnchannel");
        // Reads the saved code if one exists, else the system region.
        areaCode = resolveAreaCode(context);
    }

    private String resolveAreaCode(Context context) {
        String areaCodeSaved = Ut.getStringParam(context, "app_info", "key_area_code", "");
        if (Ut.isStringEmpty(areaCodeSaved)) {
            return Ut.getSystemLanguageRegion(context);
        }
        return areaCodeSaved;
    }

    private String loadAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        String name = "";
        try {
            // If the package lookup fails, the name stays empty.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 1);
            name = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Computed once, then cached. For the "global" sdk type the hashed input is the literal "null"
     * plus Build.MODEL. Otherwise it is did followed by the larger screen side first, e.g.
     * 1080x2340 gives did + "2340*1080", so rotation does not change the hash. A hash shorter than
     * 3 chars becomes three spaces. If this runs before did is resolved, the value cached is built
     * with an empty did.
     */
    public String getDeviceInfoStr() {
        if (TextUtils.isEmpty(deviceInfo)) {
            String screen = "global".equals(PlatSdkTypeProvider.getSdkType()) ? "" + "null" : (getScreenWidth() > getScreenHeight() ? did + getScreenWidth() + "*" + getScreenHeight() : did + +getScreenHeight() + "*" + getScreenWidth());
            deviceInfo = "" + Ut.md5(screen + Build.MODEL);
            if (deviceInfo.length() < 3) {
                deviceInfo = "   ";
            }
        }
        return deviceInfo;
    }

    /**
     * Called on the lookup thread, not the main thread.
     */
    public interface UidCallback {
        void onFinish(String deviceId);
    }

    /**
     * Holds the all-zero placeholder until the callback in collectDeviceInfo replaces it.
     */
    public static String sDid = "0000000000000";

    /**
     * Runs on its own thread because the advertising-id client blocks. Each source is tried in
     * order, and the first non-empty one goes to applyUid. When every source fails, the callback
     * gets the all-zero placeholder and neither store is written.
     */
    public void getUidAndUpdateDeviceId(final Context context, UidCallback callback) {
        Thread t = new Thread("Get_Gaid") {
            @Override
            public void run() {
                String u = readUidFromPrefs(context);
                if (!Ut.isStringEmpty(u)) {
                    Ut.logBaseI("AppInfo", "Get u from sp:" + u);
                    applyUid(context, u, callback);
                    return;
                }

                u = readUidFromSdcard(context);
                if (!Ut.isStringEmpty(u)) {
                    Ut.logBaseI("AppInfo", "Get u from sd:" + u);
                    applyUid(context, u, callback);
                    return;
                }

                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(AppInfo.this.context);
                    advertisingId = info.getId();
                } catch (Exception e) {
                    Ut.logBaseE("AppInfo", "Get gaid fail: " + e.getMessage());
                    ReportManager.getInstance().reportError(302002, e.getMessage());
                }

                // With logging on, a debug value stored under "gaid" can replace the fetched id.
                if (Ut.isOpenLog()) {
                    advertisingId = Ut.getDebugDataValue("gaid", advertisingId);
                    Ut.logBaseI("AppInfo", "get test gaid: " + advertisingId);
                }
                u = advertisingId;
                // An advertising id counts only if something other than zeros and dashes remains,
                // e.g. "0000-00" strips to empty and is rejected.
                if (!Ut.isStringEmpty(u) && !Ut.isStringEmpty(u.replace("0", "").replace("-", ""))) {
                    Ut.logBaseI("AppInfo", "Get u from gaid:" + u);
                    applyUid(context, u, callback);
                    return;
                }

                ReportManager.getInstance().reportError(102003, "gaid=" + u);
                u = afuid;
                if (!Ut.isStringEmpty(u)) {
                    Ut.logBaseI("AppInfo", "Get u from af" + u);
                    applyUid(context, u, callback);
                    return;
                }

                // Without a callback, this path does nothing, not even setting the AppsFlyer
                // customer id.
                if (callback != null) {
                    AppsFlyerEntry.getInstance().setCustomerUserId("0000000000000");
                    Ut.logBaseI("AppInfo", "Get no u");
                    callback.onFinish("0000000000000");
                }
            }
        };

        t.start();
    }

    /**
     * Sets did and deviceId and registers the uid with AppsFlyer and the FN sdk. It fetches
     * advertisingId again because the prefs and sd-card paths never did, then persists the uid to
     * both stores before notifying the callback. All of this runs on the lookup thread.
     */
    private void applyUid(Context context, String u, UidCallback callback) {
        deviceId = u;
        did = u;
        AppsFlyerEntry.getInstance().setCustomerUserId(u);
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(AppInfo.this.context);
            advertisingId = info.getId();
        } catch (Exception e) {
            Ut.logBaseE("AppInfo", "Get gaid fail: " + e.getMessage());
        }
        FNSDKUtils.setHwDidToFnSDK(u);

        saveUidToPrefs(context, u);
        saveUidToSdcard(context, u);

        if (callback != null) {
            callback.onFinish(u);
        }
    }

    /**
     * 获取google弹框收集用户数据选项
     */
    public boolean getHasShowGoogleConsentModeInInit() {
        return Ut.getBooleanParam(context, "app_info", "key_show_consent_mode", false);
    }

    /**
     * 缓存google弹框收集用户数据选项
     */
    public void setHasShowGoogleConsentModeInInit(boolean hasShowGoogleConsentModeInInit) {
        Ut.setBooleanParam(context, "app_info", "key_show_consent_mode", hasShowGoogleConsentModeInInit);
    }

    /**
     * The stored value is AES-encrypted with a key decoded from the embedded Base64 text; all four
     * uid read and write helpers use that same key.
     */
    private String readUidFromPrefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences("gaid_sdk", Context.MODE_PRIVATE);
        String phoneID = sp.getString("key_gaid_sdk", "");
        if (TextUtils.isEmpty(phoneID)) return "";
        String passStr = Ut.decodeBase64ToString("X3NzampfdWlkX3Bhc3Nf");
        return Ut.decryptAES(phoneID, passStr);
    }

    private void saveUidToPrefs(Context context, String u) {
        Ut.logBaseI("AppInfo", "save u to sp");
        SharedPreferences sp = context.getSharedPreferences("gaid_sdk", Context.MODE_PRIVATE);
        String passStr = Ut.decodeBase64ToString("X3NzampfdWlkX3Bhc3Nf");
        String secUid = Ut.encryptAES(u, passStr);
        sp.edit().putString("key_gaid_sdk", secUid).apply();
    }

    /**
     * The uid lives in a file name: the first file ending in ".u" has that suffix removed and is
     * then decrypted. A null folder from getUidDirectory, or a null result from listFiles, yields
     * empty.
     */
    private String readUidFromSdcard(Context context) {
        String folder = getUidDirectory(context);
        if (TextUtils.isEmpty(folder)) return "";
        File file = new File(folder);
        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String path = pathname.getAbsolutePath();
                return path.endsWith(".u");
            }
        });
        if (null == files || files.length == 0) return "";
        String passStr = Ut.decodeBase64ToString("X3NzampfdWlkX3Bhc3Nf");
        String secUid = files[0].getName().replace(".u", "");
        return Ut.decryptAES(secUid, passStr);
    }

    /**
     * No file content is written; the encrypted uid becomes the name of an empty ".u" file. It
     * returns early when the folder path is empty or the directory already exists.
     */
    private void saveUidToSdcard(Context context, String u) {
        Ut.logBaseI("AppInfo", "save u to sd");
        String folder = getUidDirectory(context);
        if (Ut.isStringEmpty(folder)) return;
        File directory = new File(folder);
        if (directory.exists()) return;
        String passStr = Ut.decodeBase64ToString("X3NzampfdWlkX3Bhc3Nf");
        String secUid = Ut.encryptAES(u, passStr);
        File file = new File(directory, secUid + ".u");
        try {
            if (!directory.exists()) {
                directory.mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            Ut.logBaseException("AppInfo", e);
        }
    }

    /**
     * Returns null without the external-storage write permission. With no configured
     * sUidSavedPath, the path joins a decoded prefix, the sdk type, "game", clientId and the
     * region, so it changes with clientId. A configured path is appended to the root with no
     * separator added.
     */
    private String getUidDirectory(Context context) {
        boolean hasPermission = Ut.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasPermission) {
            Ut.logBaseE("Permission denied");
            return null;
        }

        String folderPath = PathUtils.getRootPath(context, "");
        if (Ut.isStringEmpty(WelvarenLocalConfig.sUidSavedPath)) {
            final String p = "c3NqanN5Xw==";
            String mUidFilePath = Ut.decodeBase64ToString(p) + PlatSdkTypeProvider.getSdkType() + File.separator + "game" + File.separator + clientId + File.separator + Region.getRegion();
            return folderPath + File.separator + mUidFilePath;
        }
        return folderPath + WelvarenLocalConfig.sUidSavedPath;
    }

    /**
     * Returns the first did ever saved under _appinfo_did_, so later changes to did are not
     * reflected. If called before the uid resolves, it stores "", which the next call treats as
     * missing and replaces.
     */
    public String getAndSaveDid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("_appinfo_", Context.MODE_PRIVATE);
        String existsDid = sharedPreferences.getString("_appinfo_did_", null);
        if (TextUtils.isEmpty(existsDid)) {
            existsDid = getDid();
            sharedPreferences.edit().putString("_appinfo_did_", existsDid).commit();
        }
        return existsDid;
    }

    //------------------------------------------------------------------------

    /**
     * 获取广告id
     */
    public String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * 获取AppsFlyer uid
     */
    public String getAfuid() {
        return afuid;
    }

    /**
     * 获取Firebase实例 id
     */
    public String getAppInstanceId() {
        return appInstanceId;
    }

    /**
     * 获取应用名称
     */
    public String getAppName() {
        return appName;
    }

    /**
     * 获取应用版本号
     */
    public String getAppVersion() {
        return appVersion;
    }


    /**
     * 获取渠道id
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * 获取游戏客户端ID
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * 获取游戏客户端KEY
     */
    public String getClientKey() {
        return clientKey;
    }

    /**
     * 获取 Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取设备型号
     */
    public String getDevice() {
        return device;
    }

    /**
     * 获取设备id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 获取设备唯一id
     */
    public String getDid() {
        return did;
    }

    /**
     * 获取大区id
     */
    public String getFnPid() {
        return fnPid;
    }

    /**
     * Only setIsCollectUserInfoByConsentMode changes this flag; it starts false.
     */
    public boolean getIsCollectUserInfoByyConsentMode() {
        return isCollectUserInfoByConsentMode;
    }

    /**
     * 获取运营商代码
     */
    public String getMno() {
        return mno;
    }

    /**
     * 获取是否是新安装
     */
    public String getNewInstall() {
        return newInstall;
    }

    /**
     * 获取网络号
     */
    public String getNm() {
        return nm;
    }

    /**
     * 获取操作系统版本
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * 获取注册类型
     */
    public int getRegType() {
        return regType;
    }

    /**
     * 获取角色ID
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * 获取角色等级
     */
    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * 获取屏幕高度
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * 获取屏幕分辨率
     */
    public String getScreenStr() {
        return screenStr;
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * 获取服务器ID
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * 设置广告ID
     */
    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    /**
     * 设置游戏客户端ID
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * 设置游戏客户端KEY
     */
    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    /**
     * Returns the value just stored.
     */
    public boolean setIsCollectUserInfoByConsentMode(boolean isCollectUserInfoByConsentMode) {
        this.isCollectUserInfoByConsentMode = isCollectUserInfoByConsentMode;
        return isCollectUserInfoByConsentMode;
    }

    /**
     * 设置角色ID
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * 设置服务器ID
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

}
