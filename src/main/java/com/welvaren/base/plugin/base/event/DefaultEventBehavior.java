/*
 * Every call converts its SsjjHaiWaiParams into EventParams before sending. customEvent sends one
 * named event to all four networks, while fbEvent, afEvent and firebaseEvent each reach a single
 * one. The lifecycle methods map to fixed event names and go through customEvent. Some first call
 * TikTok's own login, register, install or launch method, so TikTok gets both. purchaseEvent goes
 * through reportPurchase, so a subclass that overrides reportPurchase changes every purchase
 * report.
 */
package com.welvaren.base.plugin.base.event;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.tiktok.TikTokEntry;

/** Sends each event to AppsFlyer, Facebook, Google (Firebase) and TikTok. */
public class DefaultEventBehavior implements EventBehavior {

    @Override
    public void purchaseEvent(Context context, String money, String orderId) {
        reportPurchase(context, money, orderId);
    }

    /** The purchase as each network counts it; a platform may report it its own way. */
    public void reportPurchase(Context context, String money, String orderId) {
        // Argument order differs per network. AppsFlyer takes the order id first, and Facebook
        // takes the money with AppsFlyer's currency code instead of an order id. Google and TikTok
        // take money then order id.
        AppsFlyerEntry.getInstance().logPurchaseEvent(context, orderId, money);
        FacebookEntry.getInstance().logPurchaseEvent(context, money, AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
        GoogleEntry.getInstance().logPurchaseEvent(context, money, orderId);
        TikTokEntry.getInstance().logPurchaseEvent(context, money, orderId);
    }

    @Override
    public void customEvent(Context context, String eventName, SsjjHaiWaiParams params) {
        // Converted once, and the same EventParams object is handed to all four networks.
        EventParams eventParams = toEventParams(params);
        AppsFlyerEntry.getInstance().logEvent(context, eventName, eventParams);
        FacebookEntry.getInstance().logEvent(context, eventName, eventParams);
        GoogleEntry.getInstance().logEvent(context, eventName, eventParams);
        TikTokEntry.getInstance().logEvent(context, eventName, eventParams);
    }

    @Override
    public void fbEvent(Context context, String eventName, SsjjHaiWaiParams params) {
        FacebookEntry.getInstance().logEvent(context, eventName, toEventParams(params));
    }

    @Override
    public void afEvent(Context context, String eventName, SsjjHaiWaiParams params) {
        AppsFlyerEntry.getInstance().logEvent(context, eventName, toEventParams(params));
    }

    @Override
    public void firebaseEvent(Context context, String eventName, SsjjHaiWaiParams params) {
        GoogleEntry.getInstance().logEvent(context, eventName, toEventParams(params));
    }

    @Override
    public void loginEvent(Context context) {
        TikTokEntry.getInstance().login();
        // Sent with null params, so the networks get the event name only.
        customEvent(context, "login", null);
    }

    @Override
    public void registerEvent(Context context) {
        TikTokEntry.getInstance().logRegister();
        customEvent(context, "register", null);
    }

    @Override
    public void bindAccount(Context context) {
        customEvent(context, "bind_account", null);
    }

    @Override
    public void bindEmail(Context context) {
        customEvent(context, "bind_email", null);
    }

    @Override
    public void registerDevice(Context context) {
        customEvent(context, "register_device", null);
    }

    @Override
    public void install(Context context) {
        TikTokEntry.getInstance().install();
        customEvent(context, "install", null);
    }

    @Override
    public void openGame(Context context) {
        TikTokEntry.getInstance().launch();
        customEvent(context, "open_game", null);
    }

    @Override
    public void agreeUserProtocol(Context context) {
        customEvent(context, "agree_user_protocol", null);
    }

    @Override
    public void selectServer(Context context, String serverId) {
        customEvent(context, "select_server", params("server_id", serverId));
    }

    /**
     * Sends the event name server_device, which differs from the method name.
     */
    @Override
    public void severDevice(Context context, String serverId) {
        customEvent(context, "server_device", params("server_id", serverId));
    }

    @Override
    public void createRole(Context context, String serverId, String roleId) {
        // params starts the object with server_id; role_id is added to the same instance.
        SsjjHaiWaiParams params = params("server_id", serverId);
        params.add("role_id", roleId);
        customEvent(context, "create_role", params);
    }

    @Override
    public void roleLogin(Context context, String serverId, String roleId) {
        SsjjHaiWaiParams params = params("server_id", serverId);
        params.add("role_id", roleId);
        customEvent(context, "role_login", params);
    }

    @Override
    public void finishGuide(Context context, String guideId) {
        customEvent(context, "finish_guide", params("guide_id", guideId));
    }

    @Override
    public void levelUp(Context context, String level) {
        // The level goes into the event name as well as into a parameter: level "5" sends the
        // event level_5 with level=5.
        customEvent(context, "level_" + level, params("level", level));
    }

    /**
     * Wraps one key and value in a fresh SsjjHaiWaiParams.
     */
    private static SsjjHaiWaiParams params(String key, String value) {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add(key, value);
        return params;
    }

    protected static EventParams toEventParams(SsjjHaiWaiParams params) {
        // A null params, as the fixed lifecycle events pass, yields an empty EventParams rather
        // than null.
        EventParams eventParams = new EventParams();
        if (params != null) {
            // String values are copied first, then object values, each through its own key set.
            for (String key : params.keys()) {
                eventParams.putString(key, params.get(key));
            }
            for (String key : params.objKeys()) {
                eventParams.putObject(key, params.getObj(key));
            }
        }
        return eventParams;
    }
}
