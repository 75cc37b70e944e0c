/*
 * Connects the generic SsjjFNAdapter contract to the Welvaren SDK. Subclasses supply region,
 * client credentials, game and platform ids and feature switches through the abstract getters.
 * This class then drives init, login, account switching, payment, event logging, the assistant
 * float and lifecycle forwarding. init has to run first: it stores mActivity and calls
 * Welvaren.init, and exit and showPlatformExitDialog read mActivity without a null check. Login
 * and switch results arrive in two dialog listeners, which build an SsjjFNUser through toUser,
 * update mUid and mUserName, and report to the listener given to setUserListener.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.welvaren.utils.common.toast.ToastUtils;
import com.welvaren.net.DialogError;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenLogoutListener;
import com.welvaren.net.WelvarenPluginListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.plugin.assistant.Plugin;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FNAdapterHW extends SsjjFNAdapter {
    /**
     * Static and recreated on every init. It only receives results through onActivityResult, which
     * skips it while it is still null.
     */
    public static CallbackManager mCallbackManager = null;
    protected Activity mActivity;
    protected String mUid;
    private String mUserName;

    /**
     * Written by logCreateRole and logEnterGame (role) and by those plus logSelectServer and
     * logRoleLevel (server). They stay "" until one of them runs.
     */
    public static String sRoleId = "";
    public static String sServerId = "";

    /**
     * Set, together with mDid and mGaid, only by the getWelvarenData callback in non-union mode,
     * so they stay null when isUnion() is true.
     */
    public String mAFuid;

    /**
     * Taken from "appInstanceId" in the Firebase data, or from "firebaseAppid" when that is empty.
     */
    private String mAppInstanceId;

    public String mDid;
    public String mGaid;

    /**
     * Overwritten by every toUser call, so it holds the autoStr of the latest login or switch,
     * even when that value is null.
     */
    public static String sAutoStr = "";

    protected abstract String getRegion();

    protected abstract String getClientId();

    protected abstract String getClientKey();

    protected abstract String getGameId();

    protected abstract String getPlatformId();

    protected abstract String getGooglePublicKey();

    protected abstract String getPlatformTag();

    protected abstract String getFNConfigClassName();

    /**
     * When true, pay first asks SsjjFNLogManager for an order id and prefixes it to the callback
     * info.
     */
    protected abstract boolean needAccessFNServer();

    protected abstract boolean isDebug();

    protected abstract boolean isUseAssistant();

    /**
     * When true, init skips getWelvarenData and logs app open straight away with the base SDK
     * version.
     */
    protected abstract boolean isUnion();

    /**
     * When true, a switch result with the same suid and username as the current user is dropped
     * silently.
     */
    protected abstract boolean isNotCallbackIfAccountSame();

    /**
     * Called from this class's constructor, so it runs before any subclass field initializer.
     */
    protected abstract void initLang();

    /**
     * The last step of init in both branches, always run on the UI thread. This class hands
     * initListener only to this method and never calls it, so the init result has to be reported
     * here.
     */
    protected abstract void initThirdSDK(Activity activity, SsjjFNInitListener initListener);

    /**
     * Null until setUserListener is called. While it is null, login and switch results still
     * update mUid and log statistics, but nobody is told.
     */
    protected SsjjFNUserListener mUserListener;

    /**
     * Handles the result of authorize() started by login. Bundle.getString gives null for any key
     * the SDK leaves out.
     */
    private WelvarenDialogListener mLoginListener = new WelvarenDialogListener() {
        @Override
        public void onComplete(Bundle values) {
            String name = values.getString("username");// 玩家ID
            String timestamp = values.getString("timestamp");// 时间戳
            String signStr = values.getString("signStr");// sign串
            String uid = values.getString("suid");// 游戏当前uid
            String suidSignStr = values.getString("suidSignStr");// sing串
            String isNewGameUser = values.getString("isNewGameUser");//用来区别2个游戏之间同一个渠道用户的新老账号
            String serverLastLogin = values.getString("serverLastLogin");//上次登录的服务器ID 也用来区别当前2个游戏之间同一个渠道用户的新老账号
            // Stays "" rather than "0" when the SDK sends no is_tmp_account key.
            String tmpAccount = "";
            if (values.containsKey("is_tmp_account")) {
                tmpAccount = values.getString("is_tmp_account");// 是否临时帐号 判断是否是游客，如果是游客，这个字段是 1 其他是0
            }
            String accessToken = values.getString("access_token");//第三方token
            String autoStr = values.getString("autoStr");//第三方信息
            String mailStatus = values.getString("mail_status");// 是否绑定邮箱 1是已经绑定邮箱 0表示没有绑定邮箱

            LogUtil.i("username: " + name);
            LogUtil.i("timestamp: " + timestamp);
            LogUtil.i("signStr: " + signStr);
            LogUtil.i("suid: " + uid);
            LogUtil.i("suidSignStr: " + suidSignStr);
            LogUtil.i("isNewGameUser: " + isNewGameUser);
            LogUtil.i("serverLastLogin: " + serverLastLogin);
            LogUtil.i("isTempAccount: " + tmpAccount);
            LogUtil.i("autoStr: " + autoStr);
            LogUtil.i("mailStatus: " + mailStatus);
            // Packs every field into the user's ext JSON and also records autoStr in sAutoStr.
            SsjjFNUser user = toUser(name, accessToken, timestamp, signStr, uid, suidSignStr, isNewGameUser, serverLastLogin, tmpAccount, autoStr, mailStatus);

            // Kept for the same-account check in mSwitchListener and for the uid the log methods
            // report.
            mUid = user.uid;
            mUserName = user.name;

            if (mUserListener != null) {
                mUserListener.onLoginSucceed(user); // 登录结果回调
            }
            // 统计
            SsjjFNLogManager.getInstance().logLoginFinish(uid);
        }

        @Override
        public void onError(DialogError e) {
            if (mUserListener != null) {
                mUserListener.onLoginFailed("登錄錯誤： " + e.getMessage());
            }
            // Error code -999 ends the process, after the failure has been reported to the
            // listener.
            if (e != null && -999 == e.getErrorCode()) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        @Override
        public void onCancel() {
            // 登陆窗口出现--取消，回调登陆界面
            if (mUserListener != null) {
                mUserListener.onLoginCancel();
            }
        }

        @Override
        public void onWelvarenException(WelvarenException e) {
            if (mUserListener != null) {
                mUserListener.onLoginFailed("登錄異常： " + e.getMessage());
            }
        }
    };

    /**
     * Handles switchUser results. Unlike mLoginListener, its errors become toasts instead of
     * listener calls, cancel does nothing, and the process ends on error code -1000.
     */
    private WelvarenDialogListener mSwitchListener = new WelvarenDialogListener() {

        @Override
        public void onComplete(Bundle values) {
            String name = values.getString("username");// 玩家ID
            String timestamp = values.getString("timestamp");// 时间戳
            String signStr = values.getString("signStr");// sign串
            String uid = values.getString("suid");// 游戏当前uid
            String suidSignStr = values.getString("suidSignStr");// sing串
            String isNewGameUser = values.getString("isNewGameUser");//用来区别2个游戏之间同一个渠道用户的新老账号
            String serverLastLogin = values.getString("serverLastLogin");//上次登录的服务器ID 也用来区别当前2个游戏之间同一个渠道用户的新老账号
            String tmpAccount = "";//是否临时帐号  1是临时账号， 0是非临时账号

            if (values.containsKey("is_tmp_account")) {
                tmpAccount = values.getString("is_tmp_account");
                // 是否临时帐号 判断是否是游客，如果是游客，这个字段是 1 其他是0
            }
            String accessToken = values.getString("access_token");//第三方token
            String autoStr = values.getString("autoStr");//第三方信息
            String mailStatus = values.getString("mail_status");// 是否绑定邮箱 1是已经绑定邮箱 0表示没有绑定邮箱

            LogUtil.i("username: " + name);
            LogUtil.i("timestamp: " + timestamp);
            LogUtil.i("signStr: " + signStr);
            LogUtil.i("suid: " + uid);
            LogUtil.i("suidSignStr: " + suidSignStr);
            LogUtil.i("isNewgGameUser: " + isNewGameUser);
            LogUtil.i("serverLastLogin: " + serverLastLogin);
            LogUtil.i("isTempAccount: " + tmpAccount);
            LogUtil.i("autoStr: " + autoStr);
            LogUtil.i("mailStatus: " + mailStatus);

            /* 开启时，相同帐号不回调 */
            if (isNotCallbackIfAccountSame()
                    && TextUtils.equals(uid, mUid)
                    && TextUtils.equals(name, mUserName)) {
                LogUtil.i("相同帐号，不回调");
                return;
            }

            SsjjFNUser user = toUser(name, accessToken, timestamp, signStr, uid, suidSignStr, isNewGameUser, serverLastLogin, tmpAccount, autoStr, mailStatus);
            // Updated before the callback so a later switch compares against this account.
            mUid = user.uid;
            mUserName = user.name;

            if (mUserListener != null) {
                mUserListener.onSwitchUser(user); // 切换结果回调
            }
            // 统计
            SsjjFNLogManager.getInstance().logLoginFinish(uid);
        }

        @Override
        public void onWelvarenException(WelvarenException e) {
            ToastUtils.toastMsg(mActivity.getApplicationContext(), "Auth errors2 : " + e.getMessage());
        }

        @Override
        public void onError(DialogError e) {
            ToastUtils.toastMsg(mActivity.getApplicationContext(), "Auth errors : " + e.getMessage());
            if (e != null && -1000 == e.getErrorCode()) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Package-private, so concrete adapters must live in this package. Subclass constructor bodies
     * have not run yet, so the abstract getters used here must not depend on subclass instance
     * fields. FNPlatInternalMgr is set up before FNConfig is filled, and toUser later copies
     * fn_platformId and fn_gameId from FNConfig.
     */
    FNAdapterHW() {
        FNPlatInternalMgr.initFNPlatInternalMgr(getFNConfigClassName());

        FNConfig.fn_gameId = getGameId();
        FNConfig.fn_platformId = getPlatformId();
        FNConfig.fn_platformTag = getPlatformTag();
        initLang();
    }

    /**
     * showGameCenter is reported as supported only when the debug marker file checked by
     * isShowGameCenter exists. Both branches pass the same names, so the answer does not depend on
     * isDebug().
     */
    @Override
    public boolean isSurportFunc(String funcName) {
        if (SsjjFNTag.FUNC_showGameCenter.equals(funcName)) {
            return isShowGameCenter();
        }

        return isDebug() ? isIn(funcName, SsjjFNTag.FUNC_switchUser, SsjjFNTag.FUNC_showPlatformExitDialog, "onRequestPermissionsResult")
                : isIn(funcName, SsjjFNTag.FUNC_switchUser, SsjjFNTag.FUNC_showPlatformExitDialog, "onRequestPermissionsResult");
    }

    /**
     * Handles only the permission-result action and returns false for every other action, so the
     * caller knows it went unhandled.
     */
    @Override
    public boolean invoke(Activity activity, String action, SsjjFNParams params, SsjjFNListener listener) {
        if (TextUtils.equals("onRequestPermissionsResult", action)) {
            onRequestPermissionsResult(activity, params, listener);
            return true;
        }
        return false;
    }

    /**
     * requestCode defaults to 0, and missing arrays become empty ones. A value of another type
     * would throw ClassCastException at the casts.
     */
    private void onRequestPermissionsResult(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        int requestCode = params.get("requestCode", 0);

        String[] defaultValue = new String[0];
        Object permissionsObj = params.getObj("permissions");
        String[] permissions = (permissionsObj != null) ? (String[]) permissionsObj : defaultValue;

        int[] grantResults = new int[0];
        Object grantResultsObj = params.getObj("grantResults");
        if (grantResultsObj != null) {
            grantResults = (int[]) grantResultsObj;
        }

        Welvaren.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs on the UI thread in this order: store the activity, show the splash, create the
     * Facebook callback manager, initialise Welvaren, choose the server, fetch Firebase data, then
     * fetch device data or skip it before third-party init.
     */
    @Override
    public void init(final Activity activity, final SsjjFNInitListener initListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity = activity;

                //显示闪屏
                SsjjFNSplashManager.showSplash(activity);

                //Facebook
                mCallbackManager = CallbackManager.Factory.create();
                SsjjHaiWaiParams param = new SsjjHaiWaiParams();
                param.add("region", getRegion());
                param.add("clientId", getClientId());
                param.add("clientKey", getClientKey());
                param.add("googlePublicKey", getGooglePublicKey());//google支付公钥（RSA）
                // Must come before any Welvaren.getInstance() call below.
                Welvaren.init(activity, param);

                // Debug mode logs the signing hashes, points the SDK at its test server and shows
                // a test-mode toast.
                if (isDebug()) {
                    logSignParam();
                    Welvaren.getInstance().setSdkServer(activity, true);
                    Toast.makeText(activity, "正使用的是测试模式", Toast.LENGTH_SHORT).show();
                } else {
                    Welvaren.getInstance().setSdkServer(activity, false);
                }

                // Asynchronous and separate from the rest of init. Third-party init does not wait
                // for it, so rawlog1 may be attached to logs only later.
                Welvaren.getInstance().getFireBaseData(mActivity, new SsjjHaiWaiListener() {
                    @Override
                    public void onCallback(int code, String message, SsjjHaiWaiParams data) {
                        if (code == 0) {
                            mAppInstanceId = data.get("appInstanceId");
                            if (TextUtils.isEmpty(mAppInstanceId)) {
                                mAppInstanceId = data.get("firebaseAppid");
                            }

                            if (!TextUtils.isEmpty(mAppInstanceId)) {
                                FNLog2Manager.getInstance().putExtData("rawlog1", mAppInstanceId);
                                LogUtil.i("appInstanceId:" + mAppInstanceId);
                            }
                        } else {
                            LogUtil.i("获取firebase App ID 失败：" + message);
                        }

                    }
                });

                // In every branch of this callback the sdkver ext field is set and logAppOpen runs
                // once before third-party init. On success the device ids are attached as did and
                // rawlog2/rawlog3.
                if (!isUnion()) {
                    Welvaren.getInstance().getWelvarenData(activity, new SsjjHaiWaiListener() {
                        @Override
                        public void onCallback(int code, String message, SsjjHaiWaiParams params) {
                            if (code == 0) {
                                if (params != null) {
                                    mDid = params.get("did");
                                    mGaid = params.get("gaid");
                                    mAFuid = params.get("afuid");
                                    String sdkVersion = params.get("sdkVersion");

                                    FNLog2Manager.getInstance().putExtData("did", mDid);
                                    FNLog2Manager.getInstance().putExtData("rawlog2", mGaid);
                                    FNLog2Manager.getInstance().putExtData("rawlog3", mAFuid);
                                    FNLog2Manager.getInstance().putExtData("sdkver", sdkVersion);

                                    SsjjFNLogManager.getInstance().logAppOpen(activity);
                                } else {
                                    // No data came back, so the SDK's base version is used as
                                    // sdkver.
                                    FNLog2Manager.getInstance().putExtData("sdkver", Welvaren.getBaseVersion());
                                    SsjjFNLogManager.getInstance().logAppOpen(activity);
                                }
                            } else {
                                FNLog2Manager.getInstance().putExtData("sdkver", Welvaren.getBaseVersion());
                                SsjjFNLogManager.getInstance().logAppOpen(activity);
                            }
                            //第三方SDK初始化
                            initThirdSdk(activity, initListener);
                        }
                    });
                } else {
                    FNLog2Manager.getInstance().putExtData("sdkver", Welvaren.getBaseVersion());
                    SsjjFNLogManager.getInstance().logAppOpen(activity);

                    // This code is already on the UI thread, so Activity.runOnUiThread runs the
                    // task at once rather than queueing it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initThirdSDK(activity, initListener);
                        }
                    });
                }
            }
        });
    }

    /**
     * Re-posts to the UI thread, because the getWelvarenData callback gives no guarantee about
     * which thread it runs on.
     */
    private void initThirdSdk(final Activity activity, final SsjjFNInitListener initListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initThirdSDK(activity, initListener);
            }
        });
    }

    /**
     * Debug-only logging of the signing certificate. Each signature's SHA-1 digest is printed as
     * Base64 (the "KeyHash" form), then MD5, SHA1 and SHA256 fingerprints come from AppSignUtil.
     * Lookup failures are only printed, and the AppSignUtil part still runs.
     */
    private void logSignParam() {
        try {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(
                    mActivity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("fnsdk sign", "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        List<String> md5Ss = AppSignUtil.getSingInfo(mActivity, mActivity.getPackageName(), "MD5");
        for (String md5 : md5Ss) {
            Log.i("fnsdk sign", "MD5: " + md5);
        }
        List<String> sha1Ss = AppSignUtil.getSingInfo(mActivity, mActivity.getPackageName(), "SHA1");
        for (String sha1 : sha1Ss) {
            Log.i("fnsdk sign", "SHA1: " + sha1);
        }
        List<String> sha256Ss = AppSignUtil.getSingInfo(mActivity, mActivity.getPackageName(), "SHA256");
        for (String sha256 : sha256Ss) {
            Log.i("fnsdk sign", "SHA256: " + sha256);
        }
    }

    /**
     * Logs the before-login statistic, then opens the SDK login UI. Its result comes back through
     * mLoginListener.
     */
    @Override
    public void login(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 统计
                SsjjFNLogManager.getInstance().logBeforeLogin();

                mActivity = activity;
                Welvaren.getInstance().authorize(activity, mLoginListener); // 弹出登录界面
            }
        });
    }

    /**
     * Builds the user passed to the game. uid and name are copied directly, and every field goes
     * into the ext JSON with access token and mail status under both snake_case and camelCase
     * keys, plus fnpid/fngid from FNConfig. JSONObject.put with a null value removes the key, so
     * fields the SDK left out are absent from ext. Example: suid "1001", username "abc" gives uid
     * "1001", name "abc", and ext containing "suid":"1001","username":"abc".
     */
    SsjjFNUser toUser(String name, String accessToken, String timestamp, String signStr, String uid, String suidSignStr, String isNewGameUser, String serverLastLogin, String isTempAccount, String autoStr, String mailStatus) {

        JSONObject data = new JSONObject();
        sAutoStr = autoStr;
        try {
            data.put("username", name);
            data.put("timestamp", timestamp);
            data.put("signStr", signStr);
            data.put("suid", uid);
            data.put("suidSignStr", suidSignStr);
            data.put("isNewGameUser", isNewGameUser);
            data.put("serverLastLogin", serverLastLogin);
            data.put("isTempAccount", isTempAccount);
            data.put("access_token", accessToken);
            data.put("accessToken", accessToken);
            data.put("autoStr", autoStr);
            data.put("mail_status", mailStatus);
            data.put("mailStatus", mailStatus);
            data.put("fnpid", FNConfig.fn_platformId);
            data.put("fngid", FNConfig.fn_gameId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        SsjjFNUser user = new SsjjFNUser();
        user.uid = uid;
        user.name = name;
        user.ext = data.toString();
        return user;
    }

    /**
     * The result arrives in mSwitchListener, which may drop it when the account has not changed.
     */
    @Override
    public void switchUser(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Welvaren.getInstance().switchUser(activity, mSwitchListener);
            }
        });
    }

    /**
     * Written only in the getOrderId callback as orderId + "_" + uid, and read when pay builds the
     * callback info.
     */
    private String mFNSDKOrderId = "";
    @Override
    public void pay(final Activity activity, final SsjjFNProduct productInfo, final SsjjFNPayListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mActivity = activity;
                String extra = productInfo.callbackInfo;
                // Without FN server access, the game's callbackInfo goes to the SDK unchanged.
                if (needAccessFNServer()) {

                    SsjjFNLogManager.getInstance().getOrderId(productInfo.uid, productInfo.serverId,
                            productInfo.price, productInfo.callbackInfo,
                            new SsjjFNOrderListener() {
                                @Override
                                public void onException(SsjjFNException e) {
                                    Log.d("mFNSDKOrderId", e.getMessage());
                                }

                                @Override
                                public void onCompleted(Bundle data) {
                                    mFNSDKOrderId = data.getString("orderId") + "_" + productInfo.uid ;
                                }
                            });

                    // Example: order id "9001", uid "u1" and callbackInfo "cb" give
                    // "9001_u1SSJJcb".
                    extra = mFNSDKOrderId + "SSJJ" + productInfo.callbackInfo;
                }
                // The server id is set before the trade is built, and showFloat below sets it
                // again.
                Welvaren.getInstance().setServerId(productInfo.serverId);

                WelvarenTradeInfo trade = new WelvarenTradeInfo();
                trade.roleLevel = productInfo.level; //角色等级
                trade.roleId = productInfo.roleId; //角色ID
                trade.productName = productInfo.productName;  //商品名称
                trade.money = productInfo.price; // 交易总金额
                trade.serverId = productInfo.serverId; //当前的区服
                trade.callbackInfo = extra;  //自定义透传数据
                trade.sku = productInfo.productId;//产品ID
                trade.GWPublicKey = getGooglePublicKey(); //google支付公钥
                trade.productDescription = productInfo.productDesc;//商品描述
                // 是否显示接入小助手
                trade.isShowMC = true;
                // 刷新小助手接口
                showFloat(productInfo.serverId, productInfo.level);
                // The SDK reports only success or failure, so the failure message is a fixed text.
                Welvaren.getInstance().pay(activity, trade, new SsjjPurchaseCallBackListener() {

                    @Override
                    public void onPurchaseSuccess() {
                        if (listener != null) {
                            listener.onSucceed();
                        }
                    }

                    @Override
                    public void onPurchaseFailure() {
                        if (listener != null) {
                            listener.onFailed("充值失敗");
                        }
                    }
                });
            }
        });
    }

    /**
     * A null or blank uid leaves the current mUid unchanged.
     */
    @Override
    public void logLoginFinish(String uid) {
        if (uid != null && uid.trim().length() > 0) {
            mUid = uid;
        }
    }

    /**
     * The statistic reports mUid from the last login together with the given role name and server.
     */
    @Override
    public void logSelectServer(String roleLevel, String roleName, String serverId) {

        SsjjFNLogManager.getInstance().logSelectServer(roleLevel, mUid, roleName, serverId);
        sServerId = serverId;

        Welvaren.getInstance().setServerId(serverId);

        //登陆区服统计
        Map<String, Object> infoMap = new HashMap<String, Object>();
        // The Welvaren server-login event carries only the server id.
        infoMap.put("event_server_id", serverId); //服务器ID
        Welvaren.getInstance().loginServerLog(mActivity, infoMap);
    }

    /**
     * Records the role and server in the static fields for later readers. The statistic reports
     * mUid as the user.
     */
    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String uid) {
        sRoleId = roleId;
        sServerId = serverId;
        SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);

        //创建角色统计
        Map<String, Object> infoMap = new HashMap<String, Object>();
        infoMap.put("event_role_name", roleName); // 角色名称
        infoMap.put("event_role_id", roleId);//角色ID
        Welvaren.getInstance().createRoleLog(mActivity, infoMap);
    }

    /**
     * Besides logging, refreshes the assistant float with the new level, because showFloat takes
     * the level as its display argument.
     */
    @Override
    public void logRoleLevel(String roleLevel, String serverId) {
        sServerId = serverId;
        SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, mUid, serverId);

        //角色升级统计
        Map<String, Object> infoMap = new HashMap<String, Object>();
        infoMap.put("event_role_level", roleLevel);//角色等级
        Welvaren.getInstance().roleLevelLog(mActivity, infoMap);

        showFloat(serverId, roleLevel);

    }

    /**
     * Sends two Welvaren events: enter-success with the role details, then click-enter with an
     * empty map. It then refreshes the assistant float.
     */
    @Override
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String uid) {
        sRoleId = roleId;
        sServerId = serverId;

        //角色进入游戏成功点击
        Map<String, Object> infoMap = new HashMap<String, Object>();
        infoMap.put("event_role_id", roleId);//角色ID
        infoMap.put("event_role_name", roleName);// 角色名称
        infoMap.put("event_role_level", roleLevel);// 角色等级
        infoMap.put("event_server_id", serverId);//服务器ID
        Welvaren.getInstance().enterSuccessLog(mActivity, infoMap);


        //角色点击进入游戏
        Map<String, Object> entParams = new HashMap<String, Object>();
        Welvaren.getInstance().clickEnterLog(mActivity, entParams);

        showFloat(serverId, roleLevel);

    }

    /**
     * Only notifies the game's listener. No Welvaren call is made here.
     */
    @Override
    public void logout(Activity activity) {
        if (mUserListener != null) {
            mUserListener.onLogout();
        }
    }

    /**
     * Needs mActivity from init, login or pay. Shuts the SDK down first, then logs the exit event,
     * then signals completion.
     */
    @Override
    public void exit(final SsjjFNExitListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Welvaren.getInstance().onDestroy();

                //退出游戏
                Welvaren.getInstance().exitSuccessLog(mActivity, null);

                if (listener != null) {
                    listener.onCompleted();
                }
            }
        });
    }

    /**
     * listener.onExit fires only when the SDK reports the logout through WelvarenLogoutListener.
     */
    @Override
    public void showPlatformExitDialog(final SsjjFNExitDialogListener listener) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Welvaren.getInstance().authLogout(mActivity, new WelvarenLogoutListener() {

                    @Override
                    public void onLogout() {
                        if (listener != null) {
                            listener.onExit();
                        }
                    }
                });
            }

        });
    }

    /**
     * Always sets the server id. With the assistant enabled, it registers a listener that shows
     * the plugin once the SDK reports success. Example: level "12" shows level 12, while "" or
     * null fails to parse and shows level 1.
     */
    private void showFloat(final String serverId, final String roleLevel) {

        Welvaren.getInstance().setServerId(serverId);
        if (isUseAssistant()) {
            Welvaren.getInstance().setPluginListener(new WelvarenPluginListener() {
                @Override
                public void onSuccess() {
                    int level;
                    try {
                        level = Integer.valueOf(roleLevel);
                    } catch (Exception e) {
                        level = 1;
                        e.printStackTrace();
                    }

                    Plugin.getInstance().show(mActivity, level);
                }

            });
        }
    }

    /**
     * Each lifecycle hook calls super first, then forwards to the Welvaren instance. onRestart has
     * nothing to forward.
     */
    @Override
    public void onStart() {
        super.onStart();
        Welvaren.getInstance().onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Welvaren.getInstance().onResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
        Welvaren.getInstance().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Welvaren.getInstance().onStop();
    }

    /**
     * Welvaren handles the result first. The Facebook callback manager then gets it, but only
     * after init has created it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Welvaren.getInstance().doOnActivityResult(requestCode,resultCode, data);

        if (null != mCallbackManager) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setUserListener(SsjjFNUserListener listener) {
        mUserListener = listener;
    }

    /**
     * Opens FNTestDialog. isSurportFunc offers this only when the debug marker file exists.
     */
    @Override
    public void showGameCenter(final Activity activity) {
        // Shows the special-API test panel.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FNTestDialog(activity).show();
            }
        });
    }

    /**
     * Checks for a marker file at the external storage root joined with the path that
     * SsjjFNUtility.dd decodes. Any exception counts as the file not existing.
     */
    private boolean isShowGameCenter() {

        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();

        boolean exist = false;
        try {
            exist = new File(sdcard + SsjjFNUtility
                    .dd("L2Zuc2RrLmRlYnVn"))
                    .exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
    }

}
