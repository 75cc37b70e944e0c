/*
 * Concrete overseas adapter that answers each configuration hook of FNAdapterHW with a fixed value
 * and completes initialization without a third-party step. The client id and key come from
 * FNConfigEN. getFNConfigClassName hands over that class's name so its fields can be read by
 * reflection.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

/**
 * The overseas platform adapter that SsjjFNSDK creates by name. The values are this build's
 * made-up ids (the back-end stand-in accepts them).
 */
public class FNAdapter extends FNAdapterHW {

    @Override
    protected String getRegion() {
        return "6";
    }

    @Override
    protected String getClientId() {
        return FNConfigEN.CLIENT_ID;
    }

    @Override
    protected String getClientKey() {
        return FNConfigEN.CLIENT_KEY;
    }

    @Override
    protected String getGameId() {
        return "1001";
    }

    @Override
    protected String getPlatformId() {
        return "6001";
    }

    @Override
    protected String getGooglePublicKey() {
        return "example-google-public-key";
    }

    @Override
    protected String getPlatformTag() {
        return "haiwai_en";
    }

    @Override
    protected String getFNConfigClassName() {
        // Passes the class name, not an instance, so the config fields are looked up reflectively,
        // for example by FNPlatInternalMgr.initFNPlatInternalMgr.
        return FNConfigEN.class.getName();
    }

    @Override
    protected boolean needAccessFNServer() {
        return false;
    }

    @Override
    protected boolean isDebug() {
        return false;
    }

    @Override
    protected boolean isUseAssistant() {
        return true;
    }

    @Override
    protected boolean isUnion() {
        return false;
    }

    @Override
    protected boolean isNotCallbackIfAccountSame() {
        return true;
    }

    @Override
    protected void initLang() {
        // Installs the region object through setLang, which also runs its afterInit.
        SsjjFNLang.setLang(new SsjjFNLangTH());
    }

    /** No third-party SDK of its own: init is complete here. */
    @Override
    protected void initThirdSDK(Activity activity, SsjjFNInitListener initListener) {
        // A null listener is allowed; initialization then completes without any callback.
        if (initListener != null) {
            initListener.onSucceed();
        }
    }
}
