// Stand-in for the Catappult (Aptoide) store's FN tool plugin (in-app billing; not in the tree),
// loaded by SsjjFNSDK like the TikTok tool adapter; see com.standin.store.StoreToolStandIn.
package com.lanvelor.fnsdk.tool.catappult;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.standin.store.StoreToolStandIn;

public class FNToolAdapter extends StoreToolStandIn {

    public FNToolAdapter() {
        super("Catappult", "Catappult", null);
    }

    @Override
    protected void purchase(SsjjFNParams order, String id, SsjjFNParams purchase) {
        purchase.put("purchase_token", id);
        purchase.put("callbackInfo", ssjjPayload(order));
    }
}
