// Stand-in for the Huawei store's FN tool plugin (HMS account and in-app purchases; not in the
// tree), loaded by SsjjFNSDK like the TikTok tool adapter. HwHuaweiLogin signs in with an auth
// code made for that call; pay and consume as com.standin.store.StoreToolStandIn describes.
package com.lanvelor.fnsdk.tool.haiwai_huawei;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.standin.store.StoreToolStandIn;

import java.util.UUID;

/**
 * No sign-in screen appears and success comes back at once, whereas HMS Account Kit hands out its
 * authorization code only after the user signs in.
 */
public class FNToolAdapter extends StoreToolStandIn {

    public FNToolAdapter() {
        super("Huawei", "Huawei", "inAppPurchaseData");
    }

    @Override
    public boolean isSurportFunc(String funcName) {
        return super.isSurportFunc(funcName) || chosen() && isIn(funcName, "HwHuaweiLogin");
    }

    @Override
    public boolean invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        if (!isIn(funcName, "HwHuaweiLogin")) {
            return super.invoke(activity, funcName, params, listener);
        }
        SsjjFNParams account = new SsjjFNParams();
        account.put("authCode", "hw-auth-" + UUID.randomUUID().toString().replace("-", ""));
        log("Huawei sign-in: " + account.get("authCode"));
        if (listener != null) {
            listener.onCallback(0, "signed in", account);
        }
        return true;
    }

    /** The developer payload the code reads: t__&lt;token&gt;u__&lt;uid&gt;r__&lt;role&gt;s__&lt;server&gt;c__&lt;callback info&gt;. */
    @Override
    protected void purchase(SsjjFNParams order, String id, SsjjFNParams purchase) {
        purchase.put("inAppPurchaseData", id);
        purchase.put("purchaseToken", id);
        purchase.put("developerPayload", "t__" + order.get("token") + "u__" + order.get("uid") + "r__"
                + order.get("roleId") + "s__" + order.get("serverId") + "c__" + order.get("callbackInfo"));
    }
}
