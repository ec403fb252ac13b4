/*
 * In-app purchase event recording user id, order id, amount as a string, purchase type and
 * category, sent as in_app_purchase under key "event".
 */
package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.model.entity.PurchaseEntity;

public class PurchaseEvent extends BaseEvent<PurchaseEntity> {
    public PurchaseEvent(Context context, String userId, String orderId, String amount, String purchaseType, String category, String sdkSessionId, String extra) {
        super(context, sdkSessionId, extra);
        entity.setUserId(userId);
        entity.setOrderId(orderId);
        entity.setAmount(amount);
        entity.setPurchaseType(purchaseType);
        entity.setCategory(category);
    }

    @Override
    protected String eventId() {
        return "in_app_purchase";
    }

    @Override
    protected String key() {
        return "event";
    }

}
