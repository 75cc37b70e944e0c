/*
 * Sets up Firebase App Check with the Play Integrity provider and fetches App Check tokens for
 * callers. init must succeed before getIntegrityToken, since it starts the default FirebaseApp
 * through FirebaseManager and installs the provider factory that token requests use. Results go
 * back through ResultCallback with code 0 and the token, or with code 1 and empty params.
 */
package com.welvaren.third.google.core;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.appcheck.AppCheckToken;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.base.interfaces.ThirdModule;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

public class GoogleIntegrityImpl implements ThirdModule {

    public GoogleIntegrityImpl() {
    }

    public boolean invoke(String functionId, EventParams params, ResultCallback callback) {
        return false;
    }

    @Override
    public boolean init(Context context, EventParams params, ResultCallback callback) {
        // params is not read here, but a null value still makes init fail.
        if (context == null || params == null) {
            Ut.logBaseE("GoogleIntegrityImpl", "GoogleIntegrityImpl init failed: " +
                    "context or params is null");
            return false;
        }

        // Uses the shared manager, so a FirebaseApp already started by an earlier call counts as
        // success.
        boolean success = FirebaseManager.getInstance().initialize(context);
        if (success) {
            Ut.logBaseI("GoogleIntegrityImpl", "GoogleIntegrityImpl init success, " +
                    "start installAppCheckProviderFactory...");
            FirebaseAppCheck.getInstance()
                    .installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
            return true;

        } else {
            Ut.logBaseE("GoogleIntegrityImpl", "GoogleIntegrityImpl init failed:" +
                    " FirebaseManager init failed");
            return false;
        }
    }

    @Override
    public boolean hasLib() {
        boolean hasModule = false;
        // Any exception from loading the App Check class, not only ClassNotFoundException, leaves
        // the result false.
        try {
            Class<?> cls = Class.forName("com.google.firebase.appcheck.FirebaseAppCheck");
            if (cls != null) {
                hasModule = true;
            }
        } catch (Exception e) {
        }
        return hasModule;
    }

    public void getIntegrityToken(Context context, final ResultCallback callback) {
        // Passing false lets App Check return a cached token while it is still valid instead of
        // requesting a new one.
        FirebaseAppCheck.getInstance().getAppCheckToken(false).addOnSuccessListener(
                new OnSuccessListener<AppCheckToken>() {
                    @Override
                    public void onSuccess(AppCheckToken appCheckToken) {
                        final String tokenValue = appCheckToken.getToken();
                        Ut.logBaseI("GoogleIntegrityImpl", "getIntegrityToken success");
                        if (callback != null) {
                            EventParams params = new EventParams();
                            params.putString("google_integrity_token", tokenValue);
                            callback.onCallback(0,
                                    "getIntegrityToken success", params);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Ut.logBaseE("GoogleIntegrityImpl", "getIntegrityToken failed: " + e.getMessage());
                // The failure is also reported with error code 206007 and the exception message
                // before the callback runs.
                ReportManager.getInstance().reportError(206007, e.getMessage());
                if (callback != null) {
                    callback.onCallback(1,
                            "getIntegrityToken failed", new EventParams());
                }
            }
        });
    }
}
