/*
 * Defines the callback that reports an OAID lookup's success or failure.
 */
package com.nd.device;

/**
 * 代理回调
 *
 */
public class OAIDProxyInvoke {

    public interface InvokeCallback {
        void onFailed(String error);

        void onSuccess(String id);
    }
}
