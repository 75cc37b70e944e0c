/*
 * Contract for where each SDK event is sent, from generic named events to fixed lifecycle ones;
 * DefaultEventBehavior implements it.
 */
package com.welvaren.base.plugin.base.event;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiParams;

/** Where each marketing event goes. */
public interface EventBehavior {

    /**
     * Amount and order id both arrive as strings.
     */
    void purchaseEvent(Context context, String money, String orderId);

    void customEvent(Context context, String eventName, SsjjHaiWaiParams params);

    /**
     * Single-network forms of customEvent; in DefaultEventBehavior a null params becomes an empty
     * parameter set.
     */
    void fbEvent(Context context, String eventName, SsjjHaiWaiParams params);

    void afEvent(Context context, String eventName, SsjjHaiWaiParams params);

    void firebaseEvent(Context context, String eventName, SsjjHaiWaiParams params);

    void loginEvent(Context context);

    void registerEvent(Context context);

    void bindAccount(Context context);

    void bindEmail(Context context);

    void registerDevice(Context context);

    void install(Context context);

    void openGame(Context context);

    void agreeUserProtocol(Context context);

    void selectServer(Context context, String serverId);

    void severDevice(Context context, String serverId);

    void createRole(Context context, String serverId, String roleId);

    void roleLogin(Context context, String serverId, String roleId);

    void finishGuide(Context context, String guideId);

    /**
     * level is a string and, in DefaultEventBehavior, becomes part of the event name.
     */
    void levelUp(Context context, String level);
}
