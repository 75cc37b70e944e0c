// Stand-in for com.android.billingclient.api.BillingConfigResponseListener (Google Play Billing Library 8).
package com.android.billingclient.api;

public interface BillingConfigResponseListener {
    void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig);
}
