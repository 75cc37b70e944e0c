/*
 * A singleton facade. Static init sets up Ut, the client id and the init adapter. Each instance
 * method passes its call on to SdkManager, the login adapter, the extension adapter or a
 * third-party entry, converting parameter types on the way. Game event maps are read by fixed keys
 * such as event_role_id and turned into SsjjHaiWaiParams, with missing values as empty text.
 * mActivity is shared state: set by init, authorize and switchUser, and read by setPluginListener,
 * so init must run first. Results go back through SsjjHaiWaiListener with 0 for success and 1 for
 * failure.
 */
package com.welvaren.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.event.BaseEventAdapterImpl;
import com.welvaren.base.plugin.base.extension.permission.PermissionExtension;
import com.welvaren.base.plugin.base.extension.priase.StorePraiseManager;
import com.welvaren.base.plugin.base.extension.share.ShareAndLike;
import com.welvaren.base.plugin.base.extension.image.ImagePicker;
import com.welvaren.base.plugin.base.init.BaseInitSdk;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.user.data.ServerLoginDao;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.proxy.BaseServiceProxy;
import com.welvaren.plugin.assistant.AssistantFiles;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.base.event.PurchaseEventReporter;
import com.welvaren.plugin.base.extension.PlatExtensionAdapter;
import com.welvaren.third.aihelp.AIHelpEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.ironsource.IronsourceEntry;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The SDK facade the game's platform adapters call. Each call is handed on to the part of the base
 * plugin that does the work.
 */
public class Welvaren {
    /**
     * Not what getBaseVersion returns, which comes from Version.
     */
    public static final String VERSION = "1.9.6";
    /**
     * Set from the init params; it stays null until init runs.
     */
    public static String clientId;

    private static Welvaren sInstance;
    /**
     * The last Activity given to init, authorize or switchUser. The facade keeps a strong
     * reference to it.
     */
    private Activity mActivity;
    /**
     * One extension adapter per facade. It also receives activity results in doOnActivityResult.
     */
    private final PlatExtensionAdapter mExtension = new PlatExtensionAdapter();
    private WelvarenPluginListener mPluginListener;

    /**
     * Synchronized, so two threads calling at once cannot make two instances.
     */
    public static synchronized Welvaren getInstance() {
        if (sInstance == null) {
            sInstance = new Welvaren();
        }
        return sInstance;
    }

    /**
     * applicationInit must run before init: it sets the region, opens the third-party entries
     * (ThirdSdkControlCenter) and starts the events; init then sets up the pay handler.
     */
    public static void init(Activity activity, SsjjHaiWaiParams params) {
        // Ut is set up before the client id is read and before the adapters run.
        Ut.init(activity);
        clientId = params.get("clientId");
        // Stored before the adapters start, so getActivity already answers during their setup.
        getInstance().mActivity = activity;
        BaseInitSdk initAdapter = SdkManager.getInstance().getInitAdapter();
        // The application-level setup gets the application context; the pay setup in init gets the
        // Activity.
        initAdapter.applicationInit(activity.getApplicationContext(), params);
        initAdapter.init(activity, params);
    }

    public static String getBaseVersion() {
        return Version.getPlatSdkVersion();
    }

    /** type 0: the guest account's name, otherwise the registered account's name. */
    public static String getUserName(Context context, int type) {
        // Account key temp holds the guest account and normal the registered one. The result is
        // null when no account is stored.
        UserInfo user = new UserAccountManager(context).loadUserInfo(type == 0 ? "temp" : "normal");
        return user == null ? null : user.username;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ClassLoader getDexClassLoader() {
        // The loader of this class itself; no separate loader is made.
        return Welvaren.class.getClassLoader();
    }

    public void setSdkServer(Activity activity, boolean test) {
        SdkManager.getInstance().getInitAdapter().setSdkServer(activity, test);
    }

    public void setServerId(String serverId) {
        AppInfo.getInstance().setServerId(serverId);
    }

    /** Readies the assistant plugin on the game's activity as the demo screen does, then answers. */
    public void setPluginListener(WelvarenPluginListener listener) {
        mPluginListener = listener;
        // Uses mActivity, so init must have run. The listener hears success as soon as the
        // plugin's init call returns.
        AssistantFiles.unpackOnce(mActivity);
        Plugin.getInstance().init(mActivity, new Bundle());
        mPluginListener.onSuccess();
    }

    // ---- session ----

    public void authorize(Activity activity, WelvarenDialogListener listener) {
        // Remembered so later calls such as setPluginListener use the Activity the login runs on.
        mActivity = activity;
        BaseLoginAdapterImpl.getInstance().login(activity, listener);
    }

    public void switchUser(Activity activity, WelvarenDialogListener listener) {
        mActivity = activity;
        BaseLoginAdapterImpl.getInstance().switchUser(activity, listener);
    }

    public void authLogout(Activity activity, WelvarenLogoutListener listener) {
        BaseLoginAdapterImpl.getInstance().logout(activity, listener);
    }

    public boolean isLogin() {
        return SdkManager.getInstance().isLogin();
    }

    public void bindTmpAccount(Activity activity, SsjjHaiWaiListener listener) {
        BaseLoginAdapterImpl.getInstance().bindTmpAccount(activity, listener);
    }

    public void uploadEmail(Activity activity, SsjjHaiWaiListener listener) {
        BaseLoginAdapterImpl.getInstance().uploadEmail(activity, listener);
    }

    public void cancelUser(Activity activity, SsjjHaiWaiListener listener) {
        BaseLoginAdapterImpl.getInstance().cancelUser(activity, listener);
    }

    public void showRequestConsentModeDialog(Activity activity, SsjjHaiWaiListener listener) {
        BaseLoginAdapterImpl.getInstance().showRequestConsentModeDialog(activity, listener);
    }

    // ---- lifecycle ----

    public void onStart() {
        // Only the pay handler reacts to start.
        SdkManager.getInstance().getPayHandler().onStart();
    }

    public void onResume() {
        Plugin.getInstance().onResume();
        IronsourceEntry.getInstance().onResume();
    }

    public void onPause() {
        Plugin.getInstance().onPause();
        IronsourceEntry.getInstance().onPause();
    }

    public void onStop() {
    }

    public void onDestroy() {
        SdkManager.getInstance().getInitAdapter().release();
        SdkManager.getInstance().getPayHandler().release();
        BaseLoginAdapterImpl.getInstance().release();
    }

    public void doOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes first to the login adapter, then to the extension adapter.
        BaseLoginAdapterImpl.getInstance().onActivityResult(requestCode, resultCode, data);
        mExtension.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only logged; permission results are not passed on from here.
        Ut.logBaseI("Welvaren", "onRequestPermissionsResult " + requestCode);
    }

    // ---- pay and events ----

    public void pay(Activity activity, WelvarenTradeInfo info, SsjjPurchaseCallBackListener listener) {
        SdkManager.getInstance().getPayHandler().pay(activity, info, listener);
    }

    /**
     * A null map, a missing key or a null value all give "", so callers never get null. For
     * example, a map with event_role_level 12 gives "12".
     */
    private static String value(Map<String, Object> map, String key) {
        Object v = map == null ? null : map.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /**
     * Copies every entry as text, with nulls as "". A null map gives empty params.
     */
    private static SsjjHaiWaiParams toParams(Map<String, Object> map) {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        if (map != null) {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                params.add(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        return params;
    }

    /**
     * Looked up on every call, so the adapter SdkManager holds at that moment is used.
     */
    private BaseEventAdapterImpl events() {
        return SdkManager.getInstance().getEventAdapter();
    }

    public void loginServerLog(Activity activity, Map<String, Object> map) {
        events().logSelectServerEvent(activity, value(map, "event_server_id"));
        // The chosen server is also saved for the current user's suid and the client id. This
        // reads getUserInfo, so a user must be logged in.
        ServerLoginDao.save(ServerLoginDao.getInstance(), BaseLoginAdapterImpl.getInstance().getUserInfo().suid, AppInfo.getInstance().getClientId(), value(map, "event_server_id"));
    }

    public void createRoleLog(Activity activity, Map<String, Object> map) {
        // The role id is stored in AppInfo first. The event takes the server id stored earlier by
        // setServerId or enterSuccessLog.
        AppInfo.getInstance().setRoleId(value(map, "event_role_id"));
        events().logCreateRoleEvent(activity, AppInfo.getInstance().getServerId(), value(map, "event_role_id"));
        TikTokEntry.getInstance().logCreateRole(value(map, "event_role_id"), value(map, "event_role_name"));
    }

    public void roleLevelLog(Activity activity, Map<String, Object> map) {
        AppInfo.getInstance().setRoleLevel(value(map, "event_role_level"));
        events().logRoleLevelEvent(activity, value(map, "event_role_level"));
    }

    public void enterSuccessLog(Activity activity, Map<String, Object> map) {
        // Role, level and server are stored before the login event, so the event and the
        // after-login setup see them.
        AppInfo.getInstance().setRoleId(value(map, "event_role_id"));
        AppInfo.getInstance().setRoleLevel(value(map, "event_role_level"));
        AppInfo.getInstance().setServerId(value(map, "event_server_id"));
        events().logRoleLoginEvent(activity, value(map, "event_server_id"), value(map, "event_role_id"));
        // Entering the game ends the login flow: the post-login setup runs and the pay handler is
        // told the player is in the game.
        SdkManager.getInstance().initAfterLoginFinished(activity);
        SdkManager.getInstance().getPayHandler().setEnterGame(true);
    }

    public void clickEnterLog(Activity activity, Map<String, Object> map) {
        // Generic events pass the whole map as params under a fixed event name.
        events().logEvent(activity, "click_enter_game", toParams(map));
    }

    /** The exit log goes out from the SDK's service, which outlives the closing activity. */
    public void exitSuccessLog(Activity activity, Map<String, Object> map) {
        // The map is not read; the service sends the log by its action name.
        BaseServiceProxy.startServiceIntent(activity, "action_send_exit_success_log");
    }

    public void loadStartBeforeLoginLog(Activity activity, Map<String, Object> map) {
        events().logEvent(activity, "load_start_before_login", toParams(map));
    }

    public void loadFinishBeforeLoginLog(Activity activity, Map<String, Object> map) {
        events().logEvent(activity, "load_finish_before_login", toParams(map));
    }

    public void roleLoginLog(Activity activity, Map<String, Object> map) {
        events().logEvent(activity, "role_login", toParams(map));
    }

    public void finishGuideEvent(Activity activity, Map<String, Object> map) {
        events().logFinishGuideEvent(activity, value(map, "event_finish_guide_content_id"));
    }

    public void marryEvent(Activity activity, Map<String, Object> map) {
        events().logEvent(activity, "marry", toParams(map));
    }

    public void joinGangsEvent(Activity activity, Map<String, Object> map) {
        events().logEvent(activity, "join_gangs", toParams(map));
    }

    public void speakWorld(Activity activity, Map<String, Object> map) {
        events().logEvent(activity, "speak_world", toParams(map));
    }

    public void purchaseEvent(Activity activity, Map<String, Object> map) {
        // Amount and order id are passed as text, empty when missing.
        new PurchaseEventReporter().reportPurchase(activity, value(map, "event_purchase_amount"), value(map, "event_order_id"));
    }

    public void eventLog(Activity activity, String eventName) {
        events().logEvent(activity, eventName);
    }

    public void sendUserOnlineLog(Context context) {
        // Online play time is logged through the event adapter; DataLogUtils.isMasterDomain is not
        // checked here.
        events().logUserPlayTimeEvent(context);
    }

    public void onAfCallback(Context context, String siteId) {
        Ut.logBaseI("Welvaren", "AppsFlyer site id: " + siteId);
    }

    // ---- data ----

    private static SsjjHaiWaiParams toParams(EventParams ep) {
        // String entries and object entries are copied separately, so objects keep their type. A
        // null EventParams gives empty params.
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        if (ep != null) {
            for (String key : ep.getStringKeys()) {
                params.add(key, ep.getString(key));
            }
            for (String key : ep.getObjectKeys()) {
                params.addObj(key, ep.getObject(key));
            }
        }
        return params;
    }

    /** With Google events off no Firebase answer ever comes, so this answers at once. */
    public void getFireBaseData(Activity activity, final SsjjHaiWaiListener listener) {
        if (!GoogleEntry.getInstance().isUseEvent()) {
            listener.onCallback(1, "google event is off", new SsjjHaiWaiParams());
            return;
        }
        GoogleEntry.getInstance().getFirebaseData(new ResultCallback() {
            @Override
            public void onCallback(int code, String message, EventParams params) {
                // Firebase's code and message pass through unchanged.
                listener.onCallback(code, message, toParams(params));
            }
        });
    }

    /**
     * Answers at once with code 0 from values AppInfo already holds; no request is made.
     */
    public void getWelvarenData(Activity activity, SsjjHaiWaiListener listener) {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("did", AppInfo.getInstance().getDid());
        params.add("gaid", AppInfo.getInstance().getAdvertisingId());
        params.add("afuid", AppInfo.getInstance().getAfuid());
        params.add("sdkVersion", getBaseVersion());
        listener.onCallback(0, "ok", params);
    }

    /** The device and SDK data (did, gaid, afuid, sdkVersion), as getWelvarenData gives them. */
    public void getSdkData(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // params is not read.
        getWelvarenData(activity, listener);
    }

    public void getPurchaseProductCurrencyCode(Activity activity, String productId, SsjjHaiWaiListener listener) {
        mExtension.getPurchaseProductCurrencyCode(activity, productId, listener);
    }

    public void getCzkgInfo(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        mExtension.getCzkgInfo(activity, params, listener);
    }

    public void checkPermissions(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        PermissionExtension.requestPermissions(activity, params, listener);
    }

    // ---- extensions ----

    public void getHFGameInfo(Activity activity, SsjjHaiWaiListener listener) {
        mExtension.getHFGameInfo(activity, listener);
    }

    public void showHFGame(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        mExtension.showHFGame(activity, params, listener);
    }

    public void openBBS(Activity activity, String url, String title) {
        mExtension.openBBS(activity, url, title);
    }

    public void openSdkWebview(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        mExtension.openSdkWebview(activity, params, listener);
    }

    /** The Naver cafe page opens in the SDK's web view. */
    public void showCafePage(Activity activity, String url) {
        // Passed with an empty title.
        mExtension.openBBS(activity, url, "");
    }

    public void showNaverSdkFullBanner(Activity activity) {
        mExtension.showNaverSdkFullBanner(activity);
    }

    public void setCustomerServicesStateCallback(final SsjjHaiWaiListener listener) {
        AIHelpEntry.getInstance().setUnReadMessageCountCallback(new AIHelpEntry.MessageCountListener() {
            @Override
            public void onMessageCount(int count) {
                // Every count change reaches the game as code 0, with the count as text under
                // unreadMessageCount.
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                params.add("unreadMessageCount", String.valueOf(count));
                listener.onCallback(0, "ok", params);
            }
        });
    }

    public void openCustomerServices(Activity activity, String serverId, String roleId, String storyNode, String ext) {
        SdkManager.getInstance().openCustomerServices(activity, serverId, roleId, storyNode);
    }

    /**
     * Adapts a third-party ResultCallback to the game's listener. A null listener drops the
     * result.
     */
    private static ResultCallback toCallback(final SsjjHaiWaiListener listener) {
        return new ResultCallback() {
            @Override
            public void onCallback(int code, String message, EventParams params) {
                if (listener != null) {
                    listener.onCallback(code, message, toParams(params));
                }
            }
        };
    }

    public void joinVKGroup(Activity activity, int groupId, String groupUrl, SsjjHaiWaiListener listener) {
        VkEntry.getInstance().joinGroup(activity, groupId, groupUrl, toCallback(listener));
    }

    public void shareToFB(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        ShareAndLike.shareFacebook(activity, params, listener);
    }

    public void shareToVK(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        ShareAndLike.shareVk(activity, params, listener);
    }

    public void showShareDialog(Activity activity, SsjjHaiWaiParams params, String roleId, String serverId, SsjjHaiWaiListener listener) {
        mExtension.showShareDialog(activity, params, roleId, serverId, listener);
    }

    public void showLikeDialog(Activity activity, SsjjHaiWaiParams params, String roleId, String serverId, SsjjHaiWaiListener listener) {
        mExtension.showLikeDialog(activity, params, roleId, serverId, listener);
    }

    public void uploadHeadImage(String input, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        ImagePicker.getInstance().uploadWithSize(input, params, listener);
    }

    public void pickImageFromCamera(Activity activity, String output, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        ImagePicker.getInstance().takePhoto(activity, output, params, listener);
    }

    public void pickImageFromLocal(Activity activity, SsjjHaiWaiListener listener) {
        ImagePicker.getInstance().pickFromLocal(activity, listener);
    }

    public void pickImageFromCrop(Activity activity, String input, String output, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        ImagePicker.getInstance().cropImage(activity, input, output, params, listener);
    }

    public void getHeadImage(Activity activity, String url, SsjjHaiWaiListener listener) {
        mExtension.getHeadImage(activity, url, listener);
    }

    public void storePraiseGuide(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        StorePraiseManager.showPraise(activity, params, listener);
    }

    public void storePraise(Activity activity, SsjjHaiWaiListener listener) {
        // Always asks for the Google store, with null params.
        StorePraiseManager.showPraiseFor(activity, StorePraiseManager.StoreType.GOOGLE, null, listener);
    }

    public boolean selectLanguage(Activity activity, String language) {
        boolean switched = BaseLanguageUtils.selectLanguage(language);
        // Nothing else changes when selectLanguage reports no switch.
        if (switched) {
            // the region info that the game reads follows the SDK language
            WelvarenLanguage.updateRegion(WelvarenLanguage.getSupportedRegion(language.trim().toUpperCase()));
            // the login screens keep the texts they were built with: the next show builds them anew
            BaseLoginAdapterImpl.getInstance().clearLoginView();
        }
        return switched;
    }

    public boolean isRewardedVideoAdAvailable() {
        return IronsourceEntry.getInstance().isRewardedVideoAvailable();
    }

    public void showRewardedVideoAd(String adId, String position, SsjjHaiWaiListener listener) {
        IronsourceEntry.getInstance().showRewardedVideoAd(adId, position, toCallback(listener));
    }

    // ---- translation ----

    public void translateContent(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        translate(NetUrls.sMsTranslateUrl, params, listener);
    }

    public void translateBatch(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        translate(NetUrls.sMsTranslateBatchUrl, params, listener);
    }

    /** Posts the content with the current language as target; the translation comes back as the message. */
    private void translate(String url, SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        // Common headers and params built with an empty argument, then the text from
        // hw_param_translate_content and the current SDK language as the target.
        HttpRequestInfo info = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.Builder()
                .url(url)
                .headers(info.getHeaders())
                .params(info.getParams())
                .param("content", params.get("hw_param_translate_content"))
                .param("to", Language.getCurrentLanguage())
                .method(HttpRequest.Method.POST)
                .build();
        // Asynchronous: the listener is called later, from the HTTP callback's thread.
        HttpHelper.createDefault().enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                // On success the translation is both the message and hw_param_translate_result. A
                // failure reported by the server, or a parse exception, gives code 1 with its
                // message.
                JsonResultParser.parseAsString(result.getBody(), new JsonResultParser.ResultListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        SsjjHaiWaiParams out = new SsjjHaiWaiParams();
                        out.add("hw_param_translate_result", data);
                        listener.onCallback(0, data, out);
                    }

                    @Override
                    public void onFailed(String message, JSONObject json) {
                        listener.onCallback(1, message, new SsjjHaiWaiParams());
                    }

                    @Override
                    public void onException(Exception e) {
                        listener.onCallback(1, e.getMessage(), new SsjjHaiWaiParams());
                    }
                });
            }

            @Override
            public void onFailure(HttpException exception) {
                // A network failure also gives code 1 with empty params.
                listener.onCallback(1, exception.getMessage(), new SsjjHaiWaiParams());
            }
        });
    }

    /**
     * Calls the facade's own method of that name that takes (Activity, SsjjHaiWaiParams,
     * SsjjHaiWaiListener); false when there is none.
     */
    public boolean invoke(Activity activity, String methodName, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        try {
            // getMethod finds only public methods with exactly these parameter types. For example,
            // shareToFB and getSdkData are found, while getHFGameInfo, which takes only an
            // Activity and a listener, is not.
            Method m = Welvaren.class.getMethod(methodName, Activity.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class);
            m.invoke(this, activity, params, listener);
            return true;
        } catch (NoSuchMethodException e) {
            // No such method: the result is false and the listener is not called.
            return false;
        } catch (Exception e) {
            Ut.logBaseException(e);
            // A failure inside the called method arrives wrapped, so its cause is reported with
            // code 1. The result is true because the method was found.
            listener.onCallback(1, String.valueOf(e.getCause()), new SsjjHaiWaiParams());
            return true;
        }
    }
}
