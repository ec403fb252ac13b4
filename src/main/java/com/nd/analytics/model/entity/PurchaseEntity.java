/*
 * Analytics record for a purchase: user, order, amount and purchase type, all held as strings and
 * written into the parameter map together with the base entity's timestamp as eventTime.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

public class PurchaseEntity extends BaseSingleEntity {
    private String userId;
    /**
     * 订单号
     */
    private String orderId;
    /**
     * 金额
     */
    private String amount;
    /**
     * 购买类型
     */
    private String purchaseType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * The amount is a string, so any number formatting is left to the caller and passes through
     * unchanged.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    @Override
    protected void addData(Map<String, Object> paramMap) {
        paramMap.put("userId", userId);
        paramMap.put("orderId", orderId);
        paramMap.put("amount", amount);
        paramMap.put("purchaseType", purchaseType);
        paramMap.put("eventTime", getTimestamp());
    }
}
