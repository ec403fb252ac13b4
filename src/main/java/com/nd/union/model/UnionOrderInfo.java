package com.nd.union.model;

/**
 * Description: 订单对象<br>
 * <pre>
 * </pre>
 */
public class UnionOrderInfo {
    /**
     * 渠道订单号
     */
    public String orderId;
    /**
     * 支付回调通知地址
     */
    public String payNotifyUrl;
    /**
     * 价格档位的类型
     * <ul>
     * <li>{@link PriceItemType#CONSUME}</li>
     * </ul>
     */
    public int itemType;
}
