/*
 * Base for objects a BroadcastReceiver forwards its broadcasts to; it keeps the receiver and
 * leaves onReceive as an empty hook.
 */
package com.welvaren.base.plugin.base.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseReceiverProxy {
    private static final String TAG = "d";

    private BroadcastReceiver receiver;

    public BaseReceiverProxy(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    public void onReceive(Context context, Intent intent) {
    }
}
