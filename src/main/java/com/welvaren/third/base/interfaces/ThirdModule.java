package com.welvaren.third.base.interfaces;

import android.content.Context;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.params.EventParams;

/**
 * One function of a third-party SDK (login, events, purchase, push...). hasLib tells whether the
 * SDK's classes are present; init and invoke return false when nothing was done.
 */
public interface ThirdModule {
    boolean hasLib();

    boolean init(Context context, EventParams params, ResultCallback callback);

    boolean invoke(String action, EventParams params, ResultCallback callback);
}
