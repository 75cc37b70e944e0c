/*
 * The single entry point that the base plugin's callers use for init, customer service, user data,
 * payment and marketing events. It owns one PayHandler and one BaseEventAdapterImpl for the life
 * of the process and forwards calls to them. Login state comes from BaseLoginAdapterImpl, the
 * real-name check from RealNameManager2 and customer service from AIHelpEntry. Two optional
 * pieces, the platform init adapter and the assistant plugin, are found by class name at run time.
 * A build without them still runs and only loses those calls.
 */
package com.welvaren.base.plugin.base;

import android.content.Context;
import android.os.Bundle;

import com.welvaren.base.plugin.base.event.BaseEventAdapterImpl;
import com.welvaren.base.plugin.base.extension.realname.RealNameManager2;
import com.welvaren.base.plugin.base.init.BaseInitSdk;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.pay.PayHandler;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.third.aihelp.AIHelpEntry;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * The hub of the base plugin: holds the init adapter, the pay handler and the event adapter, and
 * hands each call on to the class that does the work.
 */
public class SdkManager {
    private static final String TAG = "SdkManager";
    private static final String PLAT_INIT_ADAPTER = "com.welvaren.plugin.base.init.PlatInitAdapter";
    private static final String BASE_INIT_ADAPTER = "com.welvaren.base.plugin.base.init.BaseInitSdkAdapterImpl";
    private static final String ASSISTANT_MANAGER = "com.welvaren.plugin.assistant.AssistantManager";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SdkManager sInstance;

    private BaseInitSdk mInitAdapter;
    /**
     * Both are created with the instance and never replaced, so every caller shares the same pay
     * and event state.
     */
    private final PayHandler mPayHandler = new PayHandler();
    private final BaseEventAdapterImpl mEventAdapter = new BaseEventAdapterImpl();
    /** Customer-service mode from the game config: 1 robot, 2 robot and human, 3 human. */
    private String mCustomerServiceType = "1";

    public static SdkManager getInstance() {
        if (sInstance == null) {
            synchronized (SdkManager.class) {
                if (sInstance == null) {
                    sInstance = new SdkManager();
                }
            }
        }
        return sInstance;
    }

    /** The platform's init adapter when it is in the build, else the base one. */
    public synchronized BaseInitSdk getInitAdapter() {
        // Lazy: the first call picks the class, and the platform adapter wins when it loads. If
        // neither class can be created the result is null, and the next call tries again.
        if (mInitAdapter == null) {
            try {
                mInitAdapter = (BaseInitSdk) Class.forName(PLAT_INIT_ADAPTER).newInstance();
            } catch (Throwable e) {
                try {
                    mInitAdapter = (BaseInitSdk) Class.forName(BASE_INIT_ADAPTER).newInstance();
                } catch (Throwable e2) {
                    Ut.logBaseException(TAG, e2);
                }
            }
        }
        return mInitAdapter;
    }

    public PayHandler getPayHandler() {
        return mPayHandler;
    }

    public BaseEventAdapterImpl getEventAdapter() {
        return mEventAdapter;
    }

    // ---------------------------------------------------------------- init

    public void initPayConfig(Context context) {
        mPayHandler.init(context);
    }

    public void getThirdPayServerConfig(Context context) {
        mPayHandler.getThirdPayServerConfig(context);
    }

    public void initEvent(Context context) {
        mEventAdapter.init(context);
    }

    public void initRealNameConfig(JSONObject config) {
        RealNameManager2.getInstance().updateConfig(config);
    }

    public void initAfterLoginFinished(Context context) {
        getInitAdapter().initAfterLoginFinished(context);
    }

    // ---------------------------------------------------------------- customer service

    public void initCustomerService(Context context) {
        AIHelpEntry.getInstance().initAIHelpByLanguage(context, Language.getCurrentLanguage());
    }

    /**
     * Overwrites the stored mode on each call, with "1" passed as the fallback value; the context
     * is not read.
     */
    public void parseCustomerServiceTypeData(Context context, JSONObject config) {
        mCustomerServiceType = Ut.getJsonString(config, "customer_service_type", "1");
    }

    public void updateCustomerServiceLanguage(String language) {
        AIHelpEntry.getInstance().updateAiHelpLanguage(language);
    }

    public void openCustomerServices(Context context, String serverId, String roleId, String storyNode) {
        UserInfo userInfo = getUserInfo();
        // The account's suid, the client id, the given server and role, and the stored role level
        // are pushed first. Then the panel opens in the mode last parsed by
        // parseCustomerServiceTypeData.
        AIHelpEntry.getInstance().updateAIHelpSDKInfo(userInfo.suid, AppInfo.getInstance().getClientId(),
                serverId, roleId, AppInfo.getInstance().getRoleLevel(), null);
        AIHelpEntry.getInstance().showAIHelpCustomer(mCustomerServiceType, userInfo.suid, Language.getCurrentLanguage());
    }

    // ---------------------------------------------------------------- user

    public UserInfo getUserInfo() {
        // No copy of the user is kept here, so each call reads whatever account
        // BaseLoginAdapterImpl currently holds.
        return BaseLoginAdapterImpl.getInstance().getUserInfo();
    }

    public boolean isLogin() {
        return BaseLoginAdapterImpl.getInstance().isLogin();
    }

    public void openRealNameRegisterDialog(Context context) {
        // Goes through RealNameManager2, whose config initRealNameConfig sets.
        RealNameManager2.getInstance().checkRealName(context);
    }

    /** Hands the logged-in account and the app info to the assistant plugin when it is in the build. */
    public void updateUserInfoToAssistant() {
        UserInfo userInfo = getUserInfo();
        // Two separate calls: onLoginResult gets the account, applyAppInfo the app and role data.
        // uid carries the suid in this bundle but the getDid value in the second one.
        Bundle login = new Bundle();
        login.putString("uid", userInfo.suid);
        // token and access_token carry the same value, so readers of either key get it.
        login.putString("token", userInfo.access_token);
        login.putString("access_token", userInfo.access_token);
        callAssistant("onLoginResult", login);
        AppInfo appInfo = AppInfo.getInstance();
        Bundle app = new Bundle();
        app.putString("clientId", appInfo.getClientId());
        app.putString("clientKey", appInfo.getClientKey());
        app.putString("serverId", appInfo.getServerId());
        app.putString("roleId", appInfo.getRoleId());
        // sdkVersion carries the shell version and sdk_version the platform SDK version.
        app.putString("sdkVersion", Version.getSdkShellVersion());
        app.putString("sdk_version", Version.getPlatSdkVersion());
        app.putString("uid", appInfo.getDid());
        callAssistant("applyAppInfo", app);
    }

    /** Tells the customer-service SDK who the player is. */
    public void updateAppInfoToSDK() {
        AppInfo appInfo = AppInfo.getInstance();
        // Sends the same fields as openCustomerServices, but with the server and role stored in
        // AppInfo rather than passed in.
        AIHelpEntry.getInstance().updateAIHelpSDKInfo(getUserInfo().suid, appInfo.getClientId(),
                appInfo.getServerId(), appInfo.getRoleId(), appInfo.getRoleLevel(), null);
    }

    private void callAssistant(String methodName, Bundle bundle) {
        try {
            Class<?> clazz = Class.forName(ASSISTANT_MANAGER);
            Object manager = clazz.getMethod("getInstance").invoke(null);
            // getDeclaredMethod with setAccessible reaches non-public methods, but only those
            // declared on AssistantManager itself, not inherited ones.
            Method method = clazz.getDeclaredMethod(methodName, Bundle.class);
            method.setAccessible(true);
            method.invoke(manager, bundle);
        } catch (Throwable e) {
            // Any failure, including the plugin being absent, is logged and the update is dropped
            // without a retry.
            Ut.logBaseI(TAG, "assistant not updated: " + e);
        }
    }

    // ---------------------------------------------------------------- pay

    public void officialPay(Context context, WelvarenTradeInfo tradeInfo) {
        mPayHandler.officialPay(context, tradeInfo);
    }

    // ---------------------------------------------------------------- events

    public void logEvent(Context context, String eventName) {
        mEventAdapter.logEvent(context, eventName);
    }

    public void logLoginEvent(Context context) {
        mEventAdapter.logLoginEvent(context);
    }

    public void logRegisterEvent(Context context) {
        mEventAdapter.logRegisterEvent(context);
    }

    public void logRegisterDevice(Context context) {
        mEventAdapter.logRegisterDevice(context);
    }

    public void logBindAccount(Context context) {
        mEventAdapter.logBindAccount(context);
    }

    public void logUploadEmailSuc(Context context) {
        // Forwards to logBindEmail, not to a method named after this one.
        mEventAdapter.logBindEmail(context);
    }

    public void logAgreeUserProtocol(Context context) {
        mEventAdapter.logAgreeUserProtocol(context);
    }
}
