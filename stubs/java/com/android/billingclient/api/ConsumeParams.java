/*
 * Stand-in for Google Play Billing (com.android.billingclient, 2.x/3.x API; not served here).
 * Its store is PlayStore: it answers unpaid unless a test's own call (PlayStore.payNextPurchase) lets the
 * next purchase flow hand back a purchase. Listeners are called on the main thread, as the real client does.
 */
package com.android.billingclient.api;

public class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
