// Stand-in for com.android.billingclient.api.PurchasesUpdatedListener (Google Play Billing Library 8).
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
