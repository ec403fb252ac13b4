/*
 * Receives the final hashed device identifier, or an empty string.
 */
package com.nd.device;

public interface DeviceCallback {
    void onResult(String tid);
}
