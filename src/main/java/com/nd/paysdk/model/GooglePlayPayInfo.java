/*
 * Extracts the Google Play purchase fields from a k=v&k=v parameter string, once, in the
 * constructor. Each field is read through ParamUtils.getParam and then kept immutable.
 */
package com.nd.paysdk.model;

import android.text.TextUtils;

import com.nd.paysdk.utils.ParamUtils;

/**
 * Google Play支付参数：productId、orderCode、skuType、accountId、checkUrl（k=v&k=v）
 */
public class GooglePlayPayInfo {
    private final String productId;
    private final String orderCode;
    private final String skuType;
    private final String accountId;
    private final String checkUrl;

    public GooglePlayPayInfo(String payParams) {
        productId = ParamUtils.getParam("productId", payParams);
        orderCode = ParamUtils.getParam("orderCode", payParams);
        skuType = ParamUtils.getParam("skuType", payParams);
        accountId = ParamUtils.getParam("accountId", payParams);
        checkUrl = ParamUtils.getParam("checkUrl", payParams);
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getSkuType() {
        return skuType;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    /**
     * Only productId and orderCode are required; an empty skuType, accountId or checkUrl does not
     * make the info invalid.
     */
    public boolean invalid() {
        return TextUtils.isEmpty(productId) || TextUtils.isEmpty(orderCode);
    }
}
