// Stand-in for the RuStore's FN tool plugin (RuStore payments; not in the tree), loaded by
// SsjjFNSDK like the TikTok tool adapter; see com.standin.store.StoreToolStandIn.
package com.lanvelor.fnsdk.tool.haiwai_rustore;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.standin.store.StoreToolStandIn;

public class FNToolAdapter extends StoreToolStandIn {

    public FNToolAdapter() {
        super("RuStore", "RuS", null);
    }

    @Override
    protected void purchase(SsjjFNParams order, String id, SsjjFNParams purchase) {
        purchase.put("orderId", id);
        purchase.put("invoice_id", "invoice." + id);
        purchase.put("subscription_token", "");
        // Always PAID here; RuStore purchases can also be CREATED or CANCELLED.
        purchase.put("purchase_state", "PAID");
        purchase.put("develop_payload", ssjjPayload(order));
    }
}
