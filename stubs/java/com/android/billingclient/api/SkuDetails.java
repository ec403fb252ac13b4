/*
 * Stand-in for Google Play Billing (com.android.billingclient, 2.x/3.x API; not served here).
 * Its store is PlayStore: it answers unpaid unless a test's own call (PlayStore.payNextPurchase) lets the
 * next purchase flow hand back a purchase. Listeners are called on the main thread, as the real client does.
 */
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;
    final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }
}
