// Stand-in for com.android.billingclient.api.ConsumeResponseListener (Google Play Billing Library 8).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
