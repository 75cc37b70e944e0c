// Stand-in for com.android.billingclient.api.GetBillingConfigParams (Google Play Billing Library 8).
package com.android.billingclient.api;

public final class GetBillingConfigParams {
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        public GetBillingConfigParams build() { return new GetBillingConfigParams(); }
    }
}
