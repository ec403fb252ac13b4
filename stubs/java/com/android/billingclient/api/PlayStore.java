/*
 * Stand-in for Google Play Billing (com.android.billingclient, 2.x/3.x API; not served here).
 * Its store is PlayStore: it answers unpaid unless a test's own call (PlayStore.payNextPurchase) lets the
 * next purchase flow hand back a purchase. Listeners are called on the main thread, as the real client does.
 */
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The device's Play Store as the billing stand-in sees it: owned purchases and the signing key. */
public class PlayStore {
    /**
     * A new key pair on each process start, so signatures and publicKey() hold only for one run,
     * while Play keeps the app's licence key fixed.
     */
    private static final KeyPair KEYS = newKeys();
    static final List<Purchase> owned = new ArrayList<Purchase>();
    private static boolean payNext;

    /** The next purchase flow ends in a paid purchase (once). Only a test calls this. */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    /** The app's licence key on Play (base64 of the RSA public key) that a server checks signatures with. */
    public static String publicKey() {
        return Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** Forget every owned purchase. */
    public static synchronized void clear() {
        owned.clear();
        payNext = false;
    }

    static synchronized Purchase purchase(SkuDetails sku, BillingFlowParams params) throws Exception {
        if (!payNext) {
            return null;
        }
        payNext = false;
        JSONObject json = new JSONObject()
                .put("orderId", "GPA." + UUID.randomUUID().toString().substring(0, 18))
                .put("packageName", "com.Tq.CQPokerClub")
                .put("productId", sku.sku)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", UUID.randomUUID().toString())
                .put("obfuscatedAccountId", params.accountId)
                .put("obfuscatedProfileId", params.profileId)
                .put("acknowledged", false);
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KEYS.getPrivate());
        signer.update(json.toString().getBytes("UTF-8"));
        Purchase purchase = new Purchase(json.toString(), Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        owned.add(purchase);
        return purchase;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static KeyPair newKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
