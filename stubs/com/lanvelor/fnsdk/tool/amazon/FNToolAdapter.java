// Stand-in for the Amazon Appstore's FN tool plugin (Amazon in-app purchasing; not in the tree),
// loaded by SsjjFNSDK like the TikTok tool adapter; see com.standin.store.StoreToolStandIn.
package com.lanvelor.fnsdk.tool.amazon;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.standin.store.StoreToolStandIn;

public class FNToolAdapter extends StoreToolStandIn {

    public FNToolAdapter() {
        super("Amazon", "Amazon", "receipt_id");
    }

    @Override
    protected void purchase(SsjjFNParams order, String id, SsjjFNParams purchase) {
        purchase.put("receipt_id", id);
        purchase.put("amazon_user_id", "amzn." + order.get("uid"));
        copy(order, purchase, "token", "callbackInfo", "roleId", "serverId");
    }
}
