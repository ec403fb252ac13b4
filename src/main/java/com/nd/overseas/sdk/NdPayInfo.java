/*
 * Holds the order parameters of one payment as plain mutable fields, each with a getter and
 * setter. Nothing here validates, copies or derives a value, so any check on these values belongs
 * to the code that reads them.
 */
package com.nd.overseas.sdk;

/**
 * 支付信息（下单参数）
 */
public class NdPayInfo {
    private String cooOrderSerial;
    private String productId;
    private String productName;
    /**
     * Price and original price are plain ints with no unit attached here; the currency is carried
     * separately as a string.
     */
    private int productPrice;
    private int productOrginalPrice;
    /**
     * Count is not checked against zero or negative values in this class.
     */
    private int productCount;
    private String payDescription;
    private String currency;
    private String serverId;
    private String roleId;
    /**
     * Stored exactly as given; this class does not interpret it, escape it or bound its length.
     */
    private String customData;
    /**
     * Kept as an opaque string; no URL parsing or validation happens on set.
     */
    private String notifyUrl;

    public String getCooOrderSerial() {
        return cooOrderSerial;
    }

    public void setCooOrderSerial(String cooOrderSerial) {
        this.cooOrderSerial = cooOrderSerial;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public int getProductOrginalPrice() {
        return productOrginalPrice;
    }

    public void setProductOrginalPrice(int productOrginalPrice) {
        this.productOrginalPrice = productOrginalPrice;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getPayDescription() {
        return payDescription;
    }

    public void setPayDescription(String payDescription) {
        this.payDescription = payDescription;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
