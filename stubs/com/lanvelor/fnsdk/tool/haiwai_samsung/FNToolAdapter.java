// Stand-in for the Samsung Galaxy Store's FN tool plugin (Samsung in-app purchases; not in the
// tree), loaded by SsjjFNSDK like the TikTok tool adapter; see com.standin.store.StoreToolStandIn.
package com.lanvelor.fnsdk.tool.haiwai_samsung;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.standin.store.StoreToolStandIn;

public class FNToolAdapter extends StoreToolStandIn {

    public FNToolAdapter() {
        super("Samsung", "SM", "original_data");
    }

    @Override
    protected void purchase(SsjjFNParams order, String id, SsjjFNParams purchase) {
        purchase.put("purchase_id", id);
        purchase.put("payment_id", "payment." + id);
        copy(order, purchase, "token", "callbackInfo", "roleId", "serverId");
    }
}
