// Stand-in for the Google Play store behind the Billing Library (no real class of this name):
// the catalogue of one-time products, the purchases owned and not yet consumed, and the player's
// answer to the next purchase flow. By default the player does not pay (the flow is cancelled);
// a test's own call to payNext makes the next flow paid, signed with the given app key as Play
// signs purchase data (SHA1withRSA, base64).
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlayStore {
    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static PrivateKey payNextKey;

    private PlayStore() {}

    /** Puts a one-time product in the catalogue. */
    public static synchronized void addProduct(String productId, long priceAmountMicros, String currencyCode) {
        catalogue.put(productId, new ProductDetails(productId, BillingClient.ProductType.INAPP, priceAmountMicros, currencyCode));
    }

    /** The player pays the next purchase flow; the purchase data is signed with this key. */
    public static synchronized void payNext(PrivateKey signingKey) {
        payNextKey = signingKey;
    }

    /** The purchases owned and not consumed. */
    public static synchronized List<Purchase> owned() {
        return new ArrayList<>(owned);
    }

    public static synchronized void reset() {
        catalogue.clear();
        owned.clear();
        payNextKey = null;
    }

    static synchronized List<ProductDetails> details(List<QueryProductDetailsParams.Product> products) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : products) {
            ProductDetails d = catalogue.get(p.productId);
            if (d != null && d.getProductType().equals(p.productType)) list.add(d);
        }
        return list;
    }

    static synchronized boolean isOwned(String productId) {
        for (Purchase p : owned) {
            if (p.getProducts().contains(productId)) return true;
        }
        return false;
    }

    static synchronized boolean consume(String token) {
        for (Purchase p : owned) {
            if (p.getPurchaseToken().equals(token)) {
                owned.remove(p);
                return true;
            }
        }
        return false;
    }

    /** The player's answer to a flow: a signed purchase, or null when the player cancels. */
    static synchronized Purchase answer(String packageName, BillingFlowParams params) throws Exception {
        PrivateKey key = payNextKey;
        payNextKey = null;
        if (key == null) return null;
        Purchase purchase = signed(packageName, params.productDetailsParamsList.get(0).productDetails.getProductId(),
                params.obfuscatedAccountId, params.obfuscatedProfileId, key);
        owned.add(purchase);
        return purchase;
    }

    /** A purchase paid earlier and not consumed yet (the app stopped before delivering it). */
    public static synchronized void own(String packageName, String productId, PrivateKey signingKey) throws Exception {
        owned.add(signed(packageName, productId, null, null, signingKey));
    }

    private static Purchase signed(String packageName, String productId, String accountId, String profileId,
                                   PrivateKey key) throws Exception {
        JSONObject json = new JSONObject();
        json.put("orderId", "GPA." + UUID.randomUUID().toString().substring(0, 23));
        json.put("packageName", packageName);
        json.put("productId", productId);
        json.put("productIds", new JSONArray().put(productId));
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("purchaseState", 0);
        json.put("purchaseToken", UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", ""));
        if (accountId != null) json.put("obfuscatedAccountId", accountId);
        if (profileId != null && profileId.length() > 0) {
            json.put("obfuscatedProfileId", profileId);
        }
        json.put("quantity", 1);
        json.put("acknowledged", false);
        String data = json.toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        signer.update(data.getBytes("UTF-8"));
        return new Purchase(data, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
    }
}
