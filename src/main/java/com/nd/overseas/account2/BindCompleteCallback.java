/*
 * Login callback used after a guest confirms binding from a cancellable prompt; it passes the
 * SDK's current user on to that prompt's listener.
 */
package com.nd.overseas.account2;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

class BindCompleteCallback extends NdCallbackListener<NdUserInfo> {
    
    final GuestBindCancelListener guestBindCancelListener;

    BindCompleteCallback(GuestBindCancelListener guestBindCancelListener) {
        this.guestBindCancelListener = guestBindCancelListener;
    }

    /**
     * Ignores statusCode and info: the caller's listener gets code 0 with sdk.userInfo, and
     * nothing happens when no listener was given.
     */
    @Override
    public void callback(int statusCode, NdUserInfo info) {
        if (guestBindCancelListener.listener != null) {
            guestBindCancelListener.listener.callback(0, guestBindCancelListener.sdk.userInfo);
        }
    }
}
