/*
 * Carries a response body from the transfer worker thread to the callback side.
 */
package com.nd.overseas.api.http;

/**
 * 响应数据缓冲
 */
public class PayloadHolder {
    private volatile byte[] payload;

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
