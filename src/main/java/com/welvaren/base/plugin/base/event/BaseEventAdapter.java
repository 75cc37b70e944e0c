/*
 * Abstract adapter: subclasses set up their networks in init, report purchases by amount and order
 * id, and send named events with optional parameters.
 */
package com.welvaren.base.plugin.base.event;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiParams;

/** Marketing events of the SDK; BaseEventAdapterImpl is the working one. */
public abstract class BaseEventAdapter {

    public abstract void init(Context context);

    public abstract void logPurchaseEvent(Context context, String money, String orderId);

    public abstract void logEvent(Context context, String eventName, SsjjHaiWaiParams params);
}
