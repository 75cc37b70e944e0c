/*
 * Shows a full-screen Naver banner. Each call initializes the Naver entry with the activity before
 * starting its ad.
 */
package com.welvaren.plugin.base.extension;

import android.app.Activity;

import com.welvaren.base.plugin.base.extension.BaseExtensionAdapter;
import com.welvaren.third.naver.NaverEntry;

public class PlatExtensionAdapter extends BaseExtensionAdapter {

    public void showNaverSdkFullBanner(Activity activity) {
        showGameSdkBannerByNaverSdk(activity);
    }

    private void showGameSdkBannerByNaverSdk(Activity activity) {
        NaverEntry.getInstance().init(activity);
        NaverEntry.getInstance().startNaverGamerAdv(activity);
    }

}
