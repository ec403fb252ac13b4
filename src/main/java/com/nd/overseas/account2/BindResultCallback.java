/*
 * Login callback for the guest bind prompt that cannot be closed; once login finishes it hands the
 * SDK's current user, with code 0, to that prompt's listener.
 */
package com.nd.overseas.account2;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

class BindResultCallback extends NdCallbackListener<NdUserInfo> {

    final GuestBindListener guestBindListener;

    BindResultCallback(GuestBindListener guestBindListener) {
        this.guestBindListener = guestBindListener;
    }

    @Override
    public void callback(int statusCode, NdUserInfo info) {
        if (guestBindListener.listener != null) {
            guestBindListener.listener.callback(0, guestBindListener.sdk.userInfo);
        }
    }
}
