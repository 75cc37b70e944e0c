// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing Library 8): talks
// to the stand-in store (PlayStore). Connecting always succeeds; results come back on the main
// thread, purchase-flow outcomes through the PurchasesUpdatedListener.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Locale;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {}
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {}
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) { return new Builder(context); }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pending;

        private Builder(Context context) { this.context = context; }

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
        public Builder enablePendingPurchases(PendingPurchasesParams params) { this.pending = params; return this; }

        public BillingClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (pending == null || !pending.oneTimeProducts) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code, String message) { return new BillingResult(code, message); }

    private void post(Runnable r) { main.post(r); }

    public boolean isReady() { return ready; }

    /**
     * Connecting never fails here and onBillingServiceDisconnected is never called; the library
     * binds to the Play service and can report errors or a lost connection.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        post(new Runnable() {
            @Override
            public void run() { stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")); }
        });
    }

    public void endConnection() { ready = false; }

    /**
     * No purchase screen is shown and the activity is ignored: only the first product is checked
     * and PlayStore decides the outcome at once, whereas the library runs the Play purchase UI.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
        if (params.productDetailsParamsList.isEmpty()) return result(BillingResponseCode.DEVELOPER_ERROR, "No product.");
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        if (PlayStore.isOwned(productId)) return result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned.");
        final Purchase purchase;
        try {
            purchase = PlayStore.answer(context.getPackageName(), params);
        } catch (Exception e) {
            return result(BillingResponseCode.ERROR, e.toString());
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null);
                } else {
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
                }
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final boolean consumed = ready && PlayStore.consume(params.purchaseToken);
        final int code = !ready ? BillingResponseCode.SERVICE_DISCONNECTED
                : consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        post(new Runnable() {
            @Override
            public void run() { consumeListener.onConsumeResponse(result(code, ""), params.purchaseToken); }
        });
    }

    public void queryProductDetailsAsync(final QueryProductDetailsParams params, final ProductDetailsResponseListener detailsListener) {
        final boolean ok = ready;
        post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onProductDetailsResponse(result(ok ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, ""),
                        new QueryProductDetailsResult(ok ? PlayStore.details(params.products) : Collections.<ProductDetails>emptyList()));
            }
        });
    }

    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener purchasesListener) {
        final boolean ok = ready;
        post(new Runnable() {
            @Override
            public void run() {
                // Subscriptions always come back empty here, unlike the library.
                purchasesListener.onQueryPurchasesResponse(result(ok ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, ""),
                        ok && ProductType.INAPP.equals(params.productType) ? PlayStore.owned() : Collections.<Purchase>emptyList());
            }
        });
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, final BillingConfigResponseListener configListener) {
        final boolean ok = ready;
        post(new Runnable() {
            @Override
            public void run() {
                // The country comes from the device's default locale, not from the user's Play
                // account as in the library.
                configListener.onBillingConfigResponse(result(ok ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, ""),
                        ok ? new BillingConfig(Locale.getDefault().getCountry()) : null);
            }
        });
    }
}
