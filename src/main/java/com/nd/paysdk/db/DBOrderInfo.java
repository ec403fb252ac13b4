/*
 * Row of the local pay_order table as a mutable bean. OrderManager.insert and its queries map each
 * column to one of these fields.
 */
package com.nd.paysdk.db;

/**
 * 本地订单：OrderSerial为SDK订单号（主键），CooOrderSerial为Google订单号，PayState 0已下单 1已支付
 */
public class DBOrderInfo {
    private String cooOrderSerial;
    /**
     * This is the table's primary key, so inserting an existing value replaces the whole row.
     */
    private String orderSerial;
    private String purchaseData;
    private String purchaseSign;
    private String checkUrl;
    /**
     * Stored in a not-null integer column that defaults to 0; getListPaid selects the rows where
     * this is 1.
     */
    private int payState;

    public String getCooOrderSerial() {
        return cooOrderSerial;
    }

    public void setCooOrderSerial(String cooOrderSerial) {
        this.cooOrderSerial = cooOrderSerial;
    }

    public String getOrderSerial() {
        return orderSerial;
    }

    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getPurchaseSign() {
        return purchaseSign;
    }

    public void setPurchaseSign(String purchaseSign) {
        this.purchaseSign = purchaseSign;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public void setCheckUrl(String checkUrl) {
        this.checkUrl = checkUrl;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }
}
