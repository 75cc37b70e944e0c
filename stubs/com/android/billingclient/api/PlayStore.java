// Stand-in for the Google Play store behind the Billing Library (no real class of this name):
// the catalogue of one-time products, the purchases owned and not yet consumed, and the player's
// answer to the next purchase flow. By default the player does not pay (the flow is cancelled);
// a test's own call to payNext makes the next flow paid, signed with the given app key as Play
// signs purchase data (SHA1withRSA, base64). appKey() is the private half of the made-up key pair
// whose public half the app is configured with (FNAdapter's Google public key).
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.KeyFactory;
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

    private static final String APP_KEY =
            "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAL5dyrVJN6PK1vyGYirPYOLBehmPpJncDs8nyDqtBfbmbf9m987g"
            + "3NCyhPvoKaYk5NP7IG//SnD1tVxr38fyUGpCSqPJmwzgpWJWPaQd+PXz89/d8EsHUvBximNoFiLpha77z5ow9mjhY0Y1j04y+5c2"
            + "WqQei7Gc03bXvVh4zi6xAgMBAAECgYBE3u3dVFXa3iGVTpDpaAlnQBQKd1tXhrOc4omgIMTNpGQbSIdSwytgHZXbBQ08XJCk2G/N"
            + "1RB7eYlZnHVjgxjwGFkl8SerWVJrvykVJfC6k13d+XbMleQNtrGqOhrKmvK2sT7pw0Oc3PVLoguaw8V3QcyA5OFlniVcqxLArC87"
            + "uQJBAOyiKEQR0ukEMNc3ddYq/uUP/N0gANyNfAeQgDp5hp2jl7NPHVZKzE35E0yTM9e2k5xtLknXQbvovIr67PdmaT8CQQDN8kRY"
            + "UmSmAX4CWfwbIJnKoD0wI9DX0iKFPBtpgNUoLHGiURPRWS9YjBLqHaxcsTvBGicl5WhNzmMkBG+0zPwPAkEAtvFK5g1NnJ6Dz+9t"
            + "p40IETmCCcaTQ/ASYprBt/N6Mmdmgdb5XFxphSK6W+o2G2Bo0HfMYIQNquPs2BnUmBRR6wJAXVpDBrIac3FbuB8n+vf1HncyJT8m"
            + "7J2RDknntxQyCyrSO5x62juODZo4/KyEs+OWzXpYYoIxnItAP1RPemosmwJAVE54GMwgPevsU8MqVtqT6nhEwG2OlzjM05qbW1NH"
            + "U1qBIpmuNpmJgJrMusAnsisM+TlYPcRZaICuSxno2wmFXQ==";

    private PlayStore() {}

    /** The app's Play licence key (private half), which signs the purchases of this app. */
    public static PrivateKey appKey() throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(Base64.decode(APP_KEY, Base64.DEFAULT)));
    }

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
