package com.welvaren.base.plugin.base.event.purchase;

import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.utils.Ut;

/**
 * Keeps, per account, how many purchases were reported and their total, so the reports of one
 * account can be followed across runs. init binds it to the logged-in account.
 */
public class PurchaseEventTracker {
    private static final String SP_NAME = "sp_purchase_track";
    private static volatile PurchaseEventTracker sInstance;
    private String mUid = "";

    public static PurchaseEventTracker getInstance() {
        if (sInstance == null) {
            synchronized (PurchaseEventTracker.class) {
                if (sInstance == null) {
                    sInstance = new PurchaseEventTracker();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        String uid = SdkManager.getInstance().getUserInfo() == null ? "" : SdkManager.getInstance().getUserInfo().suid;
        mUid = uid == null ? "" : uid;
        Ut.logBaseI("PurchaseEventTracker", "uid " + mUid + " purchases: "
                + Ut.getIntParam(context, SP_NAME, "count_" + mUid, 0));
    }

    public void trackPurchase(Context context, String money, String orderId) {
        int count = Ut.getIntParam(context, SP_NAME, "count_" + mUid, 0) + 1;
        double total = Ut.parseDouble(Ut.getStringParam(context, SP_NAME, "total_" + mUid, "0"), 0d)
                + Ut.parseDouble(money, 0d);
        Ut.setIntParam(context, SP_NAME, "count_" + mUid, count);
        Ut.setStringParam(context, SP_NAME, "total_" + mUid, String.valueOf(total));
        Ut.logBaseI("PurchaseEventTracker", "purchase " + orderId + " tracked, count " + count);
    }
}
