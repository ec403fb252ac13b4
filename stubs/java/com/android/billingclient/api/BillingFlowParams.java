/*
 * Stand-in for Google Play Billing (com.android.billingclient, 2.x/3.x API; not served here).
 * Its store is PlayStore: it answers unpaid unless a test's own call (PlayStore.payNextPurchase) lets the
 * next purchase flow hand back a purchase. Listeners are called on the main thread, as the real client does.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;
    String accountId;
    String profileId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            params.accountId = accountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String profileId) {
            params.profileId = profileId;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
