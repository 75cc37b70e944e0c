/*
 * Gates Huawei login and payment behind two checks: the provider config in sdkInfo must enable the
 * module, and the Huawei SDK class must be on the classpath. init must run first, because
 * libsAvailable stays false until then; before it runs, every call is skipped or reported as
 * unsupported. Payment calls are forwarded to the single HuaWeiPurchaseImpl held here.
 */
package com.welvaren.third.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.ThirdSdkEntry;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.base.interfaces.ThirdModule;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.huawei.core.HuaWeiLoginImpl;
import com.welvaren.third.huawei.core.HuaWeiPurchaseImpl;
import com.welvaren.third.params.PayInfo;

/**
 * <p>Desc: 华为渠道入口</p>
 */
public class HuaWeiEntry extends ThirdSdkEntry {
    private final ILogin loginImpl;
    private final ThirdModule purchaseImpl;
    private static HuaWeiEntry instance;
    /**
     * Cached result of hasLibs, read by every login and payment method.
     */
    private boolean libsAvailable;

    public static HuaWeiEntry getInstance() {
        if (instance == null) {
            synchronized (HuaWeiEntry.class) {
                if (instance == null) {
                    instance = new HuaWeiEntry();
                }
            }
        }
        return instance;
    }

    private HuaWeiEntry() {
        loginImpl = new HuaWeiLoginImpl();
        purchaseImpl = new HuaWeiPurchaseImpl();
    }

    @Override
    public void init(Context context) {
        libsAvailable = hasLibs();
    }

    @Override
    public boolean hasLibs() {
        try {
            // Only the presence of the class is tested; a ClassNotFoundException means the Huawei
            // SDK is not packaged with the app.
            Class.forName("com.lanvelor.fnsdk.tool.haiwai_huawei.FNHWHuaweiApplication");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }


    /**
     * When login is disabled or the SDK is absent, the callback gets code 1 at once and no SDK
     * call is made.
     */
    public void login(Activity activity, ResultCallback callback) {
        if (isUseLogin() && libsAvailable) {
            loginImpl.login(activity, null, callback);
        } else if (callback != null) {
            callback.onCallback(1, "hw login is not supported", null);
        }
    }

    /**
     * Register this before pay: pay passes no callback, so purchase results arrive only through
     * this listener.
     */
    public void setPayListener(Activity activity, ResultCallback callback) {
        if (isUsePurchase() && libsAvailable) {
            ((HuaWeiPurchaseImpl) purchaseImpl).setPayListener(activity, callback);
        }
    }

    public void pay(Context context, PayInfo payInfo) {
        if (isUsePurchase() && libsAvailable) {
            ((HuaWeiPurchaseImpl) purchaseImpl).pay(context, payInfo);
        }
    }

    public void setOrderUrl(String url) {
        if (isUsePurchase() && libsAvailable) {
            ((HuaWeiPurchaseImpl) purchaseImpl).setOrderUrl(url);
        }
    }

    public boolean isUseLogin() {
        // sdkInfo comes from ThirdSdkEntry. The cast runs only when enabled is true, because &&
        // short-circuits; an enabled sdkInfo of another type would throw ClassCastException.
        return sdkInfo.enabled && ((HuaweiProvider) sdkInfo).useLogin;
    }

    public boolean isUsePurchase() {
        return sdkInfo.enabled && ((HuaweiProvider) sdkInfo).usePurchase;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {

    }

    @Override
    public void release() {

    }
}
