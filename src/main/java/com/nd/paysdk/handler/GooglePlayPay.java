/*
 * Runs Google Play Billing purchases and resends paid orders to a check server, keeping all state
 * in static fields so every call shares one in-flight order, one BillingClient and the context
 * passed last. A pay call stores the order parameters and connects the client. It then handles any
 * purchase of the same product the player already holds, saves a local order row and launches the
 * billing flow. The purchases listener marks that row paid and posts it through
 * Request.notifyPaySuccess. Only after the server reports success is the row deleted and the Play
 * purchase consumed or acknowledged. onResume replays stored paid rows and rescans owned
 * purchases, gated by a flag that is cleared while a fresh purchase is being posted.
 */
package com.nd.paysdk.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.nd.paysdk.NdPayCallBack;
import com.nd.paysdk.R;
import com.nd.paysdk.db.DBOrderInfo;
import com.nd.paysdk.db.OrderManager;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.GooglePlayPayInfo;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.utils.LogUtil;
import com.nd.paysdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayPay {
    private static final String TAG = "GooglePlayPay";

    /**
     * Context from the latest pay or postLocalPayOrder call. It is used for resource strings and
     * network requests, and launchBillingFlow casts it to Activity, so pay must be given an
     * Activity.
     */
    private static Context mContext;
    /**
     * Order parameters of the current payment, overwritten by each pay call. The purchases
     * listener and the async callbacks read these fields, not values captured at call time.
     */
    private static String mProductId = "";
    private static String mOrderCode = "";
    private static String mSkuType = "";
    private static String mAccountId = "";
    private static String mCheckUrl = "";
    /**
     * Gates the replay done in onResume. It is false from a PURCHASED update until the server
     * answers in notifyPaySuccess, so onResume does not resend the same order while it is being
     * posted. initBillingClient sets it back to true.
     */
    private static boolean mEnablePostOrderOnResume = true;
    /**
     * Built lazily by initBillingClient and ended and nulled by onDestroy; the next pay or
     * postLocalPayOrder call then builds a fresh client.
     */
    private static BillingClient mBillingClient;


    /**
     * Saves the context at once, then runs the purchase on the UI thread. Outcomes are reported
     * through PayManager.onComplete.
     */
    public static void pay(Context context, ChargeData chargeData, NdPayCallBack callback) {
        // run on the UI thread
        mContext = context;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GooglePlayPay.pay(context, chargeData);
            }
        });
    }

    /**
     * Copies the parsed parameters into the static fields before validating, so the log shows them
     * even when invalid. An invalid set fails with code 0, and any exception while parsing fails
     * with code -1 and its message.
     */
    private static void pay(Context mContext, ChargeData chargeData) {
        try {
            GooglePlayPayInfo googlePlayPayInfo = new GooglePlayPayInfo(chargeData.getChargeInfo().getPayParams());
            mProductId = googlePlayPayInfo.getProductId();
            mOrderCode = googlePlayPayInfo.getOrderCode();
            mSkuType = googlePlayPayInfo.getSkuType();
            mCheckUrl = googlePlayPayInfo.getCheckUrl();
            mAccountId = googlePlayPayInfo.getAccountId();
            LogUtil.d(TAG, "pay->productId=" + mProductId + "&orderCode=" + mOrderCode + "&productType=" + mSkuType + "&accountId=" + mAccountId + "&checkUrl=" + mCheckUrl);
            if (googlePlayPayInfo.invalid()) {
                PayManager.onComplete(PayState.Fail, 0, "Parameter error:productId or orderCode is empty");
            } else {
                initBillingClient(mContext, true);
            }
        } catch (Exception e) {
            PayManager.onComplete(PayState.Fail, -1, e.getMessage());
        }
    }

    /**
     * Shared by the pay path (isPay true) and the replay path (isPay false). The client is
     * registered with the shared purchases listener, and enablePendingPurchases lets PENDING
     * purchases arrive, which the listener maps to Paying. A ready client proceeds at once;
     * otherwise the next step runs from the setup callback.
     */
    private static void initBillingClient(Context mContext, final boolean isPay) {
        // Reset here so both the pay and replay paths re-enable replay on resume.
        resumePostOrderOnResume();
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(mContext).setListener(mPurchasesUpdatedListener).enablePendingPurchases().build();
        }
        if (mBillingClient.isReady()) {
            confirmPay(isPay);
        } else {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    LogUtil.d(TAG, "onBillingSetupFinished->code=" + billingResult.getResponseCode() + ",msg=" + getPlayErrorMsg(billingResult.getResponseCode()));
                    // Proceeds whatever response code setup returned; the code is only logged.
                    confirmPay(isPay);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Reported as a payment failure with code -1 on both the pay and the replay
                    // path.
                    PayManager.onComplete(PayState.Fail, -1, getResString(R.string.nd_pay_play_service_unavailable));
                }
            });
        }
    }

    /**
     * The replay path scans both in-app and subscription purchases and reports nothing to the
     * caller.
     */
    private static void confirmPay(boolean isPay) {
        if (isPay) {
            consumePurchaseAndPay();
        } else {
            queryPurchasesUnNotify(SkuType.INAPP);
            queryPurchasesUnNotify(SkuType.SUBS);
        }
    }


    /**
     * Returns "" while no context has been set, so messages built before the first pay or
     * postLocalPayOrder call are empty.
     */
    private static String getResString(int res) {
        if (mContext != null) {
            return mContext.getString(res);
        } else {
            return "";
        }
    }


    /**
     * An empty sku type defaults to in-app. Only the first owned purchase whose sku equals
     * mProductId is handled. A purchased, unacknowledged subscription is posted to the server and
     * reported as Paying with no new flow. Any other subscription state goes straight to a new
     * flow. A purchased in-app item is posted, consumed here, and the flow is launched after the
     * consume answer. A non-purchased in-app item, or no match at all, launches the flow directly.
     */
    private static void consumePurchaseAndPay() {
        String skuType = TextUtils.isEmpty(mSkuType) ? SkuType.INAPP : mSkuType;
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(skuType);
        if (purchasesResult != null && purchasesResult.getPurchasesList() != null) {
            for (final Purchase purchase : purchasesResult.getPurchasesList()) {
                if (!TextUtils.isEmpty(purchase.getSku()) && purchase.getSku().equals(mProductId)) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (SkuType.SUBS.equals(skuType)) {
                            if (!purchase.isAcknowledged()) {
                                updateOrderPaid(purchase.getOrderId(), getDeveloperPayload(purchase), purchase.getOriginalJson(), purchase.getSignature());
                                postLocalPayOrderItemInner(mContext, purchase, true, skuType);
                                PayManager.onComplete(PayState.Paying, 0, getResString(R.string.nd_pay_order_paying));
                                return;
                            }
                        } else {
                            updateOrderPaid(purchase.getOrderId(), getDeveloperPayload(purchase), purchase.getOriginalJson(), purchase.getSignature());
                            // confirmGP is false because this method consumes the item itself just
                            // below, so notifyPaySuccess must not consume it too.
                            postLocalPayOrderItemInner(mContext, purchase, false, skuType);
                        }
                    }
                    LogUtil.d(TAG, "consumeAsync->skuType=" + skuType + ",productId=" + mProductId + ",state=" + purchase.getPurchaseState());
                    if (SkuType.SUBS.equals(skuType)) {
                        launchBillingFlow(mContext, mProductId, skuType, mOrderCode, mAccountId);
                    } else {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult billingResult, String s) {
                                    LogUtil.d(TAG, "consumeAsync->onConsumeResponse:code=" + billingResult.getResponseCode() + ",msg=" + getPlayErrorMsg(billingResult.getResponseCode()) + ",s=" + s);
                                    // The new flow starts whatever code the consume returned,
                                    // since the callback does not check it.
                                    launchBillingFlow(mContext, mProductId, skuType, mOrderCode, mAccountId);
                                }
                            });
                        } else {
                            launchBillingFlow(mContext, mProductId, skuType, mOrderCode, mAccountId);
                        }
                    }
                    // Stops after the first matching purchase, so the fallback launch below runs
                    // only when nothing matched.
                    return;
                }
            }
        }
        launchBillingFlow(mContext, mProductId, skuType, mOrderCode, mAccountId);
    }


    /**
     * Receives the outcome of launchBillingFlow and looks only at the first purchase in the list.
     * OK with PURCHASED means Success, with the Play order id appended to the message. OK with
     * PENDING means Paying. Any other state, or an empty list, means Fail. USER_CANCELED means
     * Cancel, and every other code means Fail with the mapped message.
     */
    private static PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            LogUtil.d(TAG, "onPurchasesUpdated->code=" + billingResult.getResponseCode() + ",msg=" + getPlayErrorMsg(billingResult.getResponseCode()));
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (purchases != null && purchases.size() > 0) {
                    Purchase purchase = purchases.get(0);
                    LogUtil.d(TAG, "onPurchasesUpdated->getPurchaseState=" + purchase.getPurchaseState() + ",purchase=" + purchase.toString());
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // Cleared before posting so a resume in the meantime does not replay this
                        // order in parallel; notifyPaySuccess's callback, or a missing local row,
                        // sets the flag back.
                        stopPostOrderOnResume();
                        //Here can apply security checks,Submit the purchaseData and signature to your own server for verification,
                        updateOrderPaid(purchase.getOrderId(), getDeveloperPayload(purchase), purchase.getOriginalJson(), purchase.getSignature());
                        // Passes mSkuType as it stands; when it is empty, notifyPaySuccess treats
                        // the purchase as consumable because only the exact SUBS value is
                        // acknowledged instead.
                        postLocalPayOrderItemInner(mContext, purchase, true, mSkuType);
                        PayManager.onComplete(PayState.Success, billingResult.getResponseCode(), getPlayErrorMsg(billingResult.getResponseCode()) + ",gporder=" + purchase.getOrderId());
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        PayManager.onComplete(PayState.Paying, billingResult.getResponseCode(), getResString(R.string.nd_pay_order_paying));
                    } else {
                        PayManager.onComplete(PayState.Fail, billingResult.getResponseCode(), getPlayErrorMsg(billingResult.getResponseCode()));
                    }
                } else {
                    PayManager.onComplete(PayState.Fail, billingResult.getResponseCode(), getPlayErrorMsg(billingResult.getResponseCode()));
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                PayManager.onComplete(PayState.Cancel, billingResult.getResponseCode(), getPlayErrorMsg(billingResult.getResponseCode()));
            } else {
                PayManager.onComplete(PayState.Fail, billingResult.getResponseCode(), getPlayErrorMsg(billingResult.getResponseCode()));
            }
        }
    };

    /**
     * Unlike consumePurchaseAndPay, this covers every owned product of the type, not just
     * mProductId. Each purchased in-app item, and each purchased but unacknowledged subscription,
     * is marked paid and posted with confirmGP true. Consumption or acknowledgement therefore
     * waits for server success. Nothing happens when the client is null.
     */
    private static void queryPurchasesUnNotify(String skuType) {
        if (mBillingClient != null) {
            Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(skuType);
            if (purchasesResult != null && purchasesResult.getPurchasesList() != null) {
                LogUtil.d(TAG, "queryPurchasesUnNotify->skyType=" + skuType + ",purchases size=" + purchasesResult.getPurchasesList().size());
                for (Purchase purchase : purchasesResult.getPurchasesList()) {
                    LogUtil.d(TAG, "queryPurchasesUnNotify->getPurchaseState=" + purchase.getPurchaseState() + ",purchase=" + purchase.toString());
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (SkuType.SUBS.equals(skuType)) {
                            if (!purchase.isAcknowledged()) {
                                updateOrderPaid(purchase.getOrderId(), getDeveloperPayload(purchase), purchase.getOriginalJson(), purchase.getSignature());
                                postLocalPayOrderItemInner(mContext, purchase, true, skuType);
                            }
                        } else {
                            updateOrderPaid(purchase.getOrderId(), getDeveloperPayload(purchase), purchase.getOriginalJson(), purchase.getSignature());
                            postLocalPayOrderItemInner(mContext, purchase, true, skuType);
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the stored order data to checkUrl. The callback re-enables replay whatever the result.
     * Only result 1 with status "Successfull", compared ignoring case, counts as success. Then the
     * local row is deleted and, when callGPConsume is set, a subscription is acknowledged if not
     * already acknowledged, while any other type is consumed. On failure the row stays in the
     * store, so a later onResume resends it.
     */
    private static void notifyPaySuccess(final Purchase purchase, final boolean callGPConsume, String checkUrl, String cooOrderSerial,
                                         String orderSerial, String paymentData, String signature, final String skuType) {
        Request.notifyPaySuccess(mContext, checkUrl, cooOrderSerial, orderSerial, paymentData, signature, new Request.RequestCallback() {
            @Override
            public void onResult(int result, String status, String orderSerial) {
                resumePostOrderOnResume();
                if (result == 1 && "Successfull".equalsIgnoreCase(status)) {
                    LogUtil.d(TAG, "Purchase is gas. Starting gas consumption.");
                    // Deletes by the orderSerial handed to onResult, not the one passed into this
                    // method.
                    removeLocalOrder(orderSerial);
                    if (callGPConsume) {
                        try {
                            if (mBillingClient != null && purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                if (SkuType.SUBS.equals(skuType)) {
                                    if (!purchase.isAcknowledged()) {
                                        mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                                            @Override
                                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                LogUtil.d(TAG, "acknowledgePurchase->onAcknowledgePurchaseResponse:code=" + billingResult.getResponseCode() + ",msg=" + billingResult.getDebugMessage() + ",sku=" + purchase.getSku() + ",orderId=" + purchase.getOrderId());
                                            }
                                        });
                                    }
                                } else {
                                    mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeResponseListener() {
                                        @Override
                                        public void onConsumeResponse(BillingResult billingResult, String s) {
                                            LogUtil.d(TAG, "consumeAsync->onConsumeResponse:code=" + billingResult.getResponseCode() + ",msg=" + billingResult.getDebugMessage() + ",sku=" + purchase.getSku() + ",orderId=" + purchase.getOrderId());
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            // Errors while consuming are only printed; the local row is already
                            // gone by this point.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * The flag is set here and in stopPostOrderOnResume and read only by onResume.
     */
    private static void resumePostOrderOnResume() {
        mEnablePostOrderOnResume = true;
    }

    private static void stopPostOrderOnResume() {
        mEnablePostOrderOnResume = false;
    }

    private static void launchBillingFlow(Context mContext, String productId, String skuType, String orderCode, String accountId) {
        if (mBillingClient == null) {
            return;
        }
        try {
            LogUtil.d(TAG, "launchBillingFlow->sku=" + productId + ",skuType=" + skuType + ",orderCode=" + orderCode + ",accountId=" + accountId);
            List<String> skuList = new ArrayList<>();
            skuList.add(productId);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType);
            mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    int size = 0;
                    if (skuDetailsList != null) {
                        size = skuDetailsList.size();
                    }
                    LogUtil.d(TAG, "querySkuDetailsAsync->onSkuDetailsResponse:code=" + billingResult.getResponseCode() + ",size=" + size + ",msg=" + getPlayErrorMsg(billingResult.getResponseCode()));
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (size > 0) {
                            SkuDetails skuId = skuDetailsList.get(0);
                            // Saved before launching so the later updateOrderPaid and getOrderItem
                            // calls, keyed by the order code that comes back in the purchase, have
                            // a row to work on.
                            saveLocalOrder("", orderCode, "", "", 0);
                            // The profile id returns in the purchase's account identifiers, where
                            // getDeveloperPayload reads it to find this row again.
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuId).setObfuscatedAccountId(accountId).setObfuscatedProfileId(orderCode).build();
                            mBillingClient.launchBillingFlow((Activity) mContext, flowParams);
                        } else {
                            PayManager.onComplete(PayState.Fail, 0, "SKU(" + productId + ") not found");
                        }
                    } else {
                        PayManager.onComplete(PayState.Fail, billingResult.getResponseCode(), getPlayErrorMsg(billingResult.getResponseCode()));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs, because billing results arrive through the purchases listener.
     */
    public static void onActivityResult(Context mContext, int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode);
    }

    /**
     * Nulling the field makes the next initBillingClient build and connect a new client.
     */
    public static void onDestroy(Context mContext) {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Replays stored paid orders and rescans owned purchases unless a fresh purchase is being
     * posted.
     */
    public static void onResume(Context mContext) {
        LogUtil.d(TAG, "onResume->mEnablePostOrderOnResume=" + mEnablePostOrderOnResume);
        if (mEnablePostOrderOnResume) {
            postLocalPayOrder(mContext);
        }
    }

    private static void removeLocalOrder(String orderSerial) {
        LogUtil.d(TAG, "removeLocalOrder->orderSerial=" + orderSerial);
        OrderManager.delete(orderSerial);
    }

    /**
     * Copies mCheckUrl as it is when saved, so a later replay uses the check URL of the pay call
     * that created the row.
     */
    private static void saveLocalOrder(String cooOrderSerial, String orderSerial, String paymentData, String signature, int payState) {
        LogUtil.d(TAG, "saveLocalOrder->orderSerial=" + orderSerial + ",gpOrderId=" + cooOrderSerial);
        DBOrderInfo dbOrderInfo = new DBOrderInfo();
        dbOrderInfo.setCooOrderSerial(cooOrderSerial);
        dbOrderInfo.setOrderSerial(orderSerial);
        dbOrderInfo.setPurchaseData(paymentData);
        dbOrderInfo.setPurchaseSign(signature);
        dbOrderInfo.setCheckUrl(mCheckUrl);
        dbOrderInfo.setPayState(payState);
        OrderManager.insert(dbOrderInfo);
    }

    /**
     * Arguments are the Play order id, then the local order serial; the row is marked with state
     * 1, whereas saveLocalOrder inserts state 0.
     */
    private static void updateOrderPaid(String cooOrderSerial, String orderSerial, String paymentData, String signature) {
        LogUtil.d(TAG, "updateOrderPaid->orderSerial=" + orderSerial + ",gpOrderId=" + cooOrderSerial);
        OrderManager.updatePaid(cooOrderSerial, orderSerial, paymentData, signature, 1);
    }

    /**
     * Looks up the local row by the purchase's payload or profile id and posts its stored check
     * URL, ids, purchase data and signature. Every caller runs updateOrderPaid just before, so the
     * data comes from this purchase. With a null purchase or no row, notifyPaySuccess is never
     * reached, so replay is re-enabled here instead and the Play purchase is left as it is.
     */
    private static void postLocalPayOrderItemInner(final Context mContext, final Purchase purchase, final boolean confirmGP, final String skyType) {
        if (purchase == null) {
            resumePostOrderOnResume();
            return;
        }
        LogUtil.d(TAG, "postLocalPayOrderItemInner->orderSerial=" + getDeveloperPayload(purchase));
        DBOrderInfo orderItem = OrderManager.getOrderItem(getDeveloperPayload(purchase));
        if (orderItem != null) {
            notifyPaySuccess(purchase, confirmGP, orderItem.getCheckUrl(), orderItem.getCooOrderSerial(), orderItem.getOrderSerial(), orderItem.getPurchaseData(), orderItem.getPurchaseSign(), skyType);
        } else {
            resumePostOrderOnResume();
            LogUtil.d(TAG, "postLocalPayOrderItemInner->order is null");
        }
    }

    /**
     * Sends every paid row without waiting for earlier answers, deleting each one the server
     * accepts. It never touches Play purchases; those are consumed or acknowledged on the scan
     * that postLocalPayOrder starts next.
     */
    private static void postLocalPayOrderAllInner(final Context mContext) {
        List<DBOrderInfo> paidList = OrderManager.getListPaid();
        if (paidList != null && paidList.size() > 0) {
            for (DBOrderInfo item : paidList) {
                Request.notifyPaySuccess(mContext, item.getCheckUrl(), item.getCooOrderSerial(), item.getOrderSerial(), item.getPurchaseData(), item.getPurchaseSign(), new Request.RequestCallback() {
                    @Override
                    public void onResult(int result, String status, String orderSerial) {
                        if (result == 1 && "Successfull".equalsIgnoreCase(status)) {
                            OrderManager.delete(orderSerial);
                        }
                    }
                });
            }
        }
    }

    /**
     * Public replay entry: it stores the context, resends paid rows, then connects and scans owned
     * purchases of both types.
     */
    public static void postLocalPayOrder(Context context) {
        mContext = context;
        postLocalPayOrderAllInner(context);
        initBillingClient(context, false);
    }

    private static String getDeveloperPayload(Purchase purchase) {
        if (purchase != null) {
            if (!TextUtils.isEmpty(purchase.getDeveloperPayload())) {
                return purchase.getDeveloperPayload();
            } else if (purchase.getAccountIdentifiers() != null) {
                return purchase.getAccountIdentifiers().getObfuscatedProfileId();
            }
        }
        return "";
    }


    /**
     * 获取Play错误描述信息
     * Get play error description information
     *
     * @return 错误描述信息
     */
    private static String getPlayErrorMsg(int code) {
        // Maps a billing response code to a localized message. SERVICE_UNAVAILABLE and
        // BILLING_UNAVAILABLE share one string, and so do DEVELOPER_ERROR and ERROR. Codes not
        // listed get a fixed English text, and the localized strings are "" before a context is
        // set.
        String msg = "";
        switch (code) {
            case BillingClient.BillingResponseCode.OK:
                msg = "OK";
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                msg = getResString(R.string.nd_pay_play_canceled);
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                msg = getResString(R.string.nd_pay_play_service_unavailable);
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                msg = getResString(R.string.nd_pay_play_item_unavailable);
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                msg = getResString(R.string.nd_pay_play_service_error);
                break;
            case BillingClient.BillingResponseCode.ERROR:
                msg = getResString(R.string.nd_pay_play_service_error);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                msg = getResString(R.string.nd_pay_play_item_already_owned);
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                msg = getResString(R.string.nd_pay_play_item_not_owned);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                msg = getResString(R.string.nd_pay_play_service_disconnected);
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                msg = getResString(R.string.nd_pay_play_feature_not_supported);
                break;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                msg = getResString(R.string.nd_pay_play_service_time_out);
                break;
            default:
                msg = "UNKOWN ERROR";
                break;
        }
        return msg;

    }
}
