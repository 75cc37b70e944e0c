/*
 * Connects Firebase push to the SDK: hasLib checks that the FirebaseOptions class is present, init
 * and getFirebaseToken delegate to the FirebaseManager singleton, and invoke handles no actions.
 */
package com.welvaren.third.google.core;

import android.content.Context;

import com.welvaren.third.params.EventParams;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.interfaces.ThirdModule;

public class GooglePushImpl implements ThirdModule {
    @Override
    public boolean hasLib() {
        try {
            Class.forName("com.google.firebase.FirebaseOptions");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean init(Context context, EventParams params, ResultCallback callback) {
        return FirebaseManager.getInstance().initialize(context);
    }

    public boolean invoke(String action, EventParams params, ResultCallback callback) {
        return false;
    }

    public void getFirebaseToken(ResultCallback callback) {
        FirebaseManager.getInstance().fetchFirebaseToken(callback);
    }
}
