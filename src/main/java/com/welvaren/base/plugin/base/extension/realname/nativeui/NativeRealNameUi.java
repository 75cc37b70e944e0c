package com.welvaren.base.plugin.base.extension.realname.nativeui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.base.plugin.base.proxy.BaseActivityHandler;

/** The native real-name form (RealNameView) in the SDK Activity; closes once verified. */
public class NativeRealNameUi extends BaseActivityHandler {

    /** Told when the form verified the player; the form itself reports onVerified. */
    public interface Callback {
        void onSuccess();

        default void onVerified() {
            onSuccess();
        }
    }

    private static Callback sCallback;

    public static void show(Activity activity, Callback callback) {
        sCallback = callback;
        openSdkActivity(activity, new Intent(), "RealNameActivity");
    }

    public NativeRealNameUi(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Callback callback = sCallback;
        getActivity().setContentView(new RealNameView(getActivity(), new Callback() {
            @Override
            public void onSuccess() {
                getActivity().finish();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }));
    }
}
