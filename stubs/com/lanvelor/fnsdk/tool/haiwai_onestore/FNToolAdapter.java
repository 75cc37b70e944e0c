// Stand-in for the ONE store's FN tool plugin (ONE store in-app purchases; not in the tree),
// loaded by SsjjFNSDK like the TikTok tool adapter; see com.standin.store.StoreToolStandIn.
package com.lanvelor.fnsdk.tool.haiwai_onestore;

import android.util.Base64;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.standin.store.StoreToolStandIn;

import org.json.JSONObject;

import java.security.MessageDigest;

public class FNToolAdapter extends StoreToolStandIn {

    public FNToolAdapter() {
        super("OneStore", "OneStore", null);
    }

    @Override
    protected void purchase(SsjjFNParams order, String id, SsjjFNParams purchase) {
        try {
            String data = new JSONObject().put("orderId", id).put("productId", order.get("productId"))
                    .put("purchaseToken", id).put("purchaseTime", System.currentTimeMillis()).toString();
            purchase.put("purchase_token", id);
            purchase.put("original_data", data);
            // The signature is a bare SHA-256 hash of the data, whereas ONE store signs purchase
            // data with its own private key.
            purchase.put("signature", Base64.encodeToString(MessageDigest.getInstance("SHA-256")
                    .digest(data.getBytes("UTF-8")), Base64.NO_WRAP));
            purchase.put("purchase_time", String.valueOf(System.currentTimeMillis()));
            purchase.put("callbackInfo", ssjjPayload(order));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
