package com.welvaren.third.base.interfaces;

import android.content.Context;

import com.welvaren.third.params.EventParams;

/**
 * A third-party analytics SDK.
 */
public interface IEvent extends ThirdModule {
    void logPurchaseEvent(Context context, String amount, String orderId);

    void logEvent(Context context, String eventName, EventParams params);
}
