/*
 * Immutable pair of the order number and the raw payment-channel parameter string, both set once
 * in the constructor.
 */
package com.nd.paysdk.model;

/**
 * 下单结果：订单号及支付渠道参数
 */
public class ChargeInfo {
    private final String orderNo;
    private final String payParams;

    public ChargeInfo(String orderNo, String payParams) {
        this.orderNo = orderNo;
        this.payParams = payParams;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayParams() {
        return payParams;
    }
}
