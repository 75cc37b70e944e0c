package com.welvaren.third.naver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.ThirdSdkEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.utils.Ut;

/**
 * Naver game lounge (Korea): sets up the Naver game SDK with the lounge settings from the string
 * resources and opens the lounge home.
 */
public class NaverEntry extends ThirdSdkEntry {
    private static NaverEntry instance;

    public static NaverEntry getInstance() {
        if (instance == null) {
            synchronized (NaverEntry.class) {
                if (instance == null) {
                    instance = new NaverEntry();
                }
            }
        }
        return instance;
    }

    private NaverEntry() {
    }

    @Override
    public boolean hasLibs() {
        try {
            Class.forName("com.navercorp.nng.android.sdk.NNGLink");
            return true;
        } catch (Throwable e) {
            Ut.logCommonE("NaverEntry", "naver sdk is empty");
            return false;
        }
    }

    /**
     * The SDK needs an Activity; an application context (as the control center passes) is skipped.
     */
    @Override
    public void init(Context context) {
        if (context instanceof Activity && hasLibs()) {
            NaverGameHelper.initSdk((Activity) context);
        }
    }

    public void startNaverGamerAdv(Activity activity) {
        if (activity != null && hasLibs()) {
            NaverGameHelper.launchHome(activity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
    }

    @Override
    public void release() {
    }
}
