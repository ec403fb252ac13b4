/*
 * One-method listener signalling completion, passing no arguments or result.
 */
package com.nd.overseas.sdk;

public interface ExtendLoginCallback {
    void onFinish();
}
